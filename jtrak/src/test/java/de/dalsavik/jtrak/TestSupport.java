package de.dalsavik.jtrak;

import de.dalsavik.jtrak.model.LogbuchManager;
import de.dalsavik.jtrak.persistence.dz.DBConnection;
import de.dalsavik.jtrak.util.TCUtils;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import standin.DiveComputer;

/**
 * Test helpers: a scratch home folder, a program restart, a statement on the program's database,
 * a modal dialog opened and waited for, dive computer memory images made from what the parsers
 * read, and the stand-in dive computer served on the socket the tests' native library connects to.
 */
public class TestSupport
{
  public static final int PRO = 0x10, ALADIN = 0x12, COM = 0x14, TEC = 0x18, Z = 0x1C;

  /** A new, empty home folder for this JVM (surefire forks one per test class). */
  public static File freshHome() throws Exception
  {
    File home = Files.createTempDirectory(new File("target").getAbsoluteFile().toPath(), "home").toFile();
    System.setProperty("user.home", home.getPath());
    JTrakConstants.init();
    return home;
  }

  /** Closes the database and builds the manager again, as a second start of the program does. */
  public static LogbuchManager restart() throws Exception
  {
    if (LogbuchManager.getCurrent() != null)
      LogbuchManager.getCurrent().close();
    DBConnection.closeConnection();
    Field f = LogbuchManager.class.getDeclaredField("sv_manager");
    f.setAccessible(true);
    f.set(null, null);
    return LogbuchManager.createLogbuchManager();
  }

  /** Runs one statement on the program's database connection. */
  public static void sql(final String sql) throws Exception
  {
    new DBConnection()
    {
      {
        prepareStatement(sql).execute();
        close();
      }

      protected Object execute()
      {
        return null;
      }
    };
  }

  /** Opens a modal dialog on the event thread and waits until one of the given type shows. */
  public static JDialog open(final Runnable opener, Class type) throws Exception
  {
    SwingUtilities.invokeLater(opener);
    for (int i = 0; i < 100; i++)
    {
      Window[] w = Window.getWindows();
      for (int k = 0; k < w.length; k++)
        if (type.isInstance(w[k]) && w[k].isShowing())
          return (JDialog) w[k];
      Thread.sleep(100);
    }
    throw new AssertionError("dialog did not open");
  }

  /** Device ticks (0.5 s since 2000-01-01 UTC) of a time given in ms. */
  public static long ticks(long millis)
  {
    return TCUtils.getTimeToImmersion(millis);
  }

  /**
   * One dive record of the model: magic, length, start, the model's header (max depth in cm and
   * dive time in minutes where the parser reads them) and one sample per depth value, with
   * absolute depth (mbar), temperature (0.1 C) and, for the tank models, tank pressure (bar).
   */
  public static byte[] record(int model, long startTicks, int maxDepthCm, int minutes, int[] mbar, int[] tenthC, int[] bar)
  {
    int header = model == PRO ? 92 : model == ALADIN ? 108 : model == COM ? 100 : model == TEC ? 132 : 134;
    ByteArrayOutputStream samples = new ByteArrayOutputStream();
    for (int i = 0; i < mbar.length; i++)
    {
      int t = Math.round(tenthC[i] / 4f);
      int d = mbar[i] / 2;
      if (model == PRO || model == ALADIN)
      {
        samples.write(0xFE); be16(samples, t);
        samples.write(0xFC); be16(samples, d);
      }
      else
      {
        int tempSel = model == COM ? 0xC0 : 0x80;
        int tankSel = model == COM ? 0x80 : 0xC0;
        samples.write(0xFF); samples.write(tempSel); be16(samples, t);
        samples.write(0xFF); samples.write(tankSel); be16(samples, bar[i] * 4);
        samples.write(0xFF); samples.write(0x00); be16(samples, d);
      }
    }
    byte[] r = new byte[header + samples.size()];
    r[0] = (byte) 0xA5; r[1] = (byte) 0xA5; r[2] = 0x5A; r[3] = 0x5A;
    le(r, 4, r.length, 4);
    le(r, 8, startTicks, 4);
    int at = model == ALADIN ? 22 : 18;
    le(r, at, maxDepthCm, 2);
    le(r, at + 2, minutes, 2);
    System.arraycopy(samples.toByteArray(), 0, r, header, samples.size());
    return r;
  }

  /** A small dive of n samples down to about depthM metres, starting at the given time. */
  public static byte[] dive(int model, long startMillis, int depthM, int n)
  {
    int[] mbar = new int[n], temp = new int[n], bar = new int[n];
    for (int i = 0; i < n; i++)
    {
      int level = Math.min(i, n - 1 - i);
      mbar[i] = 1000 + Math.min(level * 300, depthM * 100);
      temp[i] = 220 - Math.min(level, 3) * 8;
      bar[i] = 200 - i * 5;
    }
    return record(model, ticks(startMillis), depthM * 100, n * 4 / 60 + 1, mbar, temp, bar);
  }

  /** A dive of the model as its parser reads it from a record made by dive(). */
  public static de.dalsavik.jtrak.model.dive.Dive parsed(int model, long startMillis) throws Exception
  {
    byte[] r = dive(model, startMillis, 18, 30);
    java.util.Vector v = model == COM ? de.dalsavik.jtrak.irda.SmartComDiveParser.executeParse(r, 4711, 0)
        : de.dalsavik.jtrak.irda.SmartProDiveParser.executeParse(r, 4711, 0);
    return (de.dalsavik.jtrak.model.dive.Dive) v.get(0);
  }

  private static void be16(ByteArrayOutputStream o, int v)
  {
    o.write((v >> 8) & 0xFF);
    o.write(v & 0xFF);
  }

  private static void le(byte[] b, int off, long v, int n)
  {
    for (int i = 0; i < n; i++)
      b[off + i] = (byte) (v >> (8 * i));
  }

  public static byte[] concat(byte[]... parts)
  {
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    for (byte[] p : parts)
      o.write(p, 0, p.length);
    return o.toByteArray();
  }

  /**
   * Starts the stand-in dive computer on JTRAK_IRDA_SOCKET with this image and these registers.
   * Close the returned channel to stop it.
   */
  public static ServerSocketChannel startDiveComputer(byte[] image, Properties registers) throws Exception
  {
    File dir = Files.createTempDirectory(new File("target").getAbsoluteFile().toPath(), "dc").toFile();
    File img = new File(dir, "image.bin");
    File props = new File(dir, "dc.properties");
    try (FileOutputStream o = new FileOutputStream(img))
    {
      o.write(image);
    }
    try (FileOutputStream o = new FileOutputStream(props))
    {
      registers.store(o, null);
    }
    final DiveComputer dc = new DiveComputer(img.toPath(), props.toPath());
    Path socket = Path.of(System.getenv("JTRAK_IRDA_SOCKET"));
    Files.deleteIfExists(socket);
    final ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
    server.bind(UnixDomainSocketAddress.of(socket));
    Thread t = new Thread()
    {
      public void run()
      {
        while (server.isOpen())
        {
          try (SocketChannel c = server.accept())
          {
            dc.serve(Channels.newInputStream(c), Channels.newOutputStream(c));
          }
          catch (Exception e)
          {
            // closed
          }
        }
      }
    };
    t.setDaemon(true);
    t.start();
    return server;
  }

  public static Properties registers(int model, long serial)
  {
    Properties p = new Properties();
    p.setProperty("10", String.valueOf(model));
    p.setProperty("14", String.valueOf(serial));
    return p;
  }
}
