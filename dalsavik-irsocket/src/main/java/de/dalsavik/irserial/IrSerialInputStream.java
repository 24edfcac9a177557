package de.dalsavik.irserial;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * Input stream over the owning IrSerial's descriptor. Closing it closes that IrSerial.
 */
public class IrSerialInputStream extends InputStream {

  private FileDescriptor fd;
  private IrSerial impl;
  
  private native void nativeInit () throws IOException;

  /**
    * Read len chars from fd. 
    * @param fd
    * @param b buffer to read to
    * @param b_offset buffer offset
    * @param b_len buffer len
    * @return number of read chars
    * @throw IOException if read isn't successfull 
    */
  private native int nativeReadArray (FileDescriptor fd, byte [] b, int b_offset, int b_len)  throws IOException;
  
  /**
    * Read one char from irserial. Blocks until soemthing has been read.
    * @return read char
    * @throw IOException if read isn't successfull 
    */
  private native int nativeRead (FileDescriptor fd)  throws IOException;

  public IrSerialInputStream (FileDescriptor fd, IrSerial impl) throws IOException {
    this.impl = impl;
    this.fd = fd;
  }
  
  public void close() throws IOException{
    impl.close();
  }

  /**
    * Returns the number of bytes which can be read without blocking.
    * @return number of bytes to read=0
    */
  public int available() throws IOException {    
    return 0;
  }

    /**
    * Skips n bytes
    * @param n number of bytes to skip
    * @return number of skipped bytes
    * @exception IOException
    */ 
  public long skip(long n) throws IOException {
    // Each skipped byte costs one blocking native read. The loop stops at end of stream (read() <
    // 0) or on InterruptedIOException and returns the count reached.
    long skipped = 0;
    try {
      while ((skipped < n) && (read() >= 0)) {
        skipped++;
      }
    } catch (InterruptedIOException e) {
    }
    return skipped;
  }

  public int read() throws IOException {
    // The native result is returned unchanged. Its doc says it blocks until a char arrives.
    return nativeRead (fd);
  }
  
    /**
    * Read up to len chars from irserial
    * @return number of read chars
    * @exception IOException
    */ 
  public int read(byte b[], int off, int len)
        throws IOException, NullPointerException, IndexOutOfBoundsException {

    if (b == null) {
      throw new NullPointerException();
    }
    if ((off < 0) || (len < 0)) {
      throw new IndexOutOfBoundsException();
    }
    // Rejects a range that ends past the buffer. For example, length 64, off 60, len 8 fails
    // because 4 < 8.
    if ((b.length-off) < len) {
      throw new IndexOutOfBoundsException();
    }
    // The native count is returned unchanged. Unlike the Sigmatel stream, no lock is taken on fd.
    return nativeReadArray (fd, b, off, len);
  }
  
}
