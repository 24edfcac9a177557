/*
 * Adapts the shared IrPort to the frame-based SerialCloseable interface. readFrame starts a
 * one-shot Swing timer whose action, on the event dispatch thread, blocks in readBuffer filling
 * inBuffer, raises inBufferIsFull when bytes arrived and notifies monitor. readFrame waits up to
 * READ_TIMEOUT ms for that, then copies the bytes into the inherited frame. A read or write
 * failure, or no frame for longer than the connection timeout, marks the object closed; I/O
 * failures also drop the static port so the next init opens a new one.
 */
package de.dalsavik.irport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Timer;

import nl.tbdev.IR.Frame;
import nl.tbdev.IR.SerialCloseable;

import org.apache.log4j.Logger;

public class USBSerial extends SerialCloseable
{
  /**
   * Milliseconds readFrame waits on monitor before giving up and returning null.
   */
  public static int READ_TIMEOUT = 100;
  /**
   * Default idle limit in ms for iv_con_timeout.
   */
  public static int CON_TIMEOUT = 22000;
  public static int TR_TIMEOUT = 8000;
  
  private Timer readTimer;
  private int iv_con_timeout = CON_TIMEOUT;  



  private volatile boolean inBufferIsFull = false;
  private byte inBuffer[] = null;
  private int inBufferLen = 0;

  private boolean terminated = false;
  private Object monitor = null;
  /**
   * Time of the last returned frame, starting at construction; readFrame compares its age with
   * iv_con_timeout.
   */
  private long toTimer = System.currentTimeMillis();

  private boolean closed = false;
  
  /**
   * Shared by all instances and built only when null, so every USBSerial uses the same device
   * streams.
   */
  protected static IrPort irPort = null;
  
  static Logger logger = Logger.getLogger(USBSerial.class);

  public USBSerial() throws IOException
  {
    super();
    init();
  }

  private void init()  throws IOException{
    monitor = new Object();
    inBuffer = new byte[128];
    
    if (irPort == null)
      irPort = new IrPort();
    
    serIn = irPort.getInputStream();
    serOut = irPort.getOutputStream();
    
    readTimer = new Timer(0, new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          readBuffer();
          synchronized (monitor)
          {
            monitor.notify();
          }
        }
      });
      // Zero delay and no repeat, so each start runs exactly one read.
      readTimer.setRepeats(false);
  }
  
  private void reinit()
  {
    closed = true;
    irPort = null;
    try
    {
      init();
    }
    catch (Exception e)
    {
      System.out.print(e);
    }
  }

  public Frame readFrame()
  {
    if (!inBufferIsFull)
    {
      if (!readTimer.isRunning())
        readTimer.start();
      if (!inBufferIsFull)
        try
        {
          synchronized (monitor)
          {
            // Woken early by the timer action once readBuffer returns, otherwise after
            // READ_TIMEOUT ms.
            monitor.wait(READ_TIMEOUT);
          }
        }
        catch (Exception e)
        {
          System.out.println(e);
        }
    }
    if (inBufferIsFull)
    {
      toTimer = System.currentTimeMillis();
      // Bytes past inBufferLen become 0; with inBufferLen 3 the frame holds three data bytes then
      // zeros, and dFrame.length is 3.
      for (int ii = 0; ii < lFrame.length; ii++)
        lFrame[ii] = (ii<inBufferLen)?inBuffer[ii]:0;
      dFrame.length = inBufferLen;
      synchronized (getClass())
      {
        inBufferIsFull = false;
      }
      return dFrame;
    }
    else
    {
      // With the default limit, 22000 ms without a frame sets closed.
      if ((System.currentTimeMillis() - toTimer) > iv_con_timeout)
      {
        closed = true;
      }
    }
    return null;
  }



  private void readBuffer()
  {
    int ln = 0;
    try
    {
      synchronized (inBuffer)
      {
        ln = serIn.read(inBuffer);
      }
    }
    catch (Exception e)
    {
      closed = true;
      irPort = null;
    }
    // On an exception ln stays 0, and a negative count from read likewise leaves the flag false.
    inBufferLen = ln;
    synchronized (getClass())
    {
      if (inBufferLen > 0)
        inBufferIsFull = true;
    }
  }

  public void writeFrame(byte buff[])
  {
    try
    {
      serOut.write(buff);
    }
    catch (Exception e)
    {
      closed = true;
      irPort = null;
    }
  }

  
  /**
   * Reports success for any speed without touching the device.
   */
  public boolean setSpeed(int speed){  
    return true; 
  }
  
  public void close() throws IOException
  {
    // wait until a pending read has finished
    while (readTimer.isRunning()){}
    
    try{
      synchronized (monitor)
      {
        monitor.wait(1000 * 2);
      }
    }catch (Exception e){
      throw new IOException("Socket close faild");
    }
    
    // Runs after the wait, which ends when a timer read notifies or after 2 seconds.
    serIn.read(new byte[1]);
    
    serOut.write(0);
    
    closed = true;
  }
  
  public boolean isClosed(){
    return closed;
  }
  
  public void setTRTimeout(int timeout)
  {
    iv_con_timeout = timeout;
  }

}
