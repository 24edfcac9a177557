/*
 * Stand-in dive computer: there is no dive computer here, so this small program listens on a
 * local Unix-domain socket (the one the stand-in irsock library connects to) and answers the
 * command set the program sends, from a memory image file and a properties file.
 *
 *   java -cp stubs/target/classes standin.DiveComputer SOCKET IMAGE PROPERTIES
 *
 * IMAGE: the dive records one after another, each starting A5 A5 5A 5A, u32 record length (from
 * the magic), u32 start time in device ticks (0.5 s since 2000-01-01 UTC). Nothing else of them
 * is read here.
 * PROPERTIES: the registers, keyed by the two hex digits of the command that reads them, values
 * decimal or 0x-hex: 10 model, 14 serial number, 13 / 11 software / hardware version (BCD),
 * 19 total dives, 18 total dive time, F1 ambient pressure, 34 battery, 31 dive settings,
 * 37 max depth limit, 30 max ppO2, 38 backlight, 32 reset O2 mix, 3C 3D 3E 3F work sensitivity,
 * buzzer, tank warning, tank reserve, 43 44 ppO2 tank 2 / D, 46 47 48 O2 % tank 1 / 2 / D,
 * 49 4A 4B pairing. A missing register reads 0. A write command (read command + 0x20) changes
 * the register and is saved back to the file; writes are not answered. The clock is the host's.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class DiveComputer
{
  /** 2000-01-01 00:00 UTC in ms. */
  private static final long EPOCH_2000 = 946684800000L;

  private final byte[] image;
  private final Path propertiesFile;
  private final Properties registers = new Properties();

  public DiveComputer(Path image, Path properties) throws IOException
  {
    this.image = Files.readAllBytes(image);
    this.propertiesFile = properties;
    try (InputStream in = new FileInputStream(properties.toFile()))
    {
      registers.load(in);
    }
  }

  public static void main(String[] args) throws IOException
  {
    if (args.length != 3)
    {
      System.err.println("usage: DiveComputer SOCKET IMAGE PROPERTIES");
      System.exit(2);
    }
    DiveComputer dc = new DiveComputer(Path.of(args[1]), Path.of(args[2]));
    Path socket = Path.of(args[0]);
    Files.deleteIfExists(socket);
    try (ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX))
    {
      server.bind(UnixDomainSocketAddress.of(socket));
      System.out.println("listening on " + socket);
      while (true)
      {
        try (SocketChannel client = server.accept())
        {
          dc.serve(Channels.newInputStream(client), Channels.newOutputStream(client));
        }
        catch (IOException e)
        {
          System.err.println(e);
        }
      }
    }
  }

  /** Answers commands until the host closes the connection. */
  public void serve(InputStream rawIn, OutputStream out) throws IOException
  {
    DataInputStream in = new DataInputStream(rawIn);
    int cmd;
    while ((cmd = in.read()) >= 0)
    {
      try
      {
        answer(cmd, in, out);
      }
      catch (EOFException e)
      {
        return;
      }
      out.flush();
    }
  }

  private void answer(int cmd, DataInputStream in, OutputStream out) throws IOException
  {
    switch (cmd)
    {
      case 0x1B:
        out.write(1);
        return;
      case 0x1C:
        readLE(in, 4);
        out.write(1);
        return;
      case 0x1A:
        writeLE(out, (System.currentTimeMillis() - EPOCH_2000) / 500, 4);
        return;
      case 0xC6:
      case 0xC4:
        long last = readLE(in, 4);
        readLE(in, 4);
        byte[] data = recordsAfter(last);
        if (cmd == 0xC6)
          writeLE(out, data.length, 4);
        else
          out.write(data);
        return;
      case 0x50: case 0x51: case 0x57: case 0x5C: case 0x5E: case 0x5F:
      case 0x63: case 0x64: case 0x69: case 0x6A: case 0x6B:
        write(cmd - 0x20, readLE(in, 2));
        return;
      case 0x52: case 0x58: case 0x66: case 0x67: case 0x68:
        write(cmd - 0x20, readLE(in, 1));
        return;
      case 0x10: case 0x13: case 0x11: case 0x38: case 0x32: case 0x46: case 0x47: case 0x48:
        writeLE(out, register(cmd), 1);
        return;
      case 0x14: case 0x18:
        writeLE(out, register(cmd), 4);
        return;
      default:
        writeLE(out, register(cmd), 2);
    }
  }

  /** The records whose start time is after last, oldest first. */
  byte[] recordsAfter(long last)
  {
    java.util.TreeMap<Long, int[]> records = new java.util.TreeMap<Long, int[]>();
    int p = 0;
    while (p + 12 <= image.length)
    {
      if ((image[p] & 0xFF) == 0xA5 && (image[p + 1] & 0xFF) == 0xA5 && image[p + 2] == 0x5A && image[p + 3] == 0x5A)
      {
        int length = (int) le(image, p + 4, 4);
        long start = le(image, p + 8, 4);
        if (start > last)
          records.put(start, new int[] { p, Math.min(length, image.length - p) });
        p += Math.max(length, 4);
      }
      else
        p++;
    }
    ByteArrayOutputStream data = new ByteArrayOutputStream();
    for (int[] r : records.values())
      data.write(image, r[0], r[1]);
    return data.toByteArray();
  }

  private long register(int cmd)
  {
    String value = registers.getProperty(String.format("%02X", cmd));
    if (value == null)
      return 0;
    value = value.trim();
    return value.startsWith("0x") ? Long.parseLong(value.substring(2), 16) : Long.parseLong(value);
  }

  private void write(int register, long value) throws IOException
  {
    registers.setProperty(String.format("%02X", register), String.valueOf(value));
    try (OutputStream o = new FileOutputStream(propertiesFile.toFile()))
    {
      registers.store(o, "stand-in dive computer registers");
    }
  }

  private static long readLE(DataInputStream in, int n) throws IOException
  {
    byte[] b = new byte[n];
    in.readFully(b);
    return le(b, 0, n);
  }

  private static long le(byte[] b, int off, int n)
  {
    long v = 0;
    for (int i = n - 1; i >= 0; i--)
      v = (v << 8) | (b[off + i] & 0xFF);
    return v;
  }

  private static void writeLE(OutputStream out, long v, int n) throws IOException
  {
    for (int i = 0; i < n; i++)
      out.write((int) (v >> (8 * i)) & 0xFF);
  }
}
