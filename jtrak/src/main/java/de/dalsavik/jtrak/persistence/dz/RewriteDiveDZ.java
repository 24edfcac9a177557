/*
 * Overwrites every stored column of one TAUCHGANG row with the current values of a Dive, selecting
 * the row by its ID. The constructor prepares the UPDATE, execute binds all values in column order
 * and runs it, and executeRewriteTauchgang creates, runs and closes one instance.
 */
package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.dive.Dive;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class RewriteDiveDZ extends DBConnection {

	private final String ivPreparedSQL;

	private PreparedStatement ivPS;
    static Logger logger =
        Logger.getLogger(RewriteDiveDZ.class);

	private Dive iv_tauchgang = null;

	private
	RewriteDiveDZ( Dive tauchgang ) throws Exception {
		iv_tauchgang = tauchgang;
		// There are 35 placeholders: 34 SET columns in this order, then the ID in the WHERE
		// clause. Adding a column means inserting its binding and renumbering every index after
		// it, including the ID.
		ivPreparedSQL = "UPDATE TAUCHGANG SET TAUCHGANG_COMMENTS= ?, TAUCHGANG_ORT= ?, TAUCHGANG_DATE= ?, COUNTRY= ?, SUITE= ?, WEATHER= ?, TAUCHGANG_MIN_TEMP= ?, DIVE_MAXTEMP= ?, AIR_TEMP= ?, TANK_START= ?, TANK_END= ?, TAUCHGANG_MAXIMAL_DEPTH= ?, VISIBILITY= ?, SUITE_WEIGHT= ?, TANK_VOLUME= ?, TAUCHGANG_O2_MIXTURE= ?, DEVICE_TYPE= ?, TAUCHGANG_MB_LEVEL= ?, TAUCHGANG_ALTITUDE= ?, TAUCHGANG_INTERVAL= ?, TAUCHGANG_DESAT_BEFORE= ?, TAUCHGANG_DIVE_TIME= ?, DIVE_BOTTLE= ?, TIME_ZONE= ?, TANK_2_START= ?, TANK_D_START= ?, TANK_2_END= ?, TANK_D_END= ?, DIVE_BOTTLE_2= ?, DIVE_BOTTLE_D= ?, TANK_2_VOLUME= ?, TANK_D_VOLUME= ?, O2_MIXTURE_2= ?, O2_MIXTURE_D= ? WHERE TAUCHGANG_ID= ? ";
		ivPS = prepareStatement(ivPreparedSQL);
	}

	@Override
    protected
	Object execute () throws Exception {

// Logs only the SQL text with its placeholders, not the bound values.
logger.debug( ivPreparedSQL );
		ivPS.setString( 1, iv_tauchgang.getComments() );        // KOMMENTAR
		ivPS.setString( 2, iv_tauchgang.getLocation() );        // ORT
		// The date is stored as epoch milliseconds, so one minute after the epoch becomes 60000; a
		// null date throws before any update.
		ivPS.setLong(3 , iv_tauchgang.getDate().getTime());     // DATUM
		ivPS.setString( 4, iv_tauchgang.getCountry() );         // COUNTRY
		ivPS.setString( 5, iv_tauchgang.getSuit() );            // ANZUG
		ivPS.setString( 6, iv_tauchgang.getWeather() );         // WETTER
		ivPS.setInt( 7, iv_tauchgang.getMinTemp() );            // T_MIN
		ivPS.setInt( 8, iv_tauchgang.getMaxTemp() );            // T_MAX
		ivPS.setInt( 9, iv_tauchgang.getAirTemp() );            // T_LUFT
		ivPS.setInt( 10, iv_tauchgang.getTankStartPressure() ); // VOR
		ivPS.setInt( 11, iv_tauchgang.getTankEndPressure() );   // NACH
		ivPS.setInt( 12, iv_tauchgang.getMaxDepth() );          // MAX_TIEFE
		ivPS.setInt( 13, iv_tauchgang.getVisibility() );        // SICHT
		ivPS.setInt( 14, iv_tauchgang.getSuitWeight() );        // BLEIACHT
		ivPS.setInt( 15, iv_tauchgang.getTankVolume() );        // FLASCHE
		ivPS.setInt( 16, iv_tauchgang.getO2mixture() );         // O2
		// Device type is bound as a single byte, so stored values lie in -128 to 127.
		ivPS.setByte( 17, iv_tauchgang.getDeviceType() );       // TECH
		ivPS.setInt( 18, iv_tauchgang.getMBLevel() );           // MB_LEVEL
		ivPS.setInt( 19, iv_tauchgang.getAltiuideClass() );     // ALTITUDE
		ivPS.setInt( 20, iv_tauchgang.getInterval() );          // INTERVALL
		ivPS.setInt( 21, iv_tauchgang.getDesatBefore() );       // DESAT
		ivPS.setInt( 22, iv_tauchgang.getDiveTime() );          // DAUER
		ivPS.setString( 23, iv_tauchgang.getBottle() );         // BOTTLE
		// Stores the zone's ID text, for example "Europe/Berlin", rather than an offset; a null
		// time zone throws here.
		ivPS.setString( 24, iv_tauchgang.getTimeZone().getID() );    // TIME ZONE

		// The SQL interleaves the second and D tanks (2 start, D start, 2 end, D end), so indexes
		// 25–28 follow that order, not grouping by tank.
		ivPS.setInt( 25, iv_tauchgang.getTank2StartPressure() ); // VOR
		ivPS.setInt( 26, iv_tauchgang.getTankDStartPressure() ); // VOR
		ivPS.setInt( 27, iv_tauchgang.getTank2EndPressure() );  // NACH
		ivPS.setInt( 28, iv_tauchgang.getTankDEndPressure() );  // NACH
		ivPS.setString( 29, iv_tauchgang.getBottle2() );        // BOTTLE
		ivPS.setString( 30, iv_tauchgang.getBottleD() );        // BOTTLE
		ivPS.setInt( 31, iv_tauchgang.getTank2Volume() );       // FLASCHE
		ivPS.setInt( 32, iv_tauchgang.getTankDVolume() );       // FLASCHE
		ivPS.setInt( 33, iv_tauchgang.getO2mixture2() );        // O2
		ivPS.setInt( 34, iv_tauchgang.getO2mixtureD() );        // O2

		// The ID, bound as a timestamp, selects the row; with no match nothing changes and no
		// error is raised.
		ivPS.setTimestamp( 35, iv_tauchgang.getID() );          // TAUCHGANG
		ivPS.executeUpdate();
		return null;
	}

	public static
	void executeRewriteTauchgang ( Dive tauchgang ) throws Exception {

		RewriteDiveDZ DBRDZ = null;
		try {
			DBRDZ = new RewriteDiveDZ( tauchgang );
			DBRDZ.execute();
		}
		catch (SQLException e) {
			System.out.println(e);
			throw new Exception();
		}
		finally {
			if (DBRDZ != null)
				DBRDZ.close();
		}
	}


}
