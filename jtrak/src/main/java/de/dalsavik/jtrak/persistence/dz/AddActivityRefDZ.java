/*
 * Inserts one row linking an activation to a dive into TABLE_ACTIVATIONDIVE, keyed by each
 * object's timestamp ID. The private constructor prepares the statement on the inherited
 * connection. The static entry point then constructs, executes and closes in that order, so a
 * built statement is closed even when execution fails.
 */
package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Activation;
import de.dalsavik.jtrak.model.dive.Dive;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class AddActivityRefDZ extends DBConnection
{
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   private AddActivityRefDZ(Activation activation, Dive divingGang) throws Exception
   {
      iv_activation = activation;
      iv_tauchgang = divingGang;
      ivPreparedSQL = "INSERT INTO TABLE_ACTIVATIONDIVE (ACTIVATIONDIVE_ACTIVATION_REF, ACTIVATIONDIVE_DIVE_REF) VALUES (?, ?)";
      ivPS = prepareStatement(ivPreparedSQL);
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   protected Object execute() throws Exception
   {
      // Both IDs are TIMESTAMP keys. The activation and dive rows must already exist, because the
      // table declares foreign keys on them.
      ivPS.setTimestamp(1,iv_activation.getID());
      ivPS.setTimestamp(2,iv_tauchgang.getID());
      
      ivPS.executeUpdate();
      return null;
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public static void executeAddActivationRef(Activation activation, Dive divingGang) throws Exception
   {
      AddActivityRefDZ si = null;
      
      try
      {
         si = new AddActivityRefDZ(activation, divingGang);
         si.execute();
      }
      catch(SQLException sql)
      {
         // Only SQLException is printed here and replaced by a plain Exception without message or
         // cause. Other exceptions pass through unchanged.
         System.out.println(sql);
         throw new Exception();
      }
      finally
      {
         if (si != null) si.close();
      }
   }
   
   // __________________ I N S T A N C E   V A R I A B L E S __________________
   private Activation iv_activation = null;
   private Dive iv_tauchgang = null;
   private final String ivPreparedSQL;
   private PreparedStatement ivPS;
}
