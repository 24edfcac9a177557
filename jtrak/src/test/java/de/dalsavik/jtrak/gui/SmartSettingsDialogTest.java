package de.dalsavik.jtrak.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import de.dalsavik.jtrak.TestSupport;
import de.dalsavik.jtrak.gui.swing.DoubleRadix;
import de.dalsavik.jtrak.irda.ReadSettingsIrdaDZ;
import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.model.SmartSettings;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.channels.ServerSocketChannel;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The computer settings dialog: a load without a computer, and the save button with a ppO2 at or
 * above the critical value.
 */
public class SmartSettingsDialogTest
{
  @BeforeClass
  public static void home() throws Exception
  {
    TestSupport.freshHome();
  }

  private static SmartSettings read() throws Exception
  {
    IrDAProgressDialog progress = new IrDAProgressDialog((JFrame) null, "ss.title", null);
    try
    {
      return new ReadSettingsIrdaDZ(progress).executeReadSettings();
    }
    finally
    {
      progress.dispose();
    }
  }

  /** A load that finds no computer closes its progress window and says so. */
  @Test
  public void aFailedLoadTellsTheUser() throws Exception
  {
    final SmartSettingsDialog[] dialog = new SmartSettingsDialog[1];
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        dialog[0] = new SmartSettingsDialog(new JFrame());
      }
    });
    dialog[0].loadSettings();
    String text = Resources.getString("messages.connection_error");
    JOptionPane message = null;
    for (int i = 0; i < 100 && message == null; i++)
    {
      Thread.sleep(100);
      Window[] w = Window.getWindows();
      for (int k = 0; k < w.length; k++)
        if (w[k].isShowing() && w[k] instanceof JDialog && ((JDialog) w[k]).getContentPane().getComponent(0) instanceof JOptionPane
            && text.equals(((JOptionPane) ((JDialog) w[k]).getContentPane().getComponent(0)).getMessage()))
          message = (JOptionPane) ((JDialog) w[k]).getContentPane().getComponent(0);
    }
    assertNotNull("no connection message", message);
    assertFalse(dialog[0].iv_pd.isShowing());
    message.setValue(new Integer(JOptionPane.OK_OPTION));
    dialog[0].dispose();
  }

  /** Closing the ppO2 warning writes nothing; the ppO2 control keeps the value it is given. */
  @Test
  public void closingThePpo2WarningWritesNothing() throws Exception
  {
    DoubleRadix radix = new DoubleRadix(0.0, 1.0, 0.01, Locale.US);
    radix.setValue(0.29);
    assertEquals(0.29, radix.getValue(), 0.0001);

    Properties p = TestSupport.registers(TestSupport.COM, 424242);
    p.setProperty("30", "1700");
    ServerSocketChannel dc = TestSupport.startDiveComputer(new byte[0], p);
    try
    {
      final SmartSettings s = read();
      s.setMaxPPO(1800);
      final SmartSettingsDialog[] dialog = new SmartSettingsDialog[1];
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          dialog[0] = new SmartSettingsDialog(new JFrame());
          dialog[0].loadSettingsCallback(s);
        }
      });
      // As after a load: updateView fills and shows the dialog from outside the event thread.
      dialog[0].updateView();
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          dialog[0].setVisible(false);
        }
      });
      final JDialog warning = TestSupport.open(new Runnable()
      {
        public void run()
        {
          dialog[0].iv_bt_save.doClick();
        }
      }, JDialog.class);
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          warning.dispatchEvent(new WindowEvent(warning, WindowEvent.WINDOW_CLOSING));
        }
      });
      // A save that was started sets the mode back when it is done.
      for (int i = 0; i < 100 && dialog[0].mode != 0; i++)
        Thread.sleep(100);
      assertEquals(1700, read().getMaxPPO());
      dialog[0].dispose();
    }
    finally
    {
      dc.close();
    }
  }
}
