/*
 * Stand-in for the Java IrDA stack nl.tbdev.IR (Mac path only), which no registry serves:
 * the serial link under IrLAP that the USB dongle classes of dalsavik-irsocket extend. It holds
 * only the fields and methods those classes use.
 */
package nl.tbdev.IR;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class SerialCloseable
{
  public InputStream serIn;
  public OutputStream serOut;
  public Frame dFrame = new Frame(1024);
  public byte[] lFrame = dFrame.data;
  public int state = 1;
  public int offset, pos, num, remBofs;
  public byte[] data = new byte[1024];
  public byte[] garbage = new byte[1024];
  public boolean drainPort = false;
  public Fcs fcs = new Fcs();

  public abstract Frame readFrame();

  public abstract void writeFrame(byte[] buff);

  public abstract boolean setSpeed(int speed);

  public abstract void close() throws IOException;

  public abstract boolean isClosed();

  public abstract void setTRTimeout(int timeout);

  public void display(String direction, byte[] buf, int len)
  {
  }
}
