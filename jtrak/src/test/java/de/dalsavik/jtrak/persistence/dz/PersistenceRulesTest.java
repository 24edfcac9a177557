/*
 * Exercises the logbook model against its database, then inspects the tables directly. count runs
 * one SQL count through an anonymous DBConnection, so each test can compare row numbers before and
 * after a store. TestSupport.restart reads values back from a fresh load. The failure test renames
 * tables away to force SQL errors and renames them back in finally blocks, so later steps still
 * find them.
 */
package de.dalsavik.jtrak.persistence.dz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.dalsavik.jtrak.TestSupport;
import de.dalsavik.jtrak.model.LogbuchManager;
import de.dalsavik.jtrak.model.Partner;
import de.dalsavik.jtrak.model.Profile;
import de.dalsavik.jtrak.model.dive.Dive;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the logbook jobs rest on: unique ids, settings and a dive's links replaced rather
 * than appended, restored activations not written twice, storeNoNotify silent, database failures
 * handed on to the caller.
 */
public class PersistenceRulesTest
{
  /**
   * JUnit runs this once for the whole class, so all tests share one home and see each other's
   * rows.
   */
  @BeforeClass
  public static void home() throws Exception
  {
    TestSupport.freshHome();
  }

  /** Counts rows with a query of one parameter (or none). */
  private static int count(final String sql, final Timestamp param) throws Exception
  {
    // The anonymous subclass supplies only the query; the finally block below closes the
    // connection even when the query throws.
    DBConnection dz = new DBConnection()
    {
      protected Object execute() throws Exception
      {
        PreparedStatement ps = prepareStatement(sql);
        // A null param means the SQL has no placeholder, as in the settings and activations
        // counts.
        if (param != null)
          ps.setTimestamp(1, param);
        ResultSet rs = ps.executeQuery();
        // COUNT(*) yields exactly one row, so the result of next is not checked.
        rs.next();
        return new Integer(rs.getInt(1));
      }
    };
    try
    {
      return ((Integer) dz.execute()).intValue();
    }
    finally
    {
      dz.close();
    }
  }

  @Test
  public void idsAreUniqueAndRising()
  {
    // Each of 2000 ids must be strictly later in milliseconds than the one before, so two ids
    // within one millisecond fail the test.
    Timestamp last = DBConnection.getOID();
    for (int i = 0; i < 2000; i++)
    {
      Timestamp next = DBConnection.getOID();
      assertTrue(next.getTime() > last.getTime());
      last = next;
    }
  }

  @Test
  public void settingsAreReplacedNotAppended() throws Exception
  {
    LogbuchManager m = LogbuchManager.createLogbuchManager();
    // If store appended, each key below would count 2 after these two calls.
    m.getJTrakSettings().store();
    m.getJTrakSettings().store();
    assertEquals(1, count("SELECT COUNT(*) FROM TABLE_JTRAK_SETTINGS WHERE KEY = 'UNIT_LENGTH'", null));
    assertEquals(1, count("SELECT COUNT(*) FROM TABLE_JTRAK_SETTINGS WHERE KEY = 'CURRENT_PROFILE'", null));
  }

  @Test
  public void aDivesLinksAreReplacedOnStore() throws Exception
  {
    Profile p = LogbuchManager.createLogbuchManager().getCurrentProfile();
    Dive d = p.getCurrentDive();
    // The first check expects 3 link rows, so the profile must hold three partners here.
    d.setPartners(new Vector(p.getPartnerList()));
    d.setTypes(new Vector(p.getDiveTypes()));
    d.store();
    assertEquals(3, count("SELECT COUNT(*) FROM PARTNER_TAUCHGANG WHERE TAUHGANG_REF = ?", d.getID()));
    Vector one = new Vector();
    one.add(p.getPartnerList().get(1));
    d.setPartners(one);
    d.setTypes(new Vector());
    d.store();
    // Counts of 1 and 0 show that the second store dropped the earlier links rather than adding to
    // them.
    assertEquals(1, count("SELECT COUNT(*) FROM PARTNER_TAUCHGANG WHERE TAUHGANG_REF = ?", d.getID()));
    assertEquals(0, count("SELECT COUNT(*) FROM TABLE_TYPEDIVE WHERE TYPEDIVE_DIVE_REF = ?", d.getID()));
    // Reading the kept partner back after a reload proves the link reached the database.
    assertEquals(((Partner) one.get(0)).getName(),
        ((Partner) TestSupport.restart().getCurrentProfile().getCurrentDive().getPartners().get(0)).getName());
  }

  @Test
  public void restoredActivationsAreNotStoredAgain() throws Exception
  {
    // After restart every activation came from the database, so store should find nothing new to
    // write.
    Profile p = TestSupport.restart().getCurrentProfile();
    int before = count("SELECT COUNT(*) FROM TABLE_ACTIVATIONS", null);
    p.store();
    assertEquals(before, count("SELECT COUNT(*) FROM TABLE_ACTIVATIONS", null));
    assertEquals(8, TestSupport.restart().getCurrentProfile().getActivations().size());
  }

  @Test
  public void storeNoNotifyTellsNoObserver() throws Exception
  {
    Dive d = LogbuchManager.createLogbuchManager().getCurrentProfile().getCurrentDive();
    final Vector events = new Vector();
    d.addObserver(new Observer()
    {
      public void update(Observable o, Object arg)
      {
        events.add(arg);
      }
    });
    d.setComments("quiet");
    // The changed comment is stored without any notification; the store after the next change must
    // send exactly one.
    d.storeNoNotify();
    assertEquals(0, events.size());
    d.setComments("loud");
    d.store();
    assertEquals(1, events.size());
  }

  @Test
  public void failuresToStoreOrReadReachTheCaller() throws Exception
  {
    Profile p = LogbuchManager.createLogbuchManager().getCurrentProfile();
    Dive d = p.getCurrentDive();
    d.setComments("no table");
    TestSupport.sql("ALTER TABLE TAUCHGANG RENAME TO TAUCHGANG_AWAY");
    try
    {
      d.storeNoNotify();
      fail("a dive stored without its table");
    }
    catch (IOException e)
    {
      // told
    }
    finally
    {
      TestSupport.sql("ALTER TABLE TAUCHGANG_AWAY RENAME TO TAUCHGANG");
    }

    TestSupport.sql("ALTER TABLE TABLE_TYPEDIVE RENAME TO TYPEDIVE_AWAY");
    try
    {
      d.restore();
      fail("a dive's types read without their table");
    }
    catch (IOException e)
    {
      // told
    }
    finally
    {
      TestSupport.sql("ALTER TABLE TYPEDIVE_AWAY RENAME TO TABLE_TYPEDIVE");
    }

    TestSupport.sql("ALTER TABLE TABLE_TYPES RENAME TO TYPES_AWAY");
    try
    {
      // Clears the restored flag so restore goes to the database again, which the fail below
      // depends on.
      p.setRestored(false);
      p.restore();
      fail("a logbook's types read without their table");
    }
    catch (IOException e)
    {
      // told
    }
    finally
    {
      TestSupport.sql("ALTER TABLE TYPES_AWAY RENAME TO TABLE_TYPES");
    }
    // Reloads from the renamed-back tables for the tests that follow.
    TestSupport.restart();
  }
}
