/*
 * Inserts one partner-to-dive link row into PARTNER_TAUCHGANG. The statement is prepared in the
 * private constructor, execute binds the two timestamp IDs, and the static method closes it in its
 * finally block.
 */
package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Partner;
import de.dalsavik.jtrak.model.dive.Dive;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class AddPartnerRefDZ extends DBConnection
{
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   private AddPartnerRefDZ(Partner partner, Dive tauchgang) throws Exception
   {
      iv_partner = partner;
      iv_tauchgang = tauchgang;
      // The column names, including TAUHGANG_REF, must match the table definition in
      // CreateTablesDZ. The table has no unique constraint, so inserting the same pair twice
      // stores two rows.
      ivPreparedSQL = "INSERT INTO PARTNER_TAUCHGANG (PARTNER_REF, TAUHGANG_REF) VALUES (?, ?)";
      ivPS = prepareStatement(ivPreparedSQL);
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   protected Object execute() throws Exception
   {
      ivPS.setTimestamp(1, iv_partner.getID());
      ivPS.setTimestamp(2, iv_tauchgang.getID());
      
      ivPS.executeUpdate();
      
      return null;
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public static void executeAddNewPartnerRef(Partner partner, Dive tauchgang) throws Exception
   {
      AddPartnerRefDZ si = null;
      
      try
      {
         si = new AddPartnerRefDZ(partner, tauchgang);
         si.execute();
      }
      
      catch (SQLException sql)
      {
         // The caller receives a bare Exception, and the SQL error text goes only to standard
         // output.
         System.out.println(sql);
         throw new Exception();
      }
      
      finally
      {
         // si is still null when the constructor failed, so nothing is closed in that case.
         if (si != null)
            si.close();
      }
   }
   
   // __________________ I N S T A N C E   V A R I A B L E S __________________
   private final String ivPreparedSQL;
   private PreparedStatement ivPS;
   private Partner iv_partner = null;
   private Dive iv_tauchgang = null;
   
}
