package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Profile;
import de.dalsavik.jtrak.model.Type;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.log4j.Logger;

public class ReadTypeListDZ extends DBConnection {

  static Logger logger = Logger.getLogger( ReadTypeListDZ.class );
  private String ivPreparedSQL;
  private PreparedStatement ivPS;
  private Profile iv_profile = null;

  /**
   *  Prepares the statement reading the dive types of the given profile.<br>
   *
   * @param pProfile
   */
  private ReadTypeListDZ( Profile pProfile ) throws Exception {
    // SQL string
    iv_profile = pProfile;
    // The profile key is a timestamp, bound from the profile ID in execute().
    ivPreparedSQL = "SELECT * FROM TABLE_TYPES WHERE PROFILE_REF = ?";
    // turn into prepared statement
    ivPS = prepareStatement(ivPreparedSQL);
  }

    protected Object execute() throws Exception {
      // bind parameters to prepared SQL string and execute query
      ivPS.setTimestamp(1,iv_profile.getID());
      ResultSet lv_rs = ivPS.executeQuery();
      Type lv_type = null;
      // now fetch all returned data
      while(lv_rs.next()){
        lv_type = new Type(lv_rs.getTimestamp("TYPE_ID"), lv_rs.getString("TYPE_VALUE"));
        lv_type.setStored( true );
        // Types go into the profile as they are read. They must be loaded before ReadTypeRefsDZ,
        // which looks them up by ID.
        iv_profile.addDiveType(lv_type);
      }
      return null;
    }
  
  static public void executeLeseTypeList( Profile pProfile ) throws IOException {
    ReadTypeListDZ lv_dz = null;
    try{
      // get connection object
      lv_dz = new ReadTypeListDZ( pProfile );
      // execute query
      lv_dz.execute();
    }
    catch(Exception e){
      // The failure is logged and handed on as IOException.
      logger.error( "executeLeseProfile : " + e );
      throw new IOException(e.toString());
    }
    finally {
      if ( lv_dz != null)
      lv_dz.close();
    }
  }
}
