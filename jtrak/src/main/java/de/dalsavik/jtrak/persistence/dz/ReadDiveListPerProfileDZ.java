package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Profile;
import de.dalsavik.jtrak.model.dive.AladinDive;
import de.dalsavik.jtrak.model.dive.CustomDive;
import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.model.dive.SmartComDive;
import de.dalsavik.jtrak.model.dive.SmartProDive;
import de.dalsavik.jtrak.model.dive.SmartTecDive;
import de.dalsavik.jtrak.model.dive.SmartZDive;
import de.dalsavik.jtrak.util.ByteUtils;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This class represent the data zugriffs object to the data base that is used by the
 * factory method to read a dive liste for an profile.
 * <p>
 * Being a data base object it musst be closed after usage thats hidden by a factory method. closing
 * the data base object is done as last instruction by executeLeseTauchgangListPerProfile.
 * <p>
 */
public class ReadDiveListPerProfileDZ extends DBConnection {

  private String ivPreparedSQL;
  private PreparedStatement ivPS;
  private Profile ivProfile = null;

  static Logger logger = Logger.getLogger(ReadDiveListPerProfileDZ.class);

  /**
   *  Prepares the statement reading the dives of the given profile.
   *
   * @param pProfile
   */
  private ReadDiveListPerProfileDZ(Profile pProfile) throws Exception {
    // SQL string
    ivProfile = pProfile;
    ivPreparedSQL = "SELECT * FROM TAUCHGANG WHERE TAUCHGANG_PROFILE_REF = ?";
    // turn into prepared statement
    ivPS = prepareStatement(ivPreparedSQL);
  }
  //    =====================================================================
  //  start aktivity data base read

  protected Object execute() throws Exception {
    Dive lv_dive;

    // bind parameters to prepared SQL string and execute query
    ivPS.setTimestamp(1, ivProfile.getID());
    ResultSet lv_rs = ivPS.executeQuery();
    Vector lv_diveList = new Vector();
    // now fetch all the returned dive data
    while (lv_rs.next()) {
      lv_dive = null;
      byte lv_importStatues = lv_rs.getByte("DIVE_IMPORT");
      // read device type
      byte deviceType = lv_rs.getByte("DEVICE_TYPE");
      // An import status of 0 marks a dive entered by hand. Such a row always becomes a
      // CustomDive, whatever its device type, and only custom columns are read.
      if (lv_importStatues == 0) {
        // dive was created off line
        lv_dive = new CustomDive(deviceType);
        readCustomDiveData(lv_dive, lv_rs);
      }
      else {
        // The import status is passed to the device dive. A device type not listed here leaves
        // lv_dive null, and the row is then dropped.
        switch (deviceType) {
          // Each reader calls the reader one level below it first. A type 28 row therefore needs
          // the SmartCom, SmartPro, logged and custom columns as well.
          case 28:
          { // type 28
            lv_dive = new SmartZDive(lv_importStatues);
            readSmartZDiveData((SmartZDive) lv_dive, lv_rs);
          }
          break;
          case 24:
          { // type 24
            lv_dive = new SmartTecDive(lv_importStatues);
            readSmartTecDiveData((SmartTecDive) lv_dive, lv_rs);
          }
          break;
          case 20:
          { // type 20
            lv_dive = new SmartComDive(lv_importStatues);
            readSmartComDiveData((SmartComDive) lv_dive, lv_rs);
          }
          break;
          case 16:
          { // type 16 <- logged type
            lv_dive = new SmartProDive(lv_importStatues);
            readSmartProDiveData((SmartProDive) lv_dive, lv_rs);
          }
          break;
          // This is the last case, so it needs no break. A case added below it would need one.
          case 18:
          { // type 18
            lv_dive = new AladinDive(lv_importStatues);
            readAladinDiveData((AladinDive) lv_dive, lv_rs);
          }
        } // end switch
      } // end else
      // Only rows with a known device type get a parent, are restored and are marked stored.
      if (lv_dive != null) {
        // Parent, restore and stored flag are set in this order before the dive enters the list.
        // If restore throws, the whole read fails.
        lv_dive.setParent(ivProfile); // set parent
        lv_dive.restore(); // restore
        lv_dive.setStored(true);
        lv_diveList.add(lv_dive);
      }
    } // end resultset
    // The list is handed over once, after all rows are read. An exception on any row leaves the
    // profile with none of the dives from this call.
    ivProfile.addDiveList(lv_diveList, false); // add to profile
    return null; // we dont need a return value
  }

  /**
   * These are the common columns read for every dive kind. The specialised readers start with this
   * one.
   */
  private void readCustomDiveData(Dive pDive, ResultSet pRS) throws SQLException {
    pDive.setID(pRS.getTimestamp("TAUCHGANG_ID"));
    // The date is stored as milliseconds since the epoch. A NULL column reads as 0, which gives 1
    // Jan 1970 UTC.
    pDive.setDate(new Date(pRS.getLong("TAUCHGANG_DATE")));
    pDive.setDeviceID(pRS.getLong("TAUCHGANG_DEVICE_ID"));
    pDive.setLocation(pRS.getString("TAUCHGANG_ORT"));

    pDive.setMBLevel(pRS.getInt("TAUCHGANG_MB_LEVEL"));
    pDive.setMaxDepth(pRS.getInt("TAUCHGANG_MAXIMAL_DEPTH"));
    pDive.setDiveTime(pRS.getInt("TAUCHGANG_DIVE_TIME"));
    pDive.setMinTemp(pRS.getInt("TAUCHGANG_MIN_TEMP"));
    pDive.setO2mixture(pRS.getInt("TAUCHGANG_O2_MIXTURE"));

    pDive.setInterval(pRS.getInt("TAUCHGANG_INTERVAL"));
    pDive.setAltiuideClass(pRS.getInt("TAUCHGANG_ALTITUDE"));
    pDive.setDesatBefore(pRS.getInt("TAUCHGANG_DESAT_BEFORE"));
    pDive.setDiveSettings( pRS.getShort("TAUCHGANG_SETTINGS"));
    pDive.setComments(pRS.getString("TAUCHGANG_COMMENTS"));
    pDive.setTankStartPressure(pRS.getInt("TANK_START"));
    pDive.setTankEndPressure(pRS.getInt("TANK_END"));
    pDive.setDeviceType(pRS.getByte("DEVICE_TYPE"));
    pDive.setTankVolume(pRS.getInt("TANK_VOLUME"));
    pDive.setCountry(pRS.getString("COUNTRY"));
    pDive.setWeather(pRS.getString("WEATHER"));
    pDive.setSuit(pRS.getString("SUITE"));
    pDive.setSuitWeight(pRS.getInt("SUITE_WEIGHT"));
    pDive.setAirTemp(pRS.getInt("AIR_TEMP"));
    pDive.setVisibility(pRS.getInt("VISIBILITY"));
    pDive.setMaxTemp(pRS.getInt("DIVE_MAXTEMP"));
    pDive.setBottle(pRS.getString("DIVE_BOTTLE"));
    // TimeZone.getTimeZone returns GMT for an ID it does not know.
    pDive.setTimeZone(java.util.TimeZone.getTimeZone(pRS.getString("TIME_ZONE")));
    pDive.setTimeOffset(pRS.getLong("TIME_OFFSET"));
    pDive.setTank2StartPressure(pRS.getInt("TANK_2_START"));
    pDive.setTankDStartPressure(pRS.getInt("TANK_D_START"));
    pDive.setTank2EndPressure(pRS.getInt("TANK_2_END"));
    pDive.setTankDEndPressure( pRS.getInt("TANK_D_END"));
    pDive.setBottle2( pRS.getString("DIVE_BOTTLE_2"));
    pDive.setBottleD( pRS.getString("DIVE_BOTTLE_D"));
    pDive.setTank2Volume( pRS.getInt("TANK_2_VOLUME"));
    pDive.setTankDVolume( pRS.getInt("TANK_D_VOLUME"));
    pDive.setO2mixture2(pRS.getInt("O2_MIXTURE_2"));
    pDive.setO2mixtureD(pRS.getInt("O2_MIXTURE_D"));

    pDive.setWarnings(pRS.getByte("TAUCHGANG_WARNINGS"));

  }

  /**
   * The depth profile is stored as a byte array and decoded to ints by ByteUtils.
   */
  private void readLoggedDiveData(SmartProDive pDive, ResultSet pRS) throws SQLException {
    readCustomDiveData(pDive, pRS);
    // read Tiefen Profil
    byte[] lv_tiefenProfile = pRS.getBytes("TAUCHGANG_TIEFE");
    pDive.setDepth_1mbar_Range(ByteUtils.bytesToIntsForDB(lv_tiefenProfile));
  }

  private void readSmartProDiveData(SmartProDive pDive, ResultSet pRS) throws SQLException {
    readLoggedDiveData(pDive, pRS);
    // read Attention, Alarm and Signals
    // read Alarm data
    pDive.setAllarmsAttentionsData( pRS.getBytes("TAUCHGANG_ALARMS_ATT"));
    // read Temperatur Trend
    byte[] lv_tempTrend =pRS.getBytes("TAUCHGANG_TEMPERATURE");
    pDive.setTempTrend_01_Range(ByteUtils.bytesToIntsForDB(lv_tempTrend));
  }

  /**
   * A SmartComDive goes through the SmartPro reader. It then adds tank pressure, RBT and tank
   * warning.
   */
  private void readSmartComDiveData( SmartComDive pDive, ResultSet pRS) throws SQLException {
    readSmartProDiveData(pDive, pRS);
    // read tank pressure data
    byte[] lv_tauchgangTankData = pRS.getBytes("TAUCHGANG_TANK_PRESSURE");
    pDive.setTank_250mb_res(ByteUtils.bytesToIntsForDB(lv_tauchgangTankData));
    // get RBT Draten
    byte[] lv_logedRBT = pRS.getBytes("TAUCHGANG_RBT");
    pDive.setRBT_1min_res(ByteUtils.bytesToIntsForDB(lv_logedRBT));
    // read tank warning pressure
    pDive.setTankWarningPressure(pRS.getInt("TANK_WARNING"));
  }

  private void readSmartZDiveData(SmartZDive pDive, ResultSet pRS) throws SQLException {
    readSmartComDiveData(pDive,pRS );
    // read alarms z
    pDive.setAllarmsAttentionsZ(pRS.getBytes("ALARMS_Z"));
  }

  /**
   * A SmartTec dive reads exactly the SmartZ columns.
   */
  private void readSmartTecDiveData(SmartTecDive pDive, ResultSet pRS) throws SQLException {
    readSmartZDiveData(pDive, pRS);
  }

  /**
   * An Aladin dive reads the SmartPro columns only, without tank or RBT data.
   */
  private void readAladinDiveData(AladinDive pDive, ResultSet pRS) throws SQLException {
    readSmartProDiveData(pDive, pRS);
  }

  //  end class adtivities
  //    =====================================================================

  static public void executeLeseTauchgangListPerProfile( Profile pProfile) throws IOException {
    ReadDiveListPerProfileDZ lv_dz = null;

    try {
      // get connection object
      lv_dz = new ReadDiveListPerProfileDZ(pProfile);
      // execute query
      lv_dz.execute();
    }
    catch (Exception e) {
      logger.error(e);

      e.printStackTrace();
      // The cause is logged and printed, but callers only get this generic IOException. The
      // finally block still closes the connection.
      throw new IOException("SQL Read error");
    }
    finally {
      // lv_dz stays null if the constructor failed, so there is nothing to close.
      if (lv_dz != null) {
        lv_dz.close();
      }
    }
  } // end method

}
