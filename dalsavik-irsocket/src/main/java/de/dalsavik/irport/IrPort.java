/*
 * Finds the first attached infrared dongle from a fixed list of vendor and product ID pairs and
 * wraps a driver object for it, passing close, stream and speed calls straight through. The
 * constructor loads the native library, probes the pairs in order, then picks the driver class by
 * the index of the first match.
 */
package de.dalsavik.irport;

import de.dalsavik.irport.base.IrPortImplBase;
import de.dalsavik.irport.sigmatel4210.IrPortImplSigmatel4210;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IrPort
{
  /**
   * Parallel to vendorID: entry i here pairs with vendorID[i], and the index order is the probe
   * order.
   */
  private int[] productID = new int[] { 0x4210, 0x0100, 0x0011, 0x0012, 0x0180 };
  private int[] vendorID = new int[] { 0x066f, 0x08E9, 0x09c4, 0x4428, 0x050f };
  
  private IrPortImpl impl = null;

  /**
   * Index of the matched pair, or productID.length when no pair matched.
   */
  private int dongle = 0;

  private native static boolean nativeDiscoverDevices(int iv_vid, int iv_pid);

  public IrPort() throws IOException
  {
    System.loadLibrary("ir_utils");
    discoverDevices();

    // PID 4210 == Sigmatel
    if (dongle == 0)
    {
      impl = new IrPortImplSigmatel4210(vendorID[dongle], productID[dongle]);
    }

    // all other known dongles use the generic implementation
    if (dongle < productID.length && dongle != 0)
    {
      impl = new IrPortImplBase(vendorID[dongle], productID[dongle]);
    }

    // Example: with no match the loop ends with dongle at 5, neither branch above runs, and impl
    // stays null.
    if (dongle >= productID.length)
      throw new IOException("no device found");
  }

  public synchronized void close() throws IOException
  {
    impl.close();
  }

  public InputStream getInputStream() throws IOException
  {
    return impl.getInputStream();
  }

  public OutputStream getOutputStream() throws IOException
  {
    return impl.getOutputStream();
  }

  public void setSpeed(int speed) throws IOException
  {
    impl.setSpeed(speed);
  }

  private void discoverDevices() throws IOException
  {
    dongle = 0;
    while (dongle < productID.length)
    {
      if (nativeDiscoverDevices(vendorID[dongle], productID[dongle]))
        return; // <- Device discovered
      dongle++;
    }
  }
}
