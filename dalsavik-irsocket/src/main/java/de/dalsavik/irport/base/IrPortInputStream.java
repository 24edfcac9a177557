/*
 * Reads from the dongle's in pipe through native calls; only the three-argument read moves data,
 * while read() and available() return 0 without touching the device. Each instance runs baseInit
 * once when built.
 */
package de.dalsavik.irport.base;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public class IrPortInputStream extends InputStream
{
  private IrPortImplBase impl;
  private native static int  baseRead(FileDescriptor p_interface_interface, FileDescriptor inpipe, byte[] buffer, int off, int len) throws IOException;
  private native void baseInit() throws IOException;
  
  private FileDescriptor p_interface_interface;
  private FileDescriptor p_inpipe;
  
  public IrPortInputStream(FileDescriptor p_interface_interface, FileDescriptor p_inpipe, IrPortImplBase impl)
    throws IOException
  {
    this.impl = impl;
    this.p_interface_interface = p_interface_interface;
    this.p_inpipe = p_inpipe;
    baseInit();
  }
  
  /**
   * Closes the whole port through the driver, not just this stream.
   */
  public void close()
    throws IOException
  {
    impl.close();
  }

  public int available()
    throws IOException
  {
    return 0; // do not call
  }

  /**
   * Stops early on a negative read() or an InterruptedIOException and returns the count reached.
   */
  public long skip(long n) throws IOException
  {
    long k = 0;
    try
    {
      for (k = 0; k < n; k++)
      {
        if (read() < 0)
          break;
      }
    }
    catch (InterruptedIOException e)
    {
    }
    return k;
  }

  public int read() 
    throws IOException
  {
    return 0; // do not call
  }

  /**
   * Standard bounds checks first: off 2 and len 4 on a 5-byte buffer gives 5 - 2 = 3 < 4 and
   * throws.
   */
  public int read(byte[] buffer, int off, int len) 
    throws IOException, NullPointerException, IndexOutOfBoundsException
  {
    if (buffer == null)
      throw new NullPointerException();
    else
    if ((off < 0) || (len < 0))
      throw new IndexOutOfBoundsException();
    else
      if (buffer.length - off < len)
        throw new IndexOutOfBoundsException();
    
    // p_inpipe is the same object for all streams from one driver, so reads across them run one at
    // a time.
    synchronized(p_inpipe)
    {
      return baseRead(p_interface_interface, p_inpipe, buffer, off, len);
    }
  }  
}
