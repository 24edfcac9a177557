/*
 * Writes whole buffers to the dongle's out pipe through a native call; single-byte writes do
 * nothing and only offset 0 is accepted.
 */
package de.dalsavik.irport.base;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;

class IrPortOutputStream extends OutputStream
{
  private IrPortImplBase impl;
  private native static void baseWrite(FileDescriptor p_interface_interface, FileDescriptor outpipe, byte[] buffer, int off, int len) throws IOException;

  private FileDescriptor  p_interface_interface;
  private FileDescriptor  p_outpipe;

  
  public IrPortOutputStream(FileDescriptor p_interface_interface, FileDescriptor p_outpipe, IrPortImplBase impl)
  {
    this.p_interface_interface = p_interface_interface;
    this.p_outpipe = p_outpipe;
    this.impl = impl;
  }
  
  /**
   * Closes the whole port through the driver, not just this stream.
   */
  public void close()
    throws IOException
  {
    impl.close();
  }

  // single-byte writes are ignored
  public void write(int b)
          throws IOException
  {
  }

  public void write(byte[] buffer, int off, int len)
    throws IOException, NullPointerException, 
           IndexOutOfBoundsException
  {
    // Checked before the null and bounds tests, so any nonzero offset, even with a null buffer,
    // ends in IOException; OutputStream.write(byte[]) passes offset 0 and gets through.
    if(off!=0)
      throw new IOException("offset > 0 is not suported !");
    
    if (buffer == null)
      throw new NullPointerException();
    else
    if ((off < 0) || (len < 0))
      throw new IndexOutOfBoundsException();
    else
      if (buffer.length - off < len)
        throw new IndexOutOfBoundsException();
    
    // Shares the lock object with every output stream of the same driver, so writes run one at a
    // time.
    synchronized(p_outpipe)
    {
      baseWrite(p_interface_interface, p_outpipe, buffer, off, len);
    }
  }

}
