package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Profile;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/** ========================================================================
 * <p>
 * This class represent the data zugriffs object to the data base that reads
 * the list of diving profiles.<br>
 * <p>
 * ========================================================================  <br>
 */

public class ReadProfileListDZ extends DBConnection{

  private String ivPreparedSQL;
  private PreparedStatement ivPS;
  private static Logger logger = Logger.getLogger(ReadProfileListDZ.class );

  /**
   * Constructor preparing the statement reading all profiles.<br>
   */
  private ReadProfileListDZ() throws Exception {
    // SQL statement
    ivPreparedSQL =  "SELECT * FROM PROFILE";
    // turn into prepared statement
    ivPS = prepareStatement(ivPreparedSQL);
  }

  //  --------------------------------------------------------------------

  protected Object execute() throws Exception {
    logger.debug( "start" );
    // execute query
    Vector lv_profileList = new Vector();
    // Every row becomes a Profile marked stored.
    ResultSet lv_rs = ivPS.executeQuery();
    // now fetch all the returned data
    while (lv_rs.next()) {
      		        Profile lv_profile =
      		          new Profile( lv_rs.getTimestamp( "PROFILE_ID" ), lv_rs.getString( "PROFILE_NAME" ) );
                lv_profile.setStored(true);
      		        lv_profileList.add(lv_profile);
    }
    // The Vector is empty when the table has no rows.
    return lv_profileList;
  }

  //    =====================================================================

  static public Vector executeLeseProfileList() throws IOException {
    logger.debug( "start" );
  
    ReadProfileListDZ lv_dz = null;
    Object lv_Object = null;
  
    try {
      // get connection object
      lv_dz = new ReadProfileListDZ();
      // execute query
      lv_Object = (Vector)lv_dz.execute();
    }
    catch (Exception e) {
      // The failure is logged at debug level and handed on as IOException.
      logger.debug( "executeLeseProfile : " + e );
      throw new IOException(e.toString());
    }
    finally {
      if ( lv_dz != null )
        lv_dz.close();
    }
    return (Vector)lv_Object;
  }
}
