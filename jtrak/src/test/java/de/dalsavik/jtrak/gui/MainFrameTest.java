/*
 * Exercises MainFrame, DynamicListModel and ProfileMainChart. The frame is built on the event
 * thread by open, and every later call that changes its components is also sent through
 * invokeAndWait, so the assertions after it see the finished state. One test toggles the private
 * duration field through enableComponents, one makes a save fail by renaming the TAUCHGANG table
 * with TestSupport.sql and renaming it back in finally, and one checks a list's selection and that
 * the chart paints into a tiny image.
 */
package de.dalsavik.jtrak.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.dalsavik.jtrak.TestSupport;
import de.dalsavik.jtrak.model.LogbuchManager;
import de.dalsavik.jtrak.model.dive.CustomDive;
import de.dalsavik.jtrak.model.dive.Dive;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JList;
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

  /** Builds the main window on the event thread, as the start class does. */
  private static MainFrame open(final LogbuchManager m) throws Exception
  {
    // A one-element array lets the anonymous Runnable hand the frame back; invokeAndWait returns
    // only after run has finished, so frame[0] is set by then.
    final MainFrame[] frame = new MainFrame[1];
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        frame[0] = new MainFrame(m);
      }
    });
    return frame[0];
  }

  /** After a custom dive, a logged dive's dive time is no longer editable. */
  @Test
  public void durationIsLockedAgainForALoggedDive() throws Exception
  {
    final LogbuchManager m = LogbuchManager.createLogbuchManager();
    final MainFrame frame = open(m);
    // The duration field is private, so it is read by reflection; renaming it in MainFrame breaks
    // this line.
    Field f = MainFrame.class.getDeclaredField("dd_tf_duration");
    f.setAccessible(true);
    final JTextField duration = (JTextField) f.get(frame);
    final Dive logged = m.getCurrentProfile().getDave(0);
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        // The custom dive is shown first so the field is known to be editable; only then does
        // showing the logged dive prove that it locks again.
        frame.enableComponents(new CustomDive((byte) 16));
      }
    });
    assertTrue(duration.isEditable());
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        frame.enableComponents(logged);
      }
    });
    assertFalse(duration.isEditable());
    frame.dispose();
  }

  /** A dive that cannot be stored is reported and stays marked as edited. */
  @Test
  public void aFailedSaveIsShownAndKeepsTheEdits() throws Exception
  {
    final LogbuchManager m = LogbuchManager.createLogbuchManager();
    final MainFrame frame = open(m);
    frame.setGuiEdited(true);
    // With the dive table renamed, the save inside accept fails; the finally block renames it
    // back, since later tests in this class share the same database.
    TestSupport.sql("ALTER TABLE TAUCHGANG RENAME TO TAUCHGANG_AWAY");
    try
    {
      // TestSupport.open waits for the error dialog that the failed save raises, and returns it so
      // it can be closed here.
      final JDialog message = TestSupport.open(new Runnable()
      {
        public void run()
        {
          frame.accept();
        }
      }, JDialog.class);
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          message.dispose();
        }
      });
      assertTrue(frame.isGuiEdited());
    }
    finally
    {
      TestSupport.sql("ALTER TABLE TAUCHGANG_AWAY RENAME TO TAUCHGANG");
      frame.dispose();
    }
  }

  /** Adding to a list keeps the selected row, and a chart squeezed below its margins paints. */
  @Test
  public void listsAndChartFollowTheirComponents() throws Exception
  {
    DynamicListModel model = new DynamicListModel(new Vector(Arrays.asList(new String[] { "Anna", "Ben" })));
    JList list = new JList(model);
    list.setSelectedIndex(0);
    model.addElement("Carl");
    // After an element is appended, the selection is still the single index 0.
    assertEquals("[0]", Arrays.toString(list.getSelectedIndices()));

    LogbuchManager m = LogbuchManager.createLogbuchManager();
    m.getCurrentProfile().setCurrentDive(0, false);
    ProfileMainChart chart = new ProfileMainChart(m);
    // There is no assertion: the test fails only if paint throws on a 60 by 40 area.
    chart.setSize(60, 40);
    Graphics g = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB).getGraphics();
    g.setClip(0, 0, 60, 40);
    chart.paint(g);
  }
}
