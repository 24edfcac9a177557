/*
 * Creates the application's database schema of nine tables in one call. Every CREATE TABLE
 * statement is prepared by a field initializer while the object is built, so the constructor body
 * is empty. execute then runs them in an order where each referenced table exists before any table
 * whose foreign keys point at it. The static executeErzeugeTabellen wraps construction, execution
 * and closing, and reports any failure as an IOException.
 */
package de.dalsavik.jtrak.persistence.dz;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class CreateTablesDZ extends DBConnection
{
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   private CreateTablesDZ() throws Exception
   {
   }

   //////////////////////////////////////////////////////////////////////////////////////////////////////
   protected Object execute() throws Exception
   {
      try
      {
         // PROFILE goes first because TAUCHGANG, PARTNER, TABLE_ACTIVATIONS and TABLE_TYPES
         // reference it. On a database where PROFILE already exists this statement fails and no
         // further table is created.
         ivPS_profile.executeUpdate();
      }
      catch (SQLException e1)
      {
         // Each failure becomes an IOException without message and stops the remaining statements.
         throw new IOException();
      }
      
      try
      {
         ivPS_tauchgang.executeUpdate();
      }
      catch (SQLException e2)
      {
         throw new IOException();
      }
      
      try
      {
         ivPS_partner.executeUpdate();
      }
      catch (SQLException e3)
      {
         throw new IOException();
      }
      
      try
      {
         // This join table needs both PARTNER and TAUCHGANG, created above.
         ivPS_partner_tauchgang.executeUpdate();
      }
      catch (SQLException e4)
      {
         throw new IOException();
      }
      
      try
      {
         ivPS_activations.executeUpdate();
      }
      catch (SQLException e5)
      {
         throw new IOException();
      }
      
      try
      {
         ivPS_types.executeUpdate();
      }
      catch (SQLException e6)
      {
         throw new IOException();
      }
      
      try
      {
         // TABLE_TYPEDIVE needs TABLE_TYPES and TAUCHGANG, and TABLE_ACTIVATIONDIVE below needs
         // TABLE_ACTIVATIONS and TAUCHGANG.
         ivPS_typedive.executeUpdate();
      }
      catch (SQLException e7)
      {
         throw new IOException();
      }
      
      try
      {
         ivPS_activationdive.executeUpdate();
      }
      catch (SQLException e8)
      {
         throw new IOException();
      }

      try
      {
         // The settings table has no foreign keys, so its position in this sequence does not
         // depend on the others.
         ivPS_jtrak_settings.executeUpdate();
      }
      catch (SQLException e)
      {
         throw new IOException();
      }
      return null;
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   public static void executeErzeugeTabellen() throws IOException
   {
      // The logger is named ErzeugeTabellenDZ, and the failure is logged only at debug level.
      Logger logger =Logger.getLogger("ErzeugeTabellenDZ");
      CreateTablesDZ ci = null;
      
      try
      {
         ci = new CreateTablesDZ();
         ci.execute();
      }
      catch (Exception e)
      {
         // Catches every exception, including the IOExceptions from execute and any failure while
         // preparing statements during construction, and replaces it with a new IOException
         // without cause.
         logger.debug("executeErzeugeTabellen fehler: "+e);
         throw new IOException();
      }
      finally
      {
         // ci stays null if construction failed, so close is skipped in that case.
         if (ci != null)
            ci.close();
      }
   }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////
   // __________________ I N S T A N C E   V A R I A B L E S __________________
   
   private String ivPreparedSQL_profile = "CREATE TABLE PROFILE (PROFILE_ID" + "       TIMESTAMP PRIMARY KEY," + " PROFILE_NAME" + "     VARCHAR)";
   /**
    * Field initializers run in textual order after the superclass constructor. Each SQL string
    * must therefore be declared before the statement field that prepares it, and the inherited
    * connection must be usable by then.
    */
   private PreparedStatement ivPS_profile = prepareStatement(ivPreparedSQL_profile);
   
   /**
    * In the main dive table, IDs and the profile reference are TIMESTAMP values. The columns named
    * for depth, temperature, alarms, tank pressure, RBT and ALARMS_Z are BINARY, and the rest are
    * scalar settings and summary values.
    */
   private String ivPreparedSQL_tauchgang = "CREATE TABLE TAUCHGANG (TAUCHGANG_ID" + "       TIMESTAMP PRIMARY KEY,"
   + " TAUCHGANG_PROFILE_REF" + "       TIMESTAMP,"
   + " TAUCHGANG_DATE" + "     BIGINT,"
   + " TAUCHGANG_TIEFE" + "     BINARY,"
   + " TAUCHGANG_TEMPERATURE" + "     BINARY,"
   + " TAUCHGANG_ALARMS_ATT" + "     BINARY,"
   + " TAUCHGANG_DEVICE_ID" + "     BIGINT,"
   + " TAUCHGANG_ORT" + "     VARCHAR,"
   + " TAUCHGANG_WARNINGS" + "     TINYINT,"
   + " TAUCHGANG_MB_LEVEL" + "     INT,"
   + " TAUCHGANG_MAXIMAL_DEPTH" + "     INT,"
   + " TAUCHGANG_DIVE_TIME" + "     INT,"
   + " TAUCHGANG_MIN_TEMP" + "     INT,"
   + " TAUCHGANG_O2_MIXTURE" + "     INT,"
   + " TAUCHGANG_INTERVAL" + "     INT,"
   + " TAUCHGANG_CNS_AFTER" + "     INT,"
   + " TAUCHGANG_ALTITUDE" + "     INT,"
   + " TAUCHGANG_PPO2_LIMIT" + "     INT,"
   + " TAUCHGANG_DEPTH_LIMIT" + "     INT,"
   + " TAUCHGANG_DECO_TEMPERATURE" + "     INT,"
   + " TAUCHGANG_DESAT_BEFORE" + "     INT,"
   + " TAUCHGANG_NOFLY_BEFORE" + "     INT,"
   + " TAUCHGANG_SETTINGS" + "     SMALLINT,"
   + " TAUCHGANG_COMMENTS" + "     VARCHAR,"
   + " TAUCHGANG_TANK_PRESSURE" + "     BINARY,"
   + " TAUCHGANG_RBT" + "     BINARY,"
   + " TANK_START" + "     INT,"
   + " TANK_END" + "     INT,"
   + " TANK_WARNING" + "     INT,"
   + " TANK_RESERVE" + "     INT,"
   + " WORK_SENSITIVITY" + "     INT,"
   + " DEVICE_TYPE" + "     TINYINT,"
   + " TANK_VOLUME" + "     INT,"
   + " COUNTRY" + "     VARCHAR,"
   + " WEATHER" + "     VARCHAR,"
   + " SUITE" + "     VARCHAR,"
   + " SUITE_WEIGHT" + "     INT,"
   + " AIR_TEMP" + "     INT,"
   + " VISIBILITY" + "     INT,"
   + " DIVE_MAXTEMP" + "     INT,"
   + " DIVE_BOTTLE" + "     VARCHAR,"
   + " DIVE_IMPORT" + "     TINYINT,"
   + " TIME_ZONE" + "     VARCHAR,"
   + " TIME_OFFSET" + "     BIGINT,"
   + " ALARMS_Z" + "     BINARY,"
   + " TANK_2_START" + "     INT,"
   + " TANK_D_START" + "     INT,"
   + " TANK_2_END" + "     INT,"
   + " TANK_D_END" + "     INT,"
   + " DIVE_BOTTLE_2" + "     VARCHAR,"
   + " DIVE_BOTTLE_D" + "     VARCHAR,"
   + " TANK_2_VOLUME" + "     INT,"
   + " TANK_D_VOLUME" + "     INT,"
   + " O2_MIXTURE_2" + "     INT,"
   + " O2_MIXTURE_D" + "     INT,"
   +  " FOREIGN KEY (TAUCHGANG_PROFILE_REF) REFERENCES PROFILE(PROFILE_ID))";
   private PreparedStatement ivPS_tauchgang = prepareStatement(ivPreparedSQL_tauchgang);
   
   /**
    * Partner rows belong to a profile through PARTNER_PROFILE_REF.
    */
   private String ivPreparedSQL_partner = "CREATE TABLE PARTNER (PARTNER_ID" + "       TIMESTAMP PRIMARY KEY,"
   + " PARTNER_PROFILE_REF" + "       TIMESTAMP,"
   + " PARTNER_NAME" + "     VARCHAR,"
   + " PARTNER_VORNAME" + "     VARCHAR,"
   + " PARTNER_TEL" + "     VARCHAR,"
   + " PARTNER_EMAIL" + "     VARCHAR,"
   + " FOREIGN KEY (PARTNER_PROFILE_REF) REFERENCES PROFILE(PROFILE_ID))";
   private PreparedStatement ivPS_partner = prepareStatement(ivPreparedSQL_partner);
   
   /**
    * This join table has no primary key or unique constraint. Its TAUHGANG_REF column is the name
    * AddPartnerRefDZ inserts into.
    */
   private String ivPreparedSQL_partner_tauchgang = "CREATE TABLE PARTNER_TAUCHGANG (PARTNER_REF" + "       TIMESTAMP,"
   + " TAUHGANG_REF" + "       TIMESTAMP,"
   + " FOREIGN KEY (PARTNER_REF) REFERENCES PARTNER(PARTNER_ID),"
   + " FOREIGN KEY (TAUHGANG_REF) REFERENCES TAUCHGANG(TAUCHGANG_ID))";
   private PreparedStatement ivPS_partner_tauchgang = prepareStatement(ivPreparedSQL_partner_tauchgang);
   
   /**
    * The activation and type tables each hold one text value per row, owned by a profile.
    */
   private String ivPreparedSQL_activations = "CREATE TABLE TABLE_ACTIVATIONS (ACTIVATION_ID" + "       TIMESTAMP PRIMARY KEY,"
   + " PROFILE_REF" + "       TIMESTAMP,"
   + " ACTIVATION_VALUE" + "     VARCHAR,"
   + " FOREIGN KEY (PROFILE_REF) REFERENCES PROFILE(PROFILE_ID))";
   private PreparedStatement ivPS_activations = prepareStatement(ivPreparedSQL_activations);
   
   private String ivPreparedSQL_types = "CREATE TABLE TABLE_TYPES (TYPE_ID" + "       TIMESTAMP PRIMARY KEY,"
   + " PROFILE_REF" + "       TIMESTAMP,"
   + " TYPE_VALUE" + "     VARCHAR,"
   + " FOREIGN KEY (PROFILE_REF) REFERENCES PROFILE(PROFILE_ID))";
   private PreparedStatement ivPS_types = prepareStatement(ivPreparedSQL_types);
   
   /**
    * AddActivityRefDZ inserts into this table. Like the other join tables, it allows duplicate
    * pairs.
    */
   private String ivPreparedSQL_activationdive = "CREATE TABLE TABLE_ACTIVATIONDIVE (ACTIVATIONDIVE_ACTIVATION_REF" + "       TIMESTAMP,"
   + " ACTIVATIONDIVE_DIVE_REF" + "       TIMESTAMP,"
   + " FOREIGN KEY (ACTIVATIONDIVE_ACTIVATION_REF) REFERENCES TABLE_ACTIVATIONS(ACTIVATION_ID),"
   + " FOREIGN KEY (ACTIVATIONDIVE_DIVE_REF) REFERENCES TAUCHGANG(TAUCHGANG_ID))";
   private PreparedStatement ivPS_activationdive = prepareStatement(ivPreparedSQL_activationdive);
   
   private String ivPreparedSQL_typedive = "CREATE TABLE TABLE_TYPEDIVE (TYPEDIVE_TYPE_REF" + "       TIMESTAMP,"
   + " TYPEDIVE_DIVE_REF" + "       TIMESTAMP,"
   + " FOREIGN KEY (TYPEDIVE_TYPE_REF) REFERENCES TABLE_TYPES(TYPE_ID),"
   + " FOREIGN KEY (TYPEDIVE_DIVE_REF) REFERENCES TAUCHGANG(TAUCHGANG_ID))";
   private PreparedStatement ivPS_typedive = prepareStatement(ivPreparedSQL_typedive);

   /**
    * The key/value settings table has no primary key, so the schema itself allows the same KEY
    * more than once.
    */
   private String ivPreparedSQL_jtrak_settings = "CREATE TABLE TABLE_JTRAK_SETTINGS (KEY" + "       VARCHAR,"
   + " VALUE" + "       VARCHAR)";
   private PreparedStatement ivPS_jtrak_settings = prepareStatement(ivPreparedSQL_jtrak_settings);


}
