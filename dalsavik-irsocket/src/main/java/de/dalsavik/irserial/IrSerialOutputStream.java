package de.dalsavik.irserial;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream over the owning IrSerial's descriptor. Closing it closes that IrSerial.
 */
class IrSerialOutputStream extends OutputStream {

  private FileDescriptor fd;
  private IrSerial impl;
  
  /**
   * Write len chars to the irserial port.
   * @param b char array to write
   * @param b_offset offset of the array
   * @param b_len len to write
   * @exception IOException if write isn't successfull
   */
  private static native void nativeWriteArray (FileDescriptor fd, byte b[], int b_offset, int b_len) throws IOException;
  private static native void nativeWrite (FileDescriptor fd, int b) throws IOException;

  public IrSerialOutputStream(FileDescriptor fd, IrSerial impl) {
    this.fd = fd;
    this.impl = impl;
  }
  
  public void close() throws IOException{
    impl.close();
  }
  
  public void write(byte b[], int off, int len)
    throws IOException, NullPointerException, IndexOutOfBoundsException {

      if (b == null) {
        throw new NullPointerException();
      }
      if ((off < 0) || (len < 0)) {
        throw new IndexOutOfBoundsException();
      }
      // Same range rule as the input side: b.length - off must be at least len.
      if ((b.length-off) < len) {
        throw new IndexOutOfBoundsException();
      }
		// off is passed through as given. Nonzero offsets are accepted here, unlike in
		// IrPortOutputStream.
		nativeWriteArray (fd, b, off, len);
  }

  public void write(int c) throws IOException {
		nativeWrite (fd, c);
  }

}
