/*
 * Persists one dive as a new TAUCHGANG row in two stages. The constructor prepares a 41-column
 * insert of the scalar fields common to every Dive. execute assigns a fresh id and runs that
 * insert. For logged dives it then issues follow-up updates keyed by the new id, which fill the
 * binary series columns belonging to each dive subtype. The static entry point creates a
 * single-use instance per dive and closes it afterwards, also when the write fails.
 */
package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.model.dive.LoggedDive;
import de.dalsavik.jtrak.model.dive.SmartComDive;
import de.dalsavik.jtrak.model.dive.SmartProDive;
import de.dalsavik.jtrak.model.dive.SmartTecDive;
import de.dalsavik.jtrak.model.dive.SmartZDive;
import de.dalsavik.jtrak.util.ByteUtils;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class SaveDiveDZ extends DBConnection {
    private String ivPreparedSQL_insert;
    private PreparedStatement ivPS_insert;

    /**
     * Shared by the put methods: each one prepares a new update into this field, replacing the
     * statement of the previous step.
     */
    private String ivPreparedSQL_update;
    private PreparedStatement ivPS_update;

    static Logger logger = Logger.getLogger(SaveDiveDZ.class);

    private Dive iv_tauchgang = null; // zu schreibende Zeile

    private SaveDiveDZ(Dive dive) throws Exception {
        this.iv_tauchgang = dive;

        // The column order here must match the parameter indices 1 to 41 in execute; adding a
        // column in the middle means renumbering every later setter.
        ivPreparedSQL_insert = "INSERT INTO TAUCHGANG ("
                + "TAUCHGANG_ID, " + "TAUCHGANG_PROFILE_REF, "
                + "TAUCHGANG_DATE, " + "TAUCHGANG_DEVICE_ID, "
                + "TAUCHGANG_ORT, " + "TAUCHGANG_MB_LEVEL, "
                + "TAUCHGANG_MAXIMAL_DEPTH, " + "TAUCHGANG_DIVE_TIME, "
                + "TAUCHGANG_MIN_TEMP, " + "TAUCHGANG_O2_MIXTURE, "
                + "TAUCHGANG_INTERVAL, " + "TAUCHGANG_ALTITUDE, "
                + "TAUCHGANG_DESAT_BEFORE, " + "TAUCHGANG_SETTINGS, "
                + "TAUCHGANG_COMMENTS, " + "TANK_START, " + "TANK_END, "
                + "DEVICE_TYPE, " + "TANK_VOLUME, " + "COUNTRY, "
                + "WEATHER, " + "SUITE, " + "SUITE_WEIGHT, "
                + "AIR_TEMP, " + "VISIBILITY, " + "DIVE_MAXTEMP, "
                + "DIVE_BOTTLE, " + "DIVE_IMPORT, " + "TIME_ZONE, "
                + "TIME_OFFSET, " + "TANK_2_START, " + "TANK_D_START, "
                + "TANK_2_END, " + "TANK_D_END, " + "DIVE_BOTTLE_2, "
                + "DIVE_BOTTLE_D, " + "TANK_2_VOLUME, "
                + "TANK_D_VOLUME, " + "O2_MIXTURE_2, " + "O2_MIXTURE_D, "
                + "TAUCHGANG_WARNINGS" + ") "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        ivPS_insert = prepareStatement(ivPreparedSQL_insert);

    }

    protected Object execute() throws Exception {
        // The new id is assigned before any binding, because the insert and every follow-up update
        // key on it.
        iv_tauchgang.setID(getOID()); // Id merken, neue holen.
        ivPS_insert.setTimestamp(1, iv_tauchgang.getID());
        ivPS_insert.setTimestamp(2, iv_tauchgang.getProfileID());
        // The date is stored as the long returned by getTime(), not as an SQL date type.
        ivPS_insert.setLong(3, iv_tauchgang.getDate().getTime());
        ivPS_insert.setLong(4, iv_tauchgang.getDeviceID());
        ivPS_insert.setString(5, iv_tauchgang.getLocation());
        ivPS_insert.setInt(6, iv_tauchgang.getMBLevel());
        ivPS_insert.setInt(7, iv_tauchgang.getMaxDepth());
        ivPS_insert.setInt(8, iv_tauchgang.getDiveTime());
        ivPS_insert.setInt(9, iv_tauchgang.getMinTemp());
        ivPS_insert.setInt(10, iv_tauchgang.getO2mixture());
        ivPS_insert.setInt(11, iv_tauchgang.getInterval());
        ivPS_insert.setInt(12, iv_tauchgang.getAltiuideClass());
        ivPS_insert.setInt(13, iv_tauchgang.getDesatBefore());
        // Settings, device type, import option and warnings are bound with setShort and setByte,
        // matching the narrow types their getters return.
        ivPS_insert.setShort(14, iv_tauchgang.getDiveSettings());
        ivPS_insert.setString(15, iv_tauchgang.getComments());
        ivPS_insert.setInt(16, iv_tauchgang.getTankStartPressure());
        ivPS_insert.setInt(17, iv_tauchgang.getTankEndPressure());
        ivPS_insert.setByte(18, iv_tauchgang.getDeviceType());
        ivPS_insert.setInt(19, iv_tauchgang.getTankVolume());
        ivPS_insert.setString(20, iv_tauchgang.getCountry());
        ivPS_insert.setString(21, iv_tauchgang.getWeather());
        ivPS_insert.setString(22, iv_tauchgang.getSuit());
        ivPS_insert.setInt(23, iv_tauchgang.getSuitWeight());
        ivPS_insert.setInt(24, iv_tauchgang.getAirTemp());
        ivPS_insert.setInt(25, iv_tauchgang.getVisibility());
        ivPS_insert.setInt(26, iv_tauchgang.getMaxTemp());
        ivPS_insert.setString(27, iv_tauchgang.getBottle());
        ivPS_insert.setByte(28, iv_tauchgang.getImportOption());
        // The time zone is saved by its id string, with the offset kept in its own column as a
        // long.
        ivPS_insert.setString(29, iv_tauchgang.getTimeZone().getID());
        ivPS_insert.setLong(30, iv_tauchgang.getTimeOffset());
        ivPS_insert.setInt(31, iv_tauchgang.getTank2StartPressure());
        ivPS_insert.setInt(32, iv_tauchgang.getTankDStartPressure());
        ivPS_insert.setInt(33, iv_tauchgang.getTank2EndPressure());
        ivPS_insert.setInt(34, iv_tauchgang.getTankDEndPressure());
        ivPS_insert.setString(35, iv_tauchgang.getBottle2());
        ivPS_insert.setString(36, iv_tauchgang.getBottleD());
        ivPS_insert.setInt(37, iv_tauchgang.getTank2Volume());
        ivPS_insert.setInt(38, iv_tauchgang.getTankDVolume());
        ivPS_insert.setInt(39, iv_tauchgang.getO2mixture2());
        ivPS_insert.setInt(40, iv_tauchgang.getO2mixtureD());
        ivPS_insert.setByte(41, iv_tauchgang.getWarnings());
        // This insert must run first: the updates below select the row by TAUCHGANG_ID, so without
        // the row they would change nothing.
        ivPS_insert.executeUpdate();

        // Only LoggedDive instances get series data. The subtype checks are independent ifs, not
        // else-ifs, so a dive that is an instance of several subtypes gets each matching update in
        // turn, all after putLoggedDiveData.
        if (iv_tauchgang instanceof LoggedDive) {
            putLoggedDiveData();
            if (iv_tauchgang instanceof SmartProDive)
                putSmartProData();
            if (iv_tauchgang instanceof SmartComDive)
                putSmartComData();
            if (iv_tauchgang instanceof SmartZDive)
                putSmartZData();
            if (iv_tauchgang instanceof SmartTecDive)
                putSmartTecData();
        }

        return null; // irrelevant
    }

    /**
     * Stores the depth series: the int array from getDepth_1mbar_Range is packed to bytes by
     * ByteUtils.intsToBytesForDB and written to TAUCHGANG_TIEFE of the row just inserted.
     */
    private void putLoggedDiveData() throws SQLException {
        ivPreparedSQL_update = "UPDATE TAUCHGANG SET "
                + "TAUCHGANG_TIEFE= ? " + "WHERE TAUCHGANG_ID= ? ";
        ivPS_update = prepareStatement(ivPreparedSQL_update);

        ivPS_update.setBytes(1, ByteUtils
                .intsToBytesForDB(((LoggedDive) iv_tauchgang)
                        .getDepth_1mbar_Range()));
        ivPS_update.setTimestamp(2, iv_tauchgang.getID());

        ivPS_update.executeUpdate();
    }

    /**
     * Adds the temperature series, packed the same way, and the alarm and attention bytes, which
     * are bound as returned without conversion.
     */
    private void putSmartProData() throws SQLException {
        ivPreparedSQL_update = "UPDATE TAUCHGANG SET "
                + "TAUCHGANG_TEMPERATURE= ?, "
                + "TAUCHGANG_ALARMS_ATT= ? " + "WHERE TAUCHGANG_ID= ? ";
        ivPS_update = prepareStatement(ivPreparedSQL_update);

        ivPS_update.setBytes(1, ByteUtils
                .intsToBytesForDB(((SmartProDive) iv_tauchgang)
                        .getTempTrend_01C_Range()));
        ivPS_update.setBytes(2, ((SmartProDive) iv_tauchgang)
                .getAllarmsAttentions());
        ivPS_update.setTimestamp(3, iv_tauchgang.getID());

        ivPS_update.executeUpdate();
    }

    /**
     * Writes the tank warning pressure as a plain int, and the tank pressure and RBT series as
     * packed byte arrays.
     */
    private void putSmartComData() throws SQLException {
        ivPreparedSQL_update = "UPDATE TAUCHGANG SET "
                + "TANK_WARNING= ?, "
                + "TAUCHGANG_TANK_PRESSURE= ?, "
                + "TAUCHGANG_RBT= ? " + "WHERE TAUCHGANG_ID= ? ";
        ivPS_update = prepareStatement(ivPreparedSQL_update);

        ivPS_update.setInt(1, ((SmartComDive) iv_tauchgang)
                .getTankWarningPressure());
        ivPS_update.setBytes(2, ByteUtils
                .intsToBytesForDB(((SmartComDive) iv_tauchgang)
                        .getTank_250mb_res()));
        ivPS_update.setBytes(3, ByteUtils
                .intsToBytesForDB(((SmartComDive) iv_tauchgang)
                        .getRBT_1min_res()));
        ivPS_update.setTimestamp(4, iv_tauchgang.getID());

        ivPS_update.executeUpdate();
    }

    /**
     * Writes the ALARMS_Z bytes as returned by getAllarmsAttentionsZ, without packing.
     */
    private void putSmartZData() throws SQLException {
        ivPreparedSQL_update = "UPDATE TAUCHGANG SET "
                + "ALARMS_Z= ? " + "WHERE TAUCHGANG_ID= ? ";
        ivPS_update = prepareStatement(ivPreparedSQL_update);

        ivPS_update.setBytes(1, ((SmartZDive) iv_tauchgang)
                .getAllarmsAttentionsZ());
        ivPS_update.setTimestamp(2, iv_tauchgang.getID());

        ivPS_update.executeUpdate();
    }

    private void putSmartTecData() throws SQLException {
    }

    /**
     * Only SQLException is caught; it is printed to standard output and replaced by a plain
     * Exception without message or cause. Any other exception from the constructor or execute
     * passes through unchanged. The null check in finally covers a constructor that throws before
     * the assignment.
     */
    public static void executeSchreibeTauchgang(Dive pValue)
            throws Exception {
        SaveDiveDZ newDbf = null;
        try {

            // --- Datenzugriffsobjekt erzeugen
            newDbf = new SaveDiveDZ(pValue);

            // --- Jdbc-Statement absenden
            newDbf.execute();
        } catch (SQLException e) {
            // Wird ausgegeben bei SQL Fehlern
            System.out.println(e);
            throw new Exception();
        } finally {
            if (newDbf != null)
                newDbf.close();
        }

    }

} // SaveDiveDZ
