package de.dalsavik.jtrak.persistence.dz;

import java.io.File;

/**
 * Where the program keeps its database and its log: the folder .jtrak in the user's home.
 */
public class DBConstants
{
  public static final String DB_NAME = "jtrakdb";

  /**
   * Creates the folder when it is missing. The path has no trailing separator.
   */
  public static String getMainFolder()
  {
    File lv_folder = new File(System.getProperty("user.home"), ".jtrak");
    if (!lv_folder.isDirectory())
      lv_folder.mkdirs();
    return lv_folder.getAbsolutePath();
  }
}
