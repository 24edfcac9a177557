/*
 * Drives an IR port through native calls in the ir_sig4210 library. The constructor opens three
 * descriptors in a chain, each from the one before. It then connects an in pipe and an out pipe to
 * the innermost descriptor and sets the default speed. Streams share these descriptors and close
 * the whole port when they are closed. close releases the three opened descriptors, innermost
 * first.
 */
package de.dalsavik.irport.sigmatel4210;

import de.dalsavik.irport.IrPortImpl;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IrPortImplSigmatel4210 extends IrPortImpl {

  /**
   * Speed codes for the native setter: 1 to 9 stand for the named rates and 0 for an ignored
   * speed, and the mask spans codes 0 to 15.
   */
  public static final int kLinkSpeedIgnored = 0;
  public static final int kLinkSpeed2400 = 1;
  public static final int kLinkSpeed9600 = 2;
  public static final int kLinkSpeed19200 = 3;
  public static final int kLinkSpeed38400 = 4;
  public static final int kLinkSpeed57600 = 5;
  public static final int kLinkSpeed115200 = 6;
  public static final int kLinkSpeed576000 = 7;
  public static final int kLinkSpeed1152000 = 8;
  public static final int kLinkSpeed4000000 = 9;
  public static final int kLinkSpeedMask = 0xf;
  public static final int kLinkSpeedDefault = kLinkSpeed9600;
  
  public static boolean ir_sigmatel4210Loaded = false;

  protected FileDescriptor p_device;
  protected FileDescriptor p_interface;
  protected FileDescriptor p_interface_interface;
  protected FileDescriptor p_inpipe;
  protected FileDescriptor p_outpipe;

  protected IrPortInputStream inputStream;
  protected IrPortOutputStream outputStream;

  /**
    * Open device for index interfaceIndex.
    * @param interfaceIndex
    * @exception IOException when interface can't obtained
    */

  private static native FileDescriptor sigmatel4210OpenDevice (int interfaceIndex, int devOptions) throws IOException;
  private static native FileDescriptor sigmatel4210OpenInterface (FileDescriptor fd) throws IOException;
  private static native FileDescriptor sigmatel4210OpenInterfaceInterface (FileDescriptor fd)  throws IOException;
  private static native void sigmatel4210PortConnect(FileDescriptor interface_fd, FileDescriptor inpipe_fd, FileDescriptor outpipe_fd) throws IOException;
  private native void sigmatel4210SetSpeed(FileDescriptor interface_fd, FileDescriptor outpipe_fd, int speed) throws IOException;
  private static native int sigmatel4210PortAvailable(FileDescriptor interface_fd) throws IOException;
  private static native void sigmatel4210PortClose(FileDescriptor interface_fd, FileDescriptor interface_fd2, FileDescriptor device_fd) throws IOException;

/**
 * @param devNumber
 * @exception IOException if device cannot be opened
 */
  public IrPortImplSigmatel4210 (int devNumber, int devOptions) throws IOException {
    if (ir_sigmatel4210Loaded == false) {
      System.loadLibrary ("ir_sig4210");
    }
    p_device = sigmatel4210OpenDevice (devNumber, devOptions);
    p_interface = sigmatel4210OpenInterface (p_device);
    p_interface_interface = sigmatel4210OpenInterfaceInterface (p_interface);
    // Both pipe descriptors start empty and are handed to the native connect call together with
    // the innermost interface descriptor.
    p_inpipe = new FileDescriptor();
    p_outpipe = new FileDescriptor();
    sigmatel4210PortConnect (p_interface_interface, p_inpipe, p_outpipe);
    // Code 2, so every new port starts at 9600.
    setSpeed (kLinkSpeedDefault);
  }


  public synchronized void close () throws IOException{
    sigmatel4210PortClose(p_interface_interface, p_interface, p_device);
  }

  /**
   * Each call builds a new stream over the shared in pipe, and closing any such stream closes the
   * port.
   */
  public InputStream getInputStream () throws IOException {
    return new IrPortInputStream(p_interface_interface, p_inpipe, this);
  }

  public OutputStream getOutputStream () throws IOException {
    return new IrPortOutputStream(p_interface_interface, p_outpipe, this);
  }

  public void setSpeed(int speed) throws IOException {
    // The out pipe is passed along with the interface descriptor, the same pair that
    // IrPortOutputStream writes through.
    sigmatel4210SetSpeed(p_interface_interface, p_outpipe, speed);
  }

}
