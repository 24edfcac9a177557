/*
 * Inserts one row linking a dive type to a dive into TABLE_TYPEDIVE. The statement is prepared by
 * the private constructor and run by the static executeAddTypeRef, which closes it afterwards.
 */
package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Type;
import de.dalsavik.jtrak.model.dive.Dive;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class AddTypeRefDZ extends DBConnection
{
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   private AddTypeRefDZ(Type type, Dive divingGang) throws Exception
   {
      iv_type = type;
      iv_tauchgang = divingGang;
      ivPreparedSQL = "INSERT INTO TABLE_TYPEDIVE (TYPEDIVE_TYPE_REF, TYPEDIVE_DIVE_REF) VALUES (?, ?)";
      ivPS = prepareStatement(ivPreparedSQL);
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   protected Object execute() throws Exception
   {
      // Binds timestamp IDs. The type and dive rows must already exist in TABLE_TYPES and
      // TAUCHGANG because of the table's foreign keys.
      ivPS.setTimestamp(1,iv_type.getID());
      ivPS.setTimestamp(2,iv_tauchgang.getID());
      
      ivPS.executeUpdate();
      return null;
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public static void executeAddTypeRef(Type type, Dive divingGang) throws Exception
   {
      AddTypeRefDZ si = null;
      
      try
      {
         si = new AddTypeRefDZ(type, divingGang);
         si.execute();
      }
      catch(SQLException sql)
      {
         // SQL errors are printed and rethrown as a plain Exception, and close still runs in the
         // finally block.
         System.out.println(sql);
         throw new Exception();
      }
      finally
      {
         if (si != null) si.close();
      }
   }
   
   
   // __________________ I N S T A N C E   V A R I A B L E S __________________
   private Type iv_type = null;
   private Dive iv_tauchgang = null;
   private final String ivPreparedSQL;
   private PreparedStatement ivPS;
   
   
}
