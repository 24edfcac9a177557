package de.dalsavik.jtrak.persistence.dz;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Creates the schema on first start and puts the default logbook in when there is no logbook.
 */
public class InitTablesDZ extends DBConnection
{
  private InitTablesDZ() throws Exception
  {
  }

  /**
   * Returns the number of profiles, or null while the tables are missing.
   */
  protected Object execute() throws Exception
  {
    PreparedStatement lv_ps = null;
    try
    {
      lv_ps = prepareStatement("SELECT COUNT(*) FROM PROFILE");
    }
    catch (SQLException e)
    {
      return null;
    }
    ResultSet lv_rs = lv_ps.executeQuery();
    lv_rs.next();
    return new Integer(lv_rs.getInt(1));
  }

  public static void executeInitTables() throws IOException
  {
    InitTablesDZ lv_dz = null;
    Integer lv_count = null;
    try
    {
      lv_dz = new InitTablesDZ();
      lv_count = (Integer) lv_dz.execute();
    }
    catch (Exception e)
    {
      throw new IOException(e.toString());
    }
    finally
    {
      if (lv_dz != null)
        lv_dz.close();
    }

    if (lv_count == null)
      CreateTablesDZ.executeErzeugeTabellen();
    if (lv_count == null || lv_count.intValue() == 0)
      SaveDefaultDataDZ.executePutDefaultData();
  }
}
