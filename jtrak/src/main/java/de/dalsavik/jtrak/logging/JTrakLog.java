/*
 * Sets up log4j output for the application and writes a startup banner. initLog first attaches a
 * size-limited rolling file appender to the root logger, then logs the time, OS, Java runtime,
 * locale and application version. The log file sits in the folder returned by
 * DBConstants.getMainFolder().
 */
package de.dalsavik.jtrak.logging;

import de.dalsavik.jtrak.JTrakConstants;
import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.persistence.dz.DBConstants;

import java.io.IOException;
import java.util.Date;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * Klasse zum initialisieren (laden) des logger systems
 */
public class JTrakLog
{
  private static Logger logger = Logger.getLogger(JTrakLog.class);

  /**
   * Time of day, level, last segment of the logger name, method name, then message and newline.
   */
  private static final String PATTERN_1       = "%d{HH:mm:ss} [%p] | %c{1} -> %M : %m%n";
  private static final String MAX_FILE_SIZE   = "1000KB";
  private static final String LOG_FILE        = "jtrak.log";




  /**
   * Initialisiert das Logger System.
   */
  public static void initLog() throws IOException
  {
      // The appender must exist before the banner is logged, or the banner would not reach the
      // file.
      initRollingFileAppender();
      logger.info("Logger started at " + new Date() + "\n" +
              "OS: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + "\n" +
              "Java version: " + System.getProperty("java.runtime.version") + "\n" +
              "Locale: " + Resources.getLocale() + "\n" +
              "JTrak version: " + JTrakConstants.VERSION);
  }


  private static void initRollingFileAppender() throws IOException
  {
      RollingFileAppender appender = new RollingFileAppender(
                                      new PatternLayout(PATTERN_1),
                                      DBConstants.getMainFolder() + "/" + LOG_FILE);
      appender.setMaxFileSize(MAX_FILE_SIZE);
      // BasicConfigurator.configure adds the appender to the root logger, so each call to initLog
      // adds one more appender.
      BasicConfigurator.configure(appender);
  }
}
