/*
 * Loads the program settings from the settings table into one JTrakSettings object. The private
 * constructor prepares the query, and execute reads each row as a parameter name in column 1 and a
 * text value in column 2. The static executeReadJTrakSettings runs both steps, turns any failure
 * into an IOException and closes the object once it has been built.
 */
package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.JTrakSettings;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

public class ReadJTrakSettingsDZ extends DBConnection {

  private String ivPreparedSQL;
  private PreparedStatement ivPS;

  static Logger logger = Logger.getLogger(ReadJTrakSettingsDZ.class);

  /**
   *  Prepares the statement reading the settings table.
   */
  private ReadJTrakSettingsDZ() throws Exception {
    // SQL string
    ivPreparedSQL = "SELECT * FROM TABLE_JTRAK_SETTINGS";
    // turn into prepared statement
    ivPS = prepareStatement(ivPreparedSQL);
  }
  //    =====================================================================
  //  start aktivity data base read
  
  protected Object execute() throws Exception {
    // execute query
    ResultSet lv_rs = ivPS.executeQuery();
    String lv_parameter, lv_wert;
    JTrakSettings lv_jTrakSettings = new JTrakSettings();
    // now fetch all the returned parameter / value pairs
    while (lv_rs.next()) {

      // Columns are read by position, so the table's first two columns must be the name and the
      // value.
      lv_parameter = lv_rs.getString(1);
      lv_wert=lv_rs.getString(2);
      
      if ( lv_parameter.equals("CURRENT_PROFILE")){
        // The value is milliseconds since the epoch; a stored "1000" becomes a timestamp one
        // second after it.
        long lv_lon = Long.parseLong(lv_wert);
        lv_jTrakSettings.setCurrentProfileID(new Timestamp(lv_lon));
      }
      else if (lv_parameter.equals("DOWNLOAD_OPTION")){
        // the value is looked up as a system property
        lv_jTrakSettings.setDownloadOption(Boolean.getBoolean("jtrak.boolean." + lv_wert));
      }
      else if (lv_parameter.equals("UNIT_LENGTH")){
        // Byte.parseByte accepts only -128 to 127, so a value such as "200" throws
        // NumberFormatException and the whole read fails as an IOException.
        lv_jTrakSettings.setUnitLength(Byte.parseByte(lv_wert));
      }
      else if (lv_parameter.equals("UNIT_PRESSURE")){
        lv_jTrakSettings.setUnitPressure(Byte.parseByte(lv_wert));
      }
      else if (lv_parameter.equals("UNIT_TEMPERATURE")){
        lv_jTrakSettings.setUnitTemperature(Byte.parseByte(lv_wert));
      }
      else if (lv_parameter.equals("UNIT_VOLUME")){
        lv_jTrakSettings.setUnitVolume(Byte.parseByte(lv_wert));
      }
      else if (lv_parameter.equals("UNIT_WEIGHT")){
        lv_jTrakSettings.setUnitWeight(Byte.parseByte(lv_wert));
      }
      
    } // end resultset
    // Rows with names not matched above are skipped, and an empty table returns the object as it
    // was freshly constructed.
    return lv_jTrakSettings;
  }


  //  end class activities
  //    =====================================================================

  static public JTrakSettings executeReadJTrakSettings() throws IOException {
    ReadJTrakSettingsDZ lv_dz = null;
    Object lv_result = null;

    try {
      // get connection object
      lv_dz = new ReadJTrakSettingsDZ();
      // execute query
      lv_result = (JTrakSettings)lv_dz.execute();

    }
    catch (Exception e) {
      logger.error(e);

      // The caught exception is only logged, so callers see just this fixed message.
      throw new IOException("SQL Read error");
    }
    finally {
      // lv_dz is null when the constructor itself threw, and then there is nothing to close.
      if (lv_dz != null) {
        lv_dz.close();
      }
    }
    return (JTrakSettings)lv_result;
  } // end method

}
