package de.dalsavik.jtrak.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.dalsavik.jtrak.TestSupport;
import de.dalsavik.jtrak.model.LogbuchManager;
import de.dalsavik.jtrak.model.dive.CustomDive;
import de.dalsavik.jtrak.model.dive.Dive;

import java.lang.reflect.Field;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainFrameTest
{
  @BeforeClass
  public static void home() throws Exception
  {
    TestSupport.freshHome();
  }

  /** After a custom dive, a logged dive's dive time is no longer editable. */
  @Test
  public void durationIsLockedAgainForALoggedDive() throws Exception
  {
    final MainFrame[] frame = new MainFrame[1];
    final LogbuchManager m = LogbuchManager.createLogbuchManager();
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        frame[0] = new MainFrame(m);
      }
    });
    Field f = MainFrame.class.getDeclaredField("dd_tf_duration");
    f.setAccessible(true);
    final JTextField duration = (JTextField) f.get(frame[0]);
    final Dive logged = m.getCurrentProfile().getDave(0);
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        frame[0].enableComponents(new CustomDive((byte) 16));
      }
    });
    assertTrue(duration.isEditable());
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        frame[0].enableComponents(logged);
      }
    });
    assertFalse(duration.isEditable());
    frame[0].dispose();
  }
}
