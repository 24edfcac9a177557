package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Profile;
import de.dalsavik.jtrak.model.Activation;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.log4j.Logger;

public class ReadActivityListDZ extends DBConnection {

  static Logger logger = Logger.getLogger( ReadActivityListDZ.class );
  private String ivPreparedSQL;
  private PreparedStatement ivPS;
  private Profile iv_profile = null;

  /**
   *  Prepares the statement reading the activations of the given profile.<br>
   *
   * @param pProfile
   */
  private ReadActivityListDZ( Profile pProfile ) throws Exception {
    // SQL string
    iv_profile = pProfile;
    // The profile key is a timestamp, bound from the profile ID in execute().
    ivPreparedSQL = "SELECT * FROM TABLE_ACTIVATIONS WHERE PROFILE_REF = ?";
    // turn into prepared statement
    ivPS = prepareStatement(ivPreparedSQL);
  }

    protected Object execute() throws Exception {
      // bind parameters to prepared SQL string and execute query
      ivPS.setTimestamp(1,iv_profile.getID());
      ResultSet lv_rs = ivPS.executeQuery();
      Activation lv_activation = null;
      // now fetch all returned data
      while(lv_rs.next()){
        lv_activation = new Activation(lv_rs.getTimestamp("ACTIVATION_ID"), lv_rs.getString("ACTIVATION_VALUE"));
        lv_activation.setStored( true );
        // Activations go into the profile as they are read. They must be loaded before
        // ReadActivityRefsDZ, which looks them up by ID.
        iv_profile.addActivation(lv_activation);
      }
      return null;
    }
  
  static public void executeLeseActivationList( Profile pProfile ) throws IOException {
    ReadActivityListDZ lv_dz = null;
    try{
      // get connection object
      lv_dz = new ReadActivityListDZ( pProfile );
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
