package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Profile;
import de.dalsavik.jtrak.model.dive.Dive;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.log4j.Logger;

/** ========================================================================
 * This class represent the data zugriffs object to the data base that are read
 * from the partner reference table. So we can recreate the association of the dive table
 * with any diver.
 * <p>
 * ========================================================================  <br>
 */

public class ReadPartnerRefsDZ extends DBConnection {

  private String ivPreparedSQL;
  private PreparedStatement ivPS;
  private Dive iv_tauchgang;

  /** Prepares the statement reading the partner references of the given dive.
   */
  private ReadPartnerRefsDZ(Dive pTauchgang) throws Exception {
    // get data form object
    iv_tauchgang  = pTauchgang;
    // SQL string
    ivPreparedSQL = "SELECT * FROM PARTNER_TAUCHGANG WHERE TAUHGANG_REF= ?";
    // turn into prepared statement
    ivPS = prepareStatement(ivPreparedSQL);
  }

  //  start aktivity data base read

  /**
   * is called by executeLesePartnerRef that closes the connection
   * in the finally part
   */
  protected Object execute() throws Exception {

    // get parent
    Profile lv_Profile = (Profile)iv_tauchgang.getParent();
    // bind parameters to prepared SQL string and execute query
    ivPS.setTimestamp(1,iv_tauchgang.getID());
    ResultSet lv_rs = ivPS.executeQuery();
    // now fetch all the returned data
    while(lv_rs.next()){
      // The partner is looked up in the parent profile, so that profile's partner list must be
      // loaded first. The dive's parent must be a Profile, or the cast above throws.
      iv_tauchgang.addPartner(
              lv_Profile.getPartnerPerID(  lv_rs.getTimestamp("PARTNER_REF") )
              );
    }
    return null;
  }

  static public void executeLesePartnerRef( Dive pTauchgang ) throws IOException {
    // A new logger lookup is made on every call.
    Logger logger = Logger.getLogger( ReadPartnerRefsDZ.class );
    ReadPartnerRefsDZ lv_dz = null;
    try{
      // get connection object
      lv_dz = new ReadPartnerRefsDZ(pTauchgang );
      // execute method
      lv_dz.execute();
    }
    catch(Exception e){
      // Errors are logged at debug level and handed on as IOException.
      logger.debug("executeLeseProfile : " + e );
      throw new IOException(e.toString());
    }
    finally {
        if ( lv_dz != null)
        lv_dz.close();
    }
  }
}
