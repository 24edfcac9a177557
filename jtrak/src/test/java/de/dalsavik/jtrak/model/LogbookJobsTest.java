package de.dalsavik.jtrak.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.dalsavik.jtrak.TestSupport;
import de.dalsavik.jtrak.model.dive.CustomDive;
import de.dalsavik.jtrak.model.dive.Dive;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The logbook, dive, buddy, type, activity and options jobs, through LogbuchManager, Profile and
 * Dive as MainFrame joins them, each checked again after a restart.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LogbookJobsTest
{
  @BeforeClass
  public static void home() throws Exception
  {
    TestSupport.freshHome();
  }

  private static Profile named(LogbuchManager m, String name)
  {
    // Linear search by name; the first match is returned, or null when none matches.
    for (int i = 0; i < m.getProfilesCount(); i++)
      if (m.getProfile(i).getName().equals(name))
        return m.getProfile(i);
    return null;
  }

  /** A new logbook as Logbook ▸ New makes it; it becomes the current one. */
  private static Profile newLogbook(LogbuchManager m, String name)
  {
    Profile p = new DefaultProfile();
    p.setName(name);
    m.addProfile(p);
    return p;
  }

  @Test
  public void a_firstStartCreatesDefaultLogbookAndNextStartOpensTheCurrentOne() throws Exception
  {
    LogbuchManager m = LogbuchManager.createLogbuchManager();
    // A first start gives one logbook holding 5 dives, 6 dive types, 8 activations and 3 buddies.
    assertEquals(1, m.getProfilesCount());
    assertEquals("My logbook", m.getCurrentProfile().getName());
    assertEquals(5, m.getCurrentProfile().getDivesCount());
    assertEquals(6, m.getCurrentProfile().getDiveTypes().size());
    assertEquals(8, m.getCurrentProfile().getActivations().size());
    assertEquals(3, m.getCurrentProfile().getPartnerList().size());

    newLogbook(m, "Red Sea");
    // The new logbook was never stored explicitly, yet it is both present and current after the
    // restart.
    m = TestSupport.restart();
    assertEquals(2, m.getProfilesCount());
    assertEquals("Red Sea", m.getCurrentProfile().getName());
    // Switching back to the first logbook is kept too: the next start opens it with its 5 dives.
    m.setCurrentProfile(named(m, "My logbook"));
    assertEquals(5, TestSupport.restart().getCurrentProfile().getDivesCount());
  }

  @Test
  public void b_logbookRenameAndRemove() throws Exception
  {
    LogbuchManager m = LogbuchManager.createLogbuchManager();
    // The rename made right after adding the logbook survives the restart without a separate store
    // call.
    newLogbook(m, "Lakes").setName("Lakes 2020");
    m = TestSupport.restart();
    assertEquals("Lakes 2020", m.getCurrentProfile().getName());

    // Profiles are removed until one remains, and then that one too; after the restart the manager
    // holds a single logbook named My logbook with no dives, unlike the 5 on a first start.
    while (m.getProfilesCount() > 1)
      m.removeCurrentProfile();
    m.removeCurrentProfile();
    m = TestSupport.restart();
    assertEquals(1, m.getProfilesCount());
    assertEquals("My logbook", m.getCurrentProfile().getName());
    assertEquals(0, m.getCurrentProfile().getDivesCount());
  }

  @Test
  public void c_newDiveEditedSavedAndDeleted() throws Exception
  {
    LogbuchManager m = LogbuchManager.createLogbuchManager();
    Profile p = newLogbook(m, "Dives");
    p.addNewTauchgang();
    p.addNewTauchgang();
    Dive d = p.getCurrentDive();
    assertTrue(d instanceof CustomDive);
    // The date is set in epoch milliseconds and must come back exactly, with no rounding.
    d.setDate(new Date(1500000000000L));
    d.setLocation("Blue Hole");
    d.setCountry("Malta");
    d.setComments("good visibility");
    d.setMaxDepth(2350);
    d.setDiveTime(47);
    d.setTankStartPressure(200000);
    d.setBottle("db.bottle.alu");
    d.store();
    assertEquals(0, d.compareTo(d));

    p = TestSupport.restart().getCurrentProfile();
    assertEquals(2, p.getDivesCount());
    // After the reload the edited dive is read back at index 0.
    Dive back = p.getDave(0);
    assertEquals("Blue Hole", back.getLocation());
    assertEquals("Malta", back.getCountry());
    assertEquals("good visibility", back.getComments());
    assertEquals(2350, back.getMaxDepth());
    assertEquals(47, back.getDiveTime());
    assertEquals(200000, back.getTankStartPressure());
    assertEquals("db.bottle.alu", back.getBottle());
    assertEquals(1500000000000L, back.getDate().getTime());

    final Vector deletedRows = new Vector();
    // Records the first row of each DELETE event the profile sends.
    p.addTableModelListener(new TableModelListener()
    {
      public void tableChanged(TableModelEvent e)
      {
        if (e.getType() == TableModelEvent.DELETE)
          deletedRows.add(new Integer(e.getFirstRow()));
      }
    });
    Vector all = new Vector(p.getTauchgangList());
    Collections.reverse(all);
    // The dives are removed in reverse order, and the events report rows 1 then 0, one event for
    // each dive with the row it held.
    p.removeDives(all);
    assertEquals("[1, 0]", deletedRows.toString());
    assertEquals(0, TestSupport.restart().getCurrentProfile().getDivesCount());
  }

  @Test
  public void d_buddyAddedRenamedAndDeletedOnlyWhenUnused() throws Exception
  {
    LogbuchManager m = LogbuchManager.createLogbuchManager();
    Profile p = newLogbook(m, "Buddies");
    p.addNewTauchgang();
    Partner anna = new Partner();
    anna.setName("Anna");
    p.addPartner(anna);
    anna.store();
    // subList(0, 1) assigns the first buddy of the list, which the test takes to be the one just
    // added.
    p.getCurrentDive().setPartners(new Vector(p.getPartnerList().subList(0, 1)));
    p.getCurrentDive().store();
    anna.setName("Anna Maria");
    // The rename is followed by setStored(false) and store, the sequence the test uses to write a
    // changed buddy again.
    anna.setStored(false);
    anna.store();

    p = TestSupport.restart().getCurrentProfile();
    Partner back = (Partner) p.getCurrentDive().getPartners().get(0);
    // The buddy read from the dive after the reload is found in the profile's list, so both loads
    // yield equal objects.
    assertTrue(p.getPartnerList().contains(back));
    try
    {
      p.removePartner(back);
      fail("a buddy of a dive was deleted");
    }
    catch (IOException e)
    {
      // refused while a dive uses it
    }
    // Once no dive refers to the buddy and the dive is stored, removal succeeds, and the count
    // after a restart is one lower.
    p.getCurrentDive().setPartners(new Vector());
    p.getCurrentDive().store();
    int before = p.getPartnerList().size();
    p.removePartner(back);
    assertEquals(before - 1, TestSupport.restart().getCurrentProfile().getPartnerList().size());
  }

  @Test
  public void e_typesAndActivitiesAddedToDiveAndDeletedOnlyWhenUnused() throws Exception
  {
    LogbuchManager m = LogbuchManager.createLogbuchManager();
    Profile p = newLogbook(m, "Types");
    p.addNewTauchgang();
    Type deep = new Type("Deep dive");
    p.addDiveType(deep);
    Activation survey = new Activation("Survey");
    p.addActivation(survey);
    // The profile is stored after the type and activation are added and before the dive refers to
    // them.
    p.store();
    Vector types = new Vector();
    types.add(deep);
    Vector activities = new Vector();
    activities.add(survey);
    p.getCurrentDive().setTypes(types);
    p.getCurrentDive().setActivities(activities);
    p.getCurrentDive().store();

    p = TestSupport.restart().getCurrentProfile();
    Dive d = p.getCurrentDive();
    assertEquals("Deep dive", d.getTypes().get(0).toString());
    assertEquals("Survey", d.getActivities().get(0).toString());
    int typeCount = p.getDiveTypes().size();
    int activationCount = p.getActivations().size();
    try
    {
      p.removeType((Type) d.getTypes().get(0));
      fail("a type of a dive was deleted");
    }
    catch (IOException e)
    {
      // refused while a dive uses it
    }
    try
    {
      p.removeActivation((Activation) d.getActivities().get(0));
      fail("an activity of a dive was deleted");
    }
    catch (IOException e)
    {
      // refused while a dive uses it
    }
    // The references are taken before the dive's lists are cleared, so they can still be removed
    // afterwards.
    Type t = (Type) d.getTypes().get(0);
    Activation a = (Activation) d.getActivities().get(0);
    d.setTypes(new Vector());
    d.setActivities(new Vector());
    d.store();
    p.removeType(t);
    p.removeActivation(a);
    p = TestSupport.restart().getCurrentProfile();
    assertEquals(typeCount - 1, p.getDiveTypes().size());
    assertEquals(activationCount - 1, p.getActivations().size());
  }

  @Test
  public void f_optionsAreKept() throws Exception
  {
    JTrakSettings s = LogbuchManager.createLogbuchManager().getJTrakSettings();
    // Every unit is set to 1 and the download option to DOWNLOAD_ALL, then stored, so the restart
    // can check each value.
    s.setUnitLength((byte) 1);
    s.setUnitPressure((byte) 1);
    s.setUnitTemperature((byte) 1);
    s.setUnitVolume((byte) 1);
    s.setUnitWeight((byte) 1);
    s.setDownloadOption(JTrakSettings.DOWNLOAD_ALL);
    s.store();
    s = TestSupport.restart().getJTrakSettings();
    assertEquals(1, s.getUnitLength());
    assertEquals(1, s.getUnitPressure());
    assertEquals(1, s.getUnitTemperature());
    assertEquals(1, s.getUnitVolume());
    assertEquals(1, s.getUnitWeight());
    // getDownloadOption is true for DOWNLOAD_ALL, and the last assertion shows it is false after
    // DOWNLOAD_NEW is stored.
    assertTrue(s.getDownloadOption());
    s.setDownloadOption(JTrakSettings.DOWNLOAD_NEW);
    s.store();
    assertFalse(TestSupport.restart().getJTrakSettings().getDownloadOption());
  }
}
