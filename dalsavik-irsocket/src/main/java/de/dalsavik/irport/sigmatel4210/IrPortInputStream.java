/*
 * Reads bytes from the port's in pipe through native calls, using the descriptors and owner given
 * by IrPortImplSigmatel4210; close closes the whole port, not just this stream.
 */
package de.dalsavik.irport.sigmatel4210;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public class IrPortInputStream extends InputStream {

  private FileDescriptor p_inpipe;
  private FileDescriptor p_interface_interface;
  private IrPortImplSigmatel4210 impl;
  
  private native void sigmatel4210Init () throws IOException;
  private static native int sigmatel4210Read (FileDescriptor interface_fd, FileDescriptor inpipe_fd, byte b[], int b_offset, int b_len) throws IOException;

  public IrPortInputStream (FileDescriptor p_interface_interface, FileDescriptor p_inpipe, IrPortImplSigmatel4210 impl) throws IOException {
    this.impl = impl;
    this.p_interface_interface = p_interface_interface;
    this.p_inpipe = p_inpipe;
    // Runs once per stream object, so each getInputStream call repeats the native init.
    sigmatel4210Init();
  }
  
  public void close() throws IOException{
    impl.close();
  }


  /**
  * @return always 0
  **/
  public int available() throws IOException {    
    return 0;
  }

  public long skip(long n) throws IOException {
    long skipped = 0;
    try {
      // read() here always returns 0, so the loop runs n times unless an InterruptedIOException
      // ends it early.
      while ((skipped < n) && (read() >= 0)) {
        skipped++;
      }
    } catch (InterruptedIOException e) {
    }
    return skipped;
  }

  public int read() throws IOException {
    return 0;
  }
  
  public int read(byte b[], int off, int len)
        throws IOException, NullPointerException, IndexOutOfBoundsException {
      int read_ret;
    if (b == null) {
      throw new NullPointerException();
    } 
    if ((off < 0) || (len < 0)) {
      throw new IndexOutOfBoundsException();
    } 

    if ((b.length-off) < len) {
      throw new IndexOutOfBoundsException();
    } 
    // Streams of one port share this descriptor object, so the lock keeps their native reads from
    // overlapping; the native count is returned as is.
    synchronized (p_inpipe) {
      read_ret = sigmatel4210Read(p_interface_interface, p_inpipe, b, off, len); 
    }
    
    return read_ret;
  }
  
}
