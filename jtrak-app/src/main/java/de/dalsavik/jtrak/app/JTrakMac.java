/*
 * Starts the application on macOS by initialising constants and logging, wiring the platform About
 * menu item to an about dialog, and building the logbook manager and main frame while a start pane
 * is showing. A failure while building them is logged at fatal level with its stack trace and also
 * printed. The start pane is then hidden either way.
 */
package de.dalsavik.jtrak.app;

import de.dalsavik.jtrak.JTrakConstants;
import de.dalsavik.jtrak.gui.AboutDialog;
import de.dalsavik.jtrak.gui.MainFrame;
import de.dalsavik.jtrak.gui.StartPane;
import de.dalsavik.jtrak.logging.JTrakLog;
import de.dalsavik.jtrak.model.LogbuchManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import net.roydesign.app.Application;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class JTrakMac
{
  private static Logger logger = Logger.getLogger(JTrakMac.class);

  public static void main(String[] args)
  {
    JTrakConstants.init();

    try
    {
      JTrakLog.initLog();
    }
    catch (IOException e)
    {
      // A logging setup failure is only printed, and startup continues.
      e.printStackTrace();
    }

    final Application app = Application.getInstance();
    app.getAboutJMenuItem().addActionListener(new ActionListener()
    {

      @Override
      public void actionPerformed(ActionEvent e)
      {
        new AboutDialog();
      }

    });

    final StartPane sp = new StartPane();

    try
    {
      LogbuchManager lv_manager = LogbuchManager.createLogbuchManager();
      new MainFrame(lv_manager);
    }
    catch (Exception e)
    {
      // Skips building the stack-trace text when fatal messages would be discarded anyway.
      if (Level.FATAL.isGreaterOrEqual(logger.getEffectiveLevel()))
      {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        e.printStackTrace(new PrintStream(bs));
        logger.fatal(bs.toString());
      }
      e.printStackTrace();
    }

    sp.setVisible(false);
  }
}
