package de.dalsavik.jtrak.persistence.dz;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Base of all data access objects (DZ). All of them share one connection to the embedded
 * database, opened by the first one. Each object closes only the statements it prepared, so DZ
 * objects may be nested.
 */
public abstract class DBConnection
{
  static Logger logger = Logger.getLogger(DBConnection.class);

  private static final String DRIVER = "org.hsqldb.jdbcDriver";

  private static Connection sv_connection = null;
  private static long sv_last_oid = 0;

  private Vector iv_statements = new Vector();

  protected DBConnection() throws Exception
  {
    openConnection();
  }

  private static synchronized Connection openConnection() throws SQLException
  {
    if (sv_connection == null)
    {
      try
      {
        Class.forName(DRIVER);
      }
      catch (ClassNotFoundException e)
      {
        throw new SQLException(e.toString());
      }
      sv_connection = DriverManager.getConnection("jdbc:hsqldb:file:" + DBConstants.getMainFolder()
                                                  + "/" + DBConstants.DB_NAME, "sa", "");
    }
    return sv_connection;
  }

  protected PreparedStatement prepareStatement(String sql) throws SQLException
  {
    PreparedStatement lv_ps = openConnection().prepareStatement(sql);
    iv_statements.add(lv_ps);
    return lv_ps;
  }

  /**
   * A new object id: the current time in whole milliseconds, and always later than the last one.
   */
  protected static synchronized Timestamp getOID()
  {
    long lv_now = System.currentTimeMillis();
    sv_last_oid = (lv_now > sv_last_oid) ? lv_now : sv_last_oid + 1;
    return new Timestamp(sv_last_oid);
  }

  public void close()
  {
    for (int i = 0; i < iv_statements.size(); i++)
    {
      try
      {
        ((PreparedStatement) iv_statements.get(i)).close();
      }
      catch (SQLException e)
      {
        logger.error(e);
      }
    }
    iv_statements.removeAllElements();
  }

  /**
   * Writes everything to disk and closes the database.
   */
  public static synchronized void closeConnection()
  {
    if (sv_connection != null)
    {
      try
      {
        sv_connection.createStatement().execute("SHUTDOWN");
        sv_connection.close();
      }
      catch (SQLException e)
      {
        logger.error(e);
      }
      sv_connection = null;
    }
  }

  protected abstract Object execute() throws Exception;
}
