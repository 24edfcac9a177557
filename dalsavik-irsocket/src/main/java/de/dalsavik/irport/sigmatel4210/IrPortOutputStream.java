/*
 * Writes bytes to the port's out pipe through one native call, under a lock on the pipe descriptor
 * that every output stream of the same port shares; close closes the whole port.
 */
package de.dalsavik.irport.sigmatel4210;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;

class IrPortOutputStream extends OutputStream {

  private FileDescriptor p_outpipe;
  private FileDescriptor p_interface_interface;
  private IrPortImplSigmatel4210 impl;
  
  private static native void sigmatel4210Write (FileDescriptor interface_fd, FileDescriptor outpipe_fd, byte b[], int b_offset, int b_len) throws IOException;

  public IrPortOutputStream(FileDescriptor p_interface_interface, FileDescriptor p_outpipe, IrPortImplSigmatel4210 impl) {
    this.p_interface_interface = p_interface_interface;
    this.p_outpipe = p_outpipe;
    this.impl = impl;
  }
  
  public void close() throws IOException{
    impl.close();
  }


  public void write(int b) throws IOException {
  }
  
  public void write(byte b[], int off, int len)
    throws IOException, NullPointerException, IndexOutOfBoundsException {

      // This check comes first, so any nonzero offset gives an IOException even when b is null or
      // the bounds are bad.
      if (off != 0) {
        // TODO: investigate and change for offset > 0 support
        throw new IOException("offset > 0 is not suported !");
      }
      if (b == null) {
        throw new NullPointerException();
      }
      if ((off < 0) || (len < 0)) {
        throw new IndexOutOfBoundsException();
      }
      if ((b.length-off) < len) {
        throw new IndexOutOfBoundsException();
      }
      // Locks the shared out-pipe descriptor, so two output streams of one port do not write at
      // the same time.
      synchronized (p_outpipe) {
        sigmatel4210Write (p_interface_interface, p_outpipe, b, off, len);
		}
  }
}
