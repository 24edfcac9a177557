package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Partner;
import de.dalsavik.jtrak.model.Profile;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.log4j.Logger;

/**
 * This class represent the data zugriffs object to the data base that is
 * used by the factory method to read a partner list for an profile.
 * <p>
 * Being a data base object it musst be closed after usage thats hidden by
 * a factory method. closing the data base object is done as last
 * instruction by executeLeseTauchpartnerListPerProfile.
 * <p>
 */
public class ReadPartnerListPerProfileDZ   extends DBConnection {

  private String ivPreparedSQL;
  private PreparedStatement ivPS;
  private Profile ivProfile = null;

  static Logger logger = Logger.getLogger(ReadPartnerListPerProfileDZ.class );

  /**
   *  Prepares the statement reading the partners of the given profile.
   *
   * @param pProfile
   */
  private ReadPartnerListPerProfileDZ( Profile pProfile ) throws Exception{
    // SQL string
    ivProfile = pProfile;
    // The profile key is a timestamp, bound from the profile ID in execute().
    ivPreparedSQL = "SELECT * FROM PARTNER WHERE PARTNER_PROFILE_REF = ?";
    // turn into prepared statement
    ivPS =  prepareStatement(ivPreparedSQL);
  }
  //    =====================================================================
  //  start aktivity data base read

  protected Object execute() throws Exception {
    // bind parameters to prepared SQL string and execute query
    ivPS.setTimestamp(1,ivProfile.getID());
    ResultSet lv_rs = ivPS.executeQuery();
    // now fetch all the returned partner data
    while(lv_rs.next()){
       // Partners go into the profile as they are read. A failure mid-loop leaves the earlier rows
       // added.
       Partner  lv_Partner = new Partner();
       lv_Partner.setID( lv_rs.getTimestamp("PARTNER_ID" ) );
       lv_Partner.setName( lv_rs.getString("PARTNER_NAME") );
       // Marked stored because the row already exists in the database.
       lv_Partner.setStored(true);
       ivProfile.addPartner(lv_Partner);
    }
    return null;  // we dont need a return value
  }

  //  end class adtivities
  //    =====================================================================

  static public void executeLeseTauchpartnerListPerProfile( Profile pProfile ) throws IOException {
    ReadPartnerListPerProfileDZ lv_dz = null;

    try{
      // get connection object
      lv_dz = new ReadPartnerListPerProfileDZ(pProfile );
      // execute query
      lv_dz.execute();
    }
    catch(Exception e){
      logger.error(e );
      // The cause is only logged. Callers get this generic IOException.
      throw new IOException("SQL Read error");
    }
    finally {
        if ( lv_dz != null)
        lv_dz.close();
    }
  } // end method

}
