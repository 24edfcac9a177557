/*
 * Downloads dives from a local ServerSocketChannel served by TestSupport.startDiveComputer, built
 * from dive records and a register table per model. receive runs LogbuchManager.reciveNewDives
 * with a progress dialog while an Observer collects every event argument, and returns the received
 * dives only if DIVES_RECIVED was sent. The dives are added with addDiveList, then the manager is
 * rebuilt with restart and the stored dives are filtered by device serial. Further tests check
 * that a second download offers only the dive not yet stored, and that no computer gives
 * IRDA_ERROR.
 */
package de.dalsavik.jtrak.irda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dalsavik.jtrak.TestSupport;
import de.dalsavik.jtrak.gui.IrDAProgressDialog;
import de.dalsavik.jtrak.model.JTrakSettings;
import de.dalsavik.jtrak.model.LogbuchManager;
import de.dalsavik.jtrak.model.dive.AladinDive;
import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.model.dive.SmartComDive;
import de.dalsavik.jtrak.model.dive.SmartProDive;
import de.dalsavik.jtrak.model.dive.SmartTecDive;
import de.dalsavik.jtrak.model.dive.SmartZDive;

import java.nio.channels.ServerSocketChannel;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JFrame;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Downloads from the stand-in dive computer through LogbuchManager.reciveNewDives, with the
 * progress dialog MainFrame hands it, and adds the dives as the dive chooser does.
 */
public class DownloadTest
{
  /**
   * T0 is a fixed time in epoch milliseconds and DAY one day in milliseconds; dives are spaced by
   * whole days from T0.
   */
  private static final long T0 = 1590998400000L; // 2020-06-01 08:00 UTC
  private static final long DAY = 86400000L;

  @BeforeClass
  public static void home() throws Exception
  {
    TestSupport.freshHome();
  }

  /** Runs a download as the IrDA button does; returns the offered dives and the event sent. */
  static Vector receive(LogbuchManager m, final Vector events)
  {
    // Collects every argument the manager sends to its observers during the download, in order.
    Observer o = new Observer()
    {
      public void update(Observable obs, Object arg)
      {
        events.add(arg);
      }
    };
    m.addObserver(o);
    // The download has finished when this call returns; removing the observer right after keeps
    // later downloads on the same manager from adding to this vector.
    m.reciveNewDives(new IrDAProgressDialog((JFrame) null, "id.title", m));
    m.deleteObserver(o);
    // A copy of getRecivedDives is returned only when DIVES_RECIVED was sent; on any other outcome
    // the result is empty.
    return events.contains(LogbuchManager.DIVES_RECIVED) ? new Vector(m.getRecivedDives()) : new Vector();
  }

  private static Vector devicesDives(LogbuchManager m, long serial)
  {
    Vector v = new Vector();
    Vector all = m.getCurrentProfile().getTauchgangList();
    for (int i = 0; i < all.size(); i++)
      if (((Dive) all.get(i)).getDeviceID() == serial)
        v.add(all.get(i));
    return v;
  }

  private void downloadTwoDives(int model, Class diveClass, boolean tank) throws Exception
  {
    // The serial 5000 + model differs per model, keeping each model's dives apart in the shared
    // logbook.
    long serial = 5000 + model;
    ServerSocketChannel dc = TestSupport.startDiveComputer(TestSupport.concat(
        TestSupport.dive(model, T0, 20, 40), TestSupport.dive(model, T0 + DAY, 12, 30)),
        TestSupport.registers(model, serial));
    try
    {
      LogbuchManager m = LogbuchManager.createLogbuchManager();
      Vector got = receive(m, new Vector());
      assertEquals(2, got.size());
      m.getCurrentProfile().addDiveList(got, true);

      Vector stored = devicesDives(TestSupport.restart(), serial);
      assertEquals(2, stored.size());
      // Every model's dive is cast to SmartProDive, so all five dive classes must be SmartProDive
      // or a subclass of it.
      SmartProDive d = (SmartProDive) stored.get(0);
      assertEquals(diveClass, d.getClass());
      // The stored date may differ from T0 by up to one second.
      assertTrue(Math.abs(d.getDate().getTime() - T0) <= 1000);
      assertEquals(2000, d.getMaxDepth());
      assertEquals(3, d.getDiveTime());
      assertEquals(40, d.getDepth_1mbar_Range().length);
      // The assertions fix the decoded profile: 40 samples, sample 20 equal to 3000, and a first
      // temperature of 220.
      assertEquals(3000, d.getDepth_1mbar_Range()[20]);
      assertEquals(220, d.getTempTrend_01C_Range()[0]);
      if (tank)
        assertEquals(200 * 4, ((SmartComDive) d).getTank_250mb_res()[0]);
      // The second dive was built with 12, and its max depth comes back as 12 * 100 = 1200.
      assertEquals(12 * 100, ((Dive) stored.get(1)).getMaxDepth());
    }
    finally
    {
      dc.close();
    }
  }

  @Test
  public void downloadsSmartPro() throws Exception
  {
    downloadTwoDives(TestSupport.PRO, SmartProDive.class, false);
  }

  @Test
  public void downloadsAladin() throws Exception
  {
    downloadTwoDives(TestSupport.ALADIN, AladinDive.class, false);
  }

  @Test
  public void downloadsSmartCom() throws Exception
  {
    downloadTwoDives(TestSupport.COM, SmartComDive.class, true);
  }

  @Test
  public void downloadsSmartTec() throws Exception
  {
    downloadTwoDives(TestSupport.TEC, SmartTecDive.class, true);
  }

  @Test
  public void downloadsSmartZ() throws Exception
  {
    downloadTwoDives(TestSupport.Z, SmartZDive.class, true);
  }

  @Test
  public void offersOnlyDivesNotInTheLogbook() throws Exception
  {
    long serial = 777;
    byte[] first = TestSupport.dive(TestSupport.COM, T0, 10, 20);
    byte[] second = TestSupport.dive(TestSupport.COM, T0 + DAY, 10, 20);
    byte[] third = TestSupport.dive(TestSupport.COM, T0 + 2 * DAY, 10, 20);
    LogbuchManager m = LogbuchManager.createLogbuchManager();
    ServerSocketChannel dc = TestSupport.startDiveComputer(TestSupport.concat(first, second), TestSupport.registers(TestSupport.COM, serial));
    // The first download of two dives is added to the logbook before the computer is closed and
    // started again with three.
    m.getCurrentProfile().addDiveList(receive(m, new Vector()), true);
    dc.close();

    dc = TestSupport.startDiveComputer(TestSupport.concat(first, second, third), TestSupport.registers(TestSupport.COM, serial));
    try
    {
      // With DOWNLOAD_NEW, only the third dive, at T0 + 2 * DAY, is offered.
      m.getJTrakSettings().setDownloadOption(JTrakSettings.DOWNLOAD_NEW);
      Vector got = receive(m, new Vector());
      assertEquals(1, got.size());
      assertTrue(Math.abs(((Dive) got.get(0)).getDate().getTime() - (T0 + 2 * DAY)) <= 1000);

      m.getJTrakSettings().setDownloadOption(JTrakSettings.DOWNLOAD_ALL);
      // With DOWNLOAD_ALL the offered count asserted is still one.
      assertEquals(1, receive(m, new Vector()).size());
    }
    finally
    {
      dc.close();
    }
  }

  @Test
  public void reportsConnectionErrorWithoutDevice() throws Exception
  {
    Vector events = new Vector();
    // No computer is started, so the download ends with IRDA_ERROR among the events and no dives.
    assertEquals(0, receive(LogbuchManager.createLogbuchManager(), events).size());
    assertTrue(events.contains(LogbuchManager.IRDA_ERROR));
  }
}
