package de.dalsavik.irserial;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serial IR port reached through the native irserial_x86 library, which is loaded once at class
 * initialization.
 */
public class IrSerial {

    private FileDescriptor fd;
    static {
      System.loadLibrary ("irserial_x86");
    }


    native private static FileDescriptor nativeOpen ()
	throws java.io.IOException;
    native private static void nativeClose ()
	throws java.io.IOException;
    native private static FileDescriptor dupFD (FileDescriptor des);

    public IrSerial () throws IOException {
      open();
    }

    public void close() throws IOException{
      //TODO: how to close irserial port from java
    }
    /**
     * A failing native open is printed and thrown on as an IOException, so the constructor fails
     * with it.
     */
    public void open() throws IOException{
      try {
        fd = nativeOpen ();
      } catch (Exception e) {
        e.printStackTrace ();
        throw new IOException (e.toString ());
      }
    }

    /**
     * All streams share this fd, and their close() calls close() here.
     */
    public java.io.InputStream getInputStream () throws IOException {
	return (new IrSerialInputStream (fd, this));
    }

  public java.io.OutputStream getOutputStream () throws IOException {
	return (new IrSerialOutputStream (fd, this));
    }
}
