/*
 * Drives the time zone dialog and the extra bottles dialog through their own buttons, then
 * rebuilds the manager with TestSupport.restart so the assertions read what was stored. Each
 * dialog is built by a Runnable handed to TestSupport.open, which returns the shown dialog.
 * Controls are found by walking the Swing component tree for a button by its localized text or for
 * the first combo box, or by reading private fields through reflection. press clicks on the event
 * thread and then polls until the window is gone.
 */
package de.dalsavik.jtrak.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.dalsavik.jtrak.TestSupport;
import de.dalsavik.jtrak.gui.swing.FixedTextField;
import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.model.LogbuchManager;
import de.dalsavik.jtrak.model.Profile;
import de.dalsavik.jtrak.model.dive.Dive;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The time zone and extra bottles dialogs, opened as MainFrame opens them, through their OK and
 * Cancel buttons.
 */
public class DiveDialogsTest
{
  @BeforeClass
  public static void home() throws Exception
  {
    // Runs once before any test of the class, so both tests share one home and see each other's
    // stored data.
    TestSupport.freshHome();
  }

  /** Presses the button and waits until the dialog is closed. */
  private static void press(final JDialog d, String text) throws Exception
  {
    final AbstractButton b = button(d.getContentPane(), text);
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        // doClick runs on the event thread through invokeAndWait, so the click's handlers have
        // finished before the polling starts.
        b.doClick();
      }
    });
    // Polls at most 100 times 50 ms, about five seconds, and then returns with no assertion even
    // if the dialog is still showing.
    for (int i = 0; i < 100 && d.isShowing(); i++)
      Thread.sleep(50);
  }

  private static AbstractButton button(Container c, String text)
  {
    Component[] cs = c.getComponents();
    for (int i = 0; i < cs.length; i++)
    {
      // Depth-first search in component order: the first button whose text matches wins, and null
      // comes back when none matches.
      if (cs[i] instanceof AbstractButton && text.equals(((AbstractButton) cs[i]).getText()))
        return (AbstractButton) cs[i];
      if (cs[i] instanceof Container)
      {
        AbstractButton b = button((Container) cs[i], text);
        if (b != null)
          return b;
      }
    }
    return null;
  }

  private static JComboBox combo(Container c)
  {
    Component[] cs = c.getComponents();
    for (int i = 0; i < cs.length; i++)
    {
      if (cs[i] instanceof JComboBox)
        return (JComboBox) cs[i];
      // Nested containers are searched depth-first, so a combo box inside a panel is found when no
      // earlier sibling holds one.
      if (cs[i] instanceof Container && combo((Container) cs[i]) != null)
        return combo((Container) cs[i]);
    }
    return null;
  }

  private static void selectZone(JComboBox cb, String id)
  {
    // There is no break, so if several items carry the id the last one is selected; with no match
    // the selection is left as it was.
    for (int i = 0; i < cb.getItemCount(); i++)
      if (((TimeZoneDialog.ZoneItem) cb.getItemAt(i)).zone.getID().equals(id))
        cb.setSelectedIndex(i);
  }

  @Test
  public void timeZoneOfSelectedDivesChanges() throws Exception
  {
    Profile p = LogbuchManager.createLogbuchManager().getCurrentProfile();
    // Only dives 0 and 1 are handed to the dialog; dive 2 is left out so the last assertion can
    // show the change did not spread.
    final Vector selected = new Vector();
    selected.add(p.getDave(0));
    selected.add(p.getDave(1));
    Runnable opener = new Runnable()
    {
      public void run()
      {
        new TimeZoneDialog((Frame) null, selected);
      }
    };

    JDialog d = TestSupport.open(opener, TimeZoneDialog.class);
    selectZone(combo(d.getContentPane()), "Asia/Tokyo");
    press(d, Resources.getString("mf.buttons.ok"));
    // Reopening with the same selection shows that the zone saved by OK is preselected in the
    // combo box.
    d = TestSupport.open(opener, TimeZoneDialog.class);
    assertEquals("Asia/Tokyo", ((TimeZoneDialog.ZoneItem) combo(d.getContentPane()).getSelectedItem()).zone.getID());
    selectZone(combo(d.getContentPane()), "America/Lima");
    // Lima is picked and then cancelled; the assertions after the restart show the dives still
    // carry Tokyo.
    press(d, Resources.getString("mf.buttons.cancel"));

    p = TestSupport.restart().getCurrentProfile();
    assertEquals("Asia/Tokyo", p.getDave(0).getTimeZone().getID());
    assertEquals("Asia/Tokyo", p.getDave(1).getTimeZone().getID());
    assertFalse("Asia/Tokyo".equals(p.getDave(2).getTimeZone().getID()));
  }

  private static FixedTextField field(JDialog d, String name) throws Exception
  {
    // getDeclaredField finds the private field by name, so renaming a field in
    // EquipmentExtraDialog makes this throw NoSuchFieldException.
    Field f = EquipmentExtraDialog.class.getDeclaredField(name);
    f.setAccessible(true);
    return (FixedTextField) f.get(d);
  }

  @Test
  public void secondAndDecoBottleAreKept() throws Exception
  {
    LogbuchManager m = LogbuchManager.createLogbuchManager();
    m.getCurrentProfile().addNewTauchgang();
    final Dive dive = m.getCurrentProfile().getCurrentDive();
    JDialog d = TestSupport.open(new Runnable()
    {
      public void run()
      {
        new EquipmentExtraDialog((Frame) null, dive);
      }
    }, EquipmentExtraDialog.class);
    field(d, "tf_volume_2").setText("7");
    field(d, "tf_o2_2").setText("32");
    field(d, "tf_start_2").setText("180");
    field(d, "tf_end_2").setText("60");
    field(d, "tf_start_d").setText("200");
    field(d, "tf_o2_d").setText("50");
    // A letter is inserted straight into the document; the assertion below requires it to be
    // refused so the text stays 50.
    field(d, "tf_o2_d").getDocument().insertString(0, "x", null);
    assertEquals("50", field(d, "tf_o2_d").getText());
    press(d, Resources.getString("mf.buttons.ok"));

    Profile p = TestSupport.restart().getCurrentProfile();
    Dive back = null;
    // The dive is found again by ID rather than by position; if none matches, back stays null and
    // the first assertion throws NullPointerException.
    for (int i = 0; i < p.getDivesCount(); i++)
      if (p.getDave(i).getID().equals(dive.getID()))
        back = p.getDave(i);
    // Volumes and pressures typed as whole numbers come back multiplied by 1000 (7 → 7000, 180 →
    // 180000, 200 → 200000), while the O2 values 32 and 50 are kept as typed.
    assertEquals(7000, back.getTank2Volume());
    assertEquals(32, back.getO2mixture2());
    assertEquals(180000, back.getTank2StartPressure());
    assertEquals(60000, back.getTank2EndPressure());
    assertEquals(200000, back.getTankDStartPressure());
    assertEquals(50, back.getO2mixtureD());
  }
}
