package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Profile;
import de.dalsavik.jtrak.model.dive.Dive;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.log4j.Logger;

/** ========================================================================
 * This class represent the data zugriffs object to the data base that are read
 * from the activation reference table. So we can recreate the association of the dive
 * with its activations.
 * <p>
 * ========================================================================  <br>
 */

public class ReadActivityRefsDZ  extends DBConnection {

  private String ivPreparedSQL;
  private PreparedStatement ivPS;
  private Dive iv_tauchgang;

  /** Prepares the statement reading the activation references of the given dive.
   */
  private ReadActivityRefsDZ(Dive pTauchgang) throws Exception {
    // get data form object
    iv_tauchgang  = pTauchgang;
    // SQL string
    ivPreparedSQL = "SELECT * FROM TABLE_ACTIVATIONDIVE WHERE ACTIVATIONDIVE_DIVE_REF= ?";
    // turn into prepared statement
    ivPS = prepareStatement(ivPreparedSQL);
  }

  //  start aktivity data base read

    /**
     * is called by executeLeseActivationsRef that closes the connection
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
        // The activation is looked up in the parent profile, so that profile's activations must
        // be loaded first. The dive's parent must be a Profile, or the cast above throws.
        iv_tauchgang.addActivitie(
                lv_Profile.getActivationPerID(  lv_rs.getTimestamp("ACTIVATIONDIVE_ACTIVATION_REF") )
                );
      }
      return null;  // no return value
    }
    //  end class adtivities

  static public void executeLeseActivationsRef( Dive pTauchgang ) throws IOException {
            Logger logger = Logger.getLogger( ReadActivityRefsDZ.class );
      ReadActivityRefsDZ lv_dz = null;
      try{
        // get connection object
        lv_dz = new ReadActivityRefsDZ(pTauchgang );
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
