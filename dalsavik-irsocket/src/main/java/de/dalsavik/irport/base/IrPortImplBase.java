/*
 * Generic driver for the dongles without a dedicated implementation, built on native calls that
 * open the device by vendor and product ID, then an interface on it, then a second handle from
 * that, and connect the in and out pipes. The FileDescriptor handles kept here are shared by every
 * stream this object hands out, so the per-pipe locking in the streams covers all of them. Speeds
 * are small codes from the constants below, not baud rates.
 */
package de.dalsavik.irport.base;

import de.dalsavik.irport.IrPortImpl;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IrPortImplBase extends IrPortImpl
{
  /**
   * Speed codes passed to baseSetSpeed; the values 0x0 through 0x9 all fit in the low four bits
   * that kLinkSpeedMask covers.
   */
  public final static int kLinkSpeedIgnored  = 0x0000;
  public final static int kLinkSpeed2400   = 0x0001;
  public final static int kLinkSpeed9600   = 0x0002;
  public final static int kLinkSpeed19200  = 0x0003;
  public final static int kLinkSpeed38400  = 0x0004;
  public final static int kLinkSpeed57600  = 0x0005;
  public final static int kLinkSpeed115200 = 0x0006;
  public final static int kLinkSpeed576000 = 0x0007;
  public final static int kLinkSpeed1152000  = 0x0008;
  public final static int kLinkSpeed4000000  = 0x0009;
  public final static int kLinkSpeedMask   = 0x000f;
  public final static int kLinkSpeedDefault  = kLinkSpeed9600;
  
  /**
   * When true, the constructor skips loading the ir_base library.
   */
  public static boolean ir_baseLoaded  = false;
 
  protected FileDescriptor  p_device;
  protected FileDescriptor  p_interface;
  protected FileDescriptor  p_interface_interface;

  protected FileDescriptor  p_inpipe;
  protected FileDescriptor  p_outpipe;

  protected IrPortInputStream   inputStream;
  protected IrPortOutputStream  outputStream;

  private native static FileDescriptor baseOpenDevice(int iv_vid, int iv_pid)     throws IOException;
  private native static FileDescriptor baseOpenInterface(FileDescriptor device) throws IOException;
  private native static FileDescriptor baseOpenInterfaceInterface(FileDescriptor device)  throws IOException;
  private native static void basePortConnect(FileDescriptor p_interface_interface, FileDescriptor p_inpipe, FileDescriptor p_outpipe) throws IOException;
  private native static void basePortClose(FileDescriptor p_interface_interface, FileDescriptor p_interface, FileDescriptor device) throws IOException;
  private native static int basePortAvailable(FileDescriptor p_interface_interface) throws IOException;

    
  public IrPortImplBase(int iv_vid, int iv_pid) throws IOException
  {
    if (!ir_baseLoaded){
      System.loadLibrary("ir_base");
    }
    
    // Each open takes the handle returned by the previous one, so this order is required.
    p_device = baseOpenDevice(iv_vid, iv_pid);
    p_interface = baseOpenInterface(p_device);
    p_interface_interface = baseOpenInterfaceInterface(p_interface);
    // Fresh descriptor objects handed to basePortConnect; the streams later receive these same
    // objects and lock on them.
    p_inpipe = new FileDescriptor();
    p_outpipe = new FileDescriptor();
    basePortConnect(p_interface_interface, p_inpipe, p_outpipe);    

    // Starts at kLinkSpeedDefault, which is code 2 (kLinkSpeed9600).
    setSpeed(kLinkSpeedDefault);
  }

  public synchronized void close() throws IOException
  {
    // Releases the handles in the reverse order of opening.
    basePortClose(p_interface_interface, p_interface, p_device);
  }

  /**
   * Each call returns a new stream, and closing any of them closes the whole port.
   */
  public InputStream getInputStream() throws IOException
  {
    return new IrPortInputStream(p_interface_interface, p_inpipe,this);
  }

  public OutputStream getOutputStream() throws IOException
  {
    return new IrPortOutputStream(p_interface_interface, p_outpipe,this);
  }

  /**
   * speedcode goes to the native side unchanged; the constructor passes one of the kLinkSpeed
   * codes.
   */
  public void setSpeed(int speedcode) throws IOException
  {
    baseSetSpeed(p_interface_interface, p_outpipe, speedcode);
  }
  
  private native void baseSetSpeed(FileDescriptor p_interface_interface, FileDescriptor p_outpipe, int speedcode) throws IOException;
 
}
