/*
 * Drives import and export through LogbuchManager and MainFrame with generated data. ttce builds a
 * TTCE dump byte by byte around records from TestSupport.dive, and file writes it into the home
 * directory. importTTCE waits for the manager's DiveAdded notification, and after a restart
 * fromDevice picks out a single imported dive by its start time. The DAN tests write a parsed dive
 * and read it back. The Excel test checks the written workbook with POI, then runs Logbook ▸
 * Export through the real menu item and file chooser.
 */
package de.dalsavik.jtrak.persistence.ie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.dalsavik.jtrak.TestSupport;
import de.dalsavik.jtrak.gui.MainFrame;
import de.dalsavik.jtrak.irda.SmartTecDiveParser;
import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.model.LogbuchManager;
import de.dalsavik.jtrak.model.Profile;
import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.model.dive.SmartComDive;
import de.dalsavik.jtrak.model.dive.SmartProDive;
import de.dalsavik.jtrak.model.dive.SmartTecDive;
import de.dalsavik.jtrak.persistence.ie.dan.DANReader;
import de.dalsavik.jtrak.persistence.ie.dan.DANWriter;
import de.dalsavik.jtrak.persistence.ie.excel.ExcelWriter;
import de.dalsavik.jtrak.persistence.ie.ttce.ImportTTCETask;
import de.dalsavik.jtrak.taskmanager.ProgressDialog;
import de.dalsavik.jtrak.taskmanager.ProgressPane;
import de.dalsavik.jtrak.taskmanager.Task;
import de.dalsavik.jtrak.util.TCUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logbook ▸ Import (TTCE and DAN files) and Logbook ▸ Export (Excel) as MainFrame calls them.
 */
public class ImportExportTest
{
  private static final long T0 = 1262340000000L; // 2010-01-01 10:00 UTC

  @BeforeClass
  public static void home() throws Exception
  {
    TestSupport.freshHome();
    // Once the export's file chooser has had the focus, the import's progress window taking it
    // while its task ends can deadlock the task thread with the event thread.
    ProgressDialog.instance().setFocusableWindowState(false);
  }

  /** A TTCE (.asd) dump, version 4, whose log entries hold the given Smart Com / Pro dives. */
  static byte[] ttce(int model, long[] starts)
  {
    // All multi-byte fields go through le, least significant byte first, so le(o, 4, 2) writes 04
    // 00.
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    le(o, 4, 2);                        // version
    le(o, 0, 2);                        // no extra bytes
    le(o, 0, 4);                        // empty string
    o.write(new byte[16], 0, 16);
    le(o, 0, 4);
    o.write(new byte[12], 0, 12);
    for (int i = 0; i < 5; i++)
      le(o, 0, 2);                      // five empty string lists
    o.write(new byte[4], 0, 4);
    le(o, starts.length, 2);            // log entries
    for (int e = 0; e < starts.length; e++)
    {
      // Only the first entry is preceded by FF FF, two 16-bit fields and the characters CLog; each
      // later entry starts with 01 80 instead.
      if (e == 0)
      {
        o.write(0xFF); o.write(0xFF); le(o, 1, 2); le(o, 4, 2);
        o.write('C'); o.write('L'); o.write('o'); o.write('g');
      }
      else
      {
        o.write(0x01); o.write(0x80);
      }
      le(o, model, 2);                  // computer
      // Pro records carry 92 header bytes before their samples and other models 100, so only bytes
      // from headerSize on count as profile.
      int headerSize = model == TestSupport.PRO ? 92 : 100;
      byte[] rec = TestSupport.dive(model, starts[e], 18, 30);
      byte[] header = new byte[175];
      System.arraycopy(rec, 8, header, 10, 4);   // immersion
      // Little-endian 08 07 is 0x0708, that is 7 × 256 + 8 = 1800, the max depth both import tests
      // expect.
      header[36] = 0x08; header[37] = 0x07;      // max depth 1800 cm
      header[38] = 3;                            // dive time
      // The sample byte count goes into the last four of the 175 header bytes (171 to 174); for
      // example, a 130-byte Pro record gives 130 − 92 = 38.
      le(header, 171, rec.length - headerSize);         // profile size
      o.write(header, 0, header.length);
      o.write(rec, headerSize, rec.length - headerSize);       // the samples
    }
    return o.toByteArray();
  }

  /**
   * Keeps only the low n bytes of v; bits above 8·n are dropped.
   */
  private static void le(ByteArrayOutputStream o, long v, int n)
  {
    for (int i = 0; i < n; i++)
      o.write((int) (v >> (8 * i)) & 0xFF);
  }

  /**
   * Always writes four bytes starting at off, overwriting what is there.
   */
  private static void le(byte[] b, int off, long v)
  {
    for (int i = 0; i < 4; i++)
      b[off + i] = (byte) (v >> (8 * i));
  }

  private static File file(String name, byte[] data) throws Exception
  {
    // FileOutputStream replaces any earlier file of the same name in the shared home.
    File f = new File(System.getProperty("user.home"), name);
    FileOutputStream out = new FileOutputStream(f);
    out.write(data);
    out.close();
    return f;
  }

  /** Imports as MainFrame does and waits until the main window would be told. */
  private static void importTTCE(LogbuchManager m, File f) throws Exception
  {
    // The latch lets the test wait up to 20 s for the DiveAdded notification, whichever thread
    // sends it.
    final CountDownLatch added = new CountDownLatch(1);
    Observer o = new Observer()
    {
      public void update(Observable obs, Object arg)
      {
        if (arg == "DiveAdded")
          added.countDown();
      }
    };
    m.addObserver(o);
    m.importTTCEFile(f);
    assertTrue("the main window was not told", added.await(20, TimeUnit.SECONDS));
    // Removes the observer so later imports through the same manager don't reach this spent latch.
    m.deleteObserver(o);
  }

  private static Vector fromDevice(Profile p, long importTicks)
  {
    Vector v = new Vector();
    for (int i = 0; i < p.getDivesCount(); i++)
      if (Math.abs(p.getDave(i).getDate().getTime() - importTicks) <= 1000)
        v.add(p.getDave(i));
    return v;
  }

  @Test
  public void ttceImportShowsItsDivesAtOnce() throws Exception
  {
    LogbuchManager m = LogbuchManager.createLogbuchManager();
    int before = m.getCurrentProfile().getDivesCount();
    importTTCE(m, file("com.asd", ttce(TestSupport.COM, new long[] { T0, T0 + 86400000L, T0 + 2 * 86400000L })));
    // The count is checked before any reload, so the current profile must already hold the three
    // new dives.
    assertEquals(before + 3, m.getCurrentProfile().getDivesCount());
    Profile p = TestSupport.restart().getCurrentProfile();
    Vector v = fromDevice(p, T0);
    assertEquals(1, v.size());
    SmartComDive d = (SmartComDive) v.get(0);
    assertEquals(1800, d.getMaxDepth());
    assertEquals(800, d.getTank_250mb_res()[0]);
    // The same total after the reload shows that no dive was stored twice.
    assertEquals(before + 3, p.getDivesCount());
  }

  @Test
  public void ttceImportOfSmartProDives() throws Exception
  {
    LogbuchManager m = LogbuchManager.createLogbuchManager();
    // Ten days after T0 keeps these dives apart from those of the other tests in the shared home.
    long t = T0 + 10 * 86400000L;
    importTTCE(m, file("pro.asd", ttce(TestSupport.PRO, new long[] { t, t + 86400000L })));
    Vector v = fromDevice(TestSupport.restart().getCurrentProfile(), t);
    assertEquals(1, v.size());
    SmartProDive d = (SmartProDive) v.get(0);
    // Demands exactly SmartProDive, not a subclass of it.
    assertEquals(SmartProDive.class, d.getClass());
    assertEquals(1800, d.getMaxDepth());
    assertEquals(30, d.getDepth_1mbar_Range().length);
    assertEquals(220, d.getTempTrend_01C_Range()[0]);
  }

  @Test
  public void aFileWithoutKnownDivesGivesTheMessageAndChangesNothing() throws Exception
  {
    LogbuchManager m = LogbuchManager.createLogbuchManager();
    int before = m.getCurrentProfile().getDivesCount();
    // Text that is no dump at all, and a valid version-4 dump with zero log entries.
    byte[][] files = { "not a dump".getBytes(), ttce(TestSupport.COM, new long[0]) };
    for (int k = 0; k < files.length; k++)
    {
      // The task runs on its own thread, not through LogbuchManager, so the test can read the
      // pane's border title.
      final ImportTTCETask task = new ImportTTCETask(file("text" + k + ".asd", files[k]));
      ProgressPane pane = new ProgressPane(task);
      task.init(pane);
      Thread run = new Thread()
      {
        public void run()
        {
          task.runTask();
        }
      };
      run.start();
      String message = Resources.getString("messages.error");
      // Polls up to 100 times at 100 ms, about 10 s, until the titled border shows the error
      // message.
      for (int i = 0; i < 100 && !message.equals(((TitledBorder) pane.getBorder()).getTitle()); i++)
        Thread.sleep(100);
      assertEquals(message, ((TitledBorder) pane.getBorder()).getTitle());
      // Cancel stands in for the user closing the message; join then waits up to 10 s for the task
      // thread.
      task.userCallback(Task.CALLBACK_CANCEL);
      run.join(10000);
    }
    // Neither file may have added a dive.
    assertEquals(before, m.getCurrentProfile().getDivesCount());
  }

  @Test
  public void danImportShowsItsDiveWithProfile() throws Exception
  {
    LogbuchManager m = LogbuchManager.createLogbuchManager();
    // Thirty days after T0 keeps this dive apart from the others in the shared home.
    SmartComDive com = (SmartComDive) TestSupport.parsed(TestSupport.COM, T0 + 30 * 86400000L);
    File f = new File(System.getProperty("user.home"), "dive.zxu");
    new DANWriter(com, f).write();
    final Vector events = new Vector();
    m.addObserver(new Observer()
    {
      public void update(Observable obs, Object arg)
      {
        events.add(arg);
      }
    });
    m.importDANFile(f);
    // No latch here: the events are checked right after importDANFile returns, so DiveAdded must
    // already have arrived.
    assertTrue(events.contains("DiveAdded"));
    Vector v = fromDevice(TestSupport.restart().getCurrentProfile(), com.getDate().getTime());
    assertEquals(1, v.size());
    SmartComDive back = (SmartComDive) v.get(0);
    assertEquals(com.getDeviceID(), back.getDeviceID());
    // An equal number of depth samples shows the profile came through, not only the header.
    assertEquals(com.getDepth_1mbar_Range().length, back.getDepth_1mbar_Range().length);
  }

  @Test
  public void danWriterAndReaderRoundTripASmartComDive() throws Exception
  {
    SmartComDive com = (SmartComDive) TestSupport.parsed(TestSupport.COM, T0);
    File f = new File(System.getProperty("user.home"), "round.zxu");
    new DANWriter(com, f).write();
    // On Linux /proc/self/fd lists this process's open descriptors; none may resolve to the
    // written file.
    File[] fds = new File("/proc/self/fd").listFiles();
    for (int i = 0; i < fds.length; i++)
      assertFalse("the file is left open", f.getCanonicalFile().equals(fds[i].getCanonicalFile()));
    Vector dives = new DANReader(new FileInputStream(f)).parse();
    assertEquals(1, dives.size());
    SmartComDive back = (SmartComDive) dives.get(0);
    // Dates are compared in whole seconds, so only sub-second parts may differ.
    assertEquals(com.getDate().getTime() / 1000, back.getDate().getTime() / 1000);
    assertEquals(com.getMaxDepth(), back.getMaxDepth());
    assertEquals(com.getDiveTime(), back.getDiveTime());
    for (int i = 0; i < com.getDepth_1mbar_Range().length; i++)
    {
      assertEquals(com.getDepth_1mbar_Range()[i], back.getDepth_1mbar_Range()[i]);
      assertEquals(com.getTempTrend_01C_Range()[i], back.getTempTrend_01C_Range()[i]);
      // Tank values are compared after dividing by 4; for example, 801 and 803 both give 200 and
      // pass.
      assertEquals(com.getTank_250mb_res()[i] / 4, back.getTank_250mb_res()[i] / 4);
    }
    assertEquals(Dive.IMPORT_OPTION_DAN_IMPORT, back.getImportOption());
  }

  @Test
  public void excelExportWritesASheetPerSelectedDive() throws Exception
  {
    LogbuchManager m = LogbuchManager.createLogbuchManager();
    SmartTecDive tec = (SmartTecDive) SmartTecDiveParser.executeParse(TestSupport.dive(TestSupport.TEC, T0 + 2 * 86400000L, 18, 30), 4711, 0).get(0);
    byte[] tanks = new byte[tec.getLength()];
    // Marks the first 15 samples with tank 1 and the rest with tank 2, which the Tec sheet must
    // name in its header.
    Arrays.fill(tanks, 0, 15, (byte) 1);
    Arrays.fill(tanks, 15, tanks.length, (byte) 2);
    tec.setAllarmsAttentionsZ(tanks);
    // Three dives of three models yield three sheets, one per dive, in this order.
    Object[] selected = { TestSupport.parsed(TestSupport.COM, T0), TestSupport.parsed(TestSupport.PRO, T0 + 86400000L), tec };
    String filename = new File(System.getProperty("user.home"), "export").getPath();
    filename += "." + new de.dalsavik.jtrak.persistence.ie.excel.ExcelFilter().getDefaultExt();
    new ExcelWriter(selected, new File(filename), m.getJTrakSettings()).write();
    HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(filename));
    assertEquals(3, wb.getNumberOfSheets());
    HSSFSheet com = wb.getSheetAt(0);
    // Data starts at row 5 (read below), so a last row index of 5 + 29 means 30 data rows.
    assertEquals(5 + 29, com.getLastRowNum());
    assertEquals(Resources.getString("mf.table.time"), com.getRow(3).getCell(0).getStringCellValue());
    assertTrue(com.getRow(3).getCell(1).getStringCellValue().startsWith(Resources.getString("chart.depth")));
    assertTrue(com.getRow(3).getCell(2).getStringCellValue().startsWith(Resources.getString("chart.temp")));
    assertEquals(Resources.getString("ss.txt.tank_reserve") + " [bar]", com.getRow(3).getCell(4).getStringCellValue());
    // Row 5 is the first sample row; column 2 holds the temperature and column 4 the tank reserve.
    assertEquals(22.0, com.getRow(5).getCell(2).getNumericCellValue(), 0.01);
    // The column is headed [bar]; at 250 mbar per raw step, 200 bar is a raw value of 800.
    assertEquals(200.0, com.getRow(5).getCell(4).getNumericCellValue(), 0.01);
    // getLastCellNum is one past the last index, so the Pro title row has 3 cells, while the Com
    // row reaches column 4.
    assertEquals(3, wb.getSheetAt(1).getRow(3).getLastCellNum());
    assertEquals("Tank 1", wb.getSheetAt(2).getRow(4).getCell(4).getStringCellValue());
    assertEquals("Tank 2", wb.getSheetAt(2).getRow(4).getCell(5).getStringCellValue());

    // Logbook > Export with a name without extension, in a folder whose name holds a dot.
    final MainFrame frame = new MainFrame(m);
    // The menu item is private, so reflection fetches it and the test clicks the same item a user
    // would.
    Field f = MainFrame.class.getDeclaredField("iv_mi_logbook_export");
    f.setAccessible(true);
    final JMenuItem export = (JMenuItem) f.get(frame);
    JDialog d = TestSupport.open(new Runnable()
    {
      public void run()
      {
        export.doClick();
      }
    }, JDialog.class);
    // The chooser is the dialog's first content component.
    final JFileChooser c = (JFileChooser) d.getContentPane().getComponent(0);
    // The dot is only in the folder name, so "log" itself has no extension, and the check at the
    // end expects .xls to be added.
    final File dir = new File(System.getProperty("user.home"), "a.b");
    dir.mkdir();
    // invokeAndWait runs the selection and approval on the event thread and blocks until both
    // return.
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        c.setSelectedFile(new File(dir, "log"));
        c.approveSelection();
      }
    });
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        frame.dispose();
      }
    });
    // The export must have written log.xls inside the dotted folder.
    assertTrue(new File(dir, "log.xls").isFile());
  }
}
