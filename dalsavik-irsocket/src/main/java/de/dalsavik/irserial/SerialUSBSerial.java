/*
 * Frames and unframes packets over a serial link, using one IrSerial shared by all instances.
 * readFrame parses input byte by byte with a state machine that finds the start flags, undoes
 * escapes, stops at the end flag and checks the CRC. writeFrame builds the matching byte stream.
 * _readFrame instead waits for a one-shot Swing Timer to fill a buffer and passes each read up
 * unframed. The frame and parser fields are inherited.
 */
package de.dalsavik.irserial;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Timer;

import nl.tbdev.IR.Frame;
import nl.tbdev.IR.SerialCloseable;

import org.apache.log4j.Logger;

public class SerialUSBSerial extends SerialCloseable {
  public static int READ_TIMEOUT = 100;
  public static int CON_TIMEOUT = 22000;
  public static int TR_TIMEOUT = 8000;

  private Timer readTimer;
  private int iv_con_timeout = CON_TIMEOUT;
  private volatile boolean inBufferIsFull = false;
  private byte[] inBuffer = null;
  private int inBufferLen = 0;
  private boolean terminated = false;
  private Object monitor = null;

  private long toTimer = System.currentTimeMillis();
  private boolean closed = false;
  /**
   * Static: readBuffer sets it to null on a read failure, so the next constructor opens a new
   * IrSerial.
   */
  protected static IrSerial irSerial = null;

  static Logger logger = Logger.getLogger(SerialUSBSerial.class);

  public SerialUSBSerial() throws IOException {
    // 1025 bytes, because readFrame stores at most index 1024 before its length check returns
    // null.
    dFrame.data = new byte[1025];
    lFrame = dFrame.data;
    monitor = new Object();
    inBuffer = new byte[1024];

    if (irSerial == null) {
      irSerial = new IrSerial();
    }

    serIn = irSerial.getInputStream();
    serOut = irSerial.getOutputStream();

    // Delay 0 and no repeats, so each start runs readBuffer once on the Swing event thread and
    // then wakes _readFrame.
    readTimer = new Timer(0, new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        readBuffer();
        synchronized (monitor) {
          monitor.notify();
        }
      }
    });
    readTimer.setRepeats(false);
  }

  public Frame readFrame() {
    System.out.println("start");
    while (true) {
      System.out.println(state);
      // pos and num are fields, so bytes left over from one read are parsed by the next call.
      if (pos >= num) {
        pos = 0;
        try {
          num = serIn.read(data);
        } catch (Exception ex) {
          System.out.println("Exception: " + ex.toString());
          num = 0;
        }
      }
      if (num <= 0) {
        return null;
      }

      // States: 1 hunts, 2 follows a BOF, 3 follows an XBOF, 4 is inside a frame, 5 follows a CE;
      // -1, -64, -63 and 0x7d are XBOF, BOF, EOF and CE as named in Test.
      byte b = data[pos++];

      if ((state == 1) && (b == -64)) {
        // BOF found
        state = 2;
        continue;
      } else
        if ((state == 1) && (b == -1)) {
          // XBOF found
          state = 3;
          continue;
        } else
          if ((state == 3) && (b == -64)) {
            // XBOF followed by BOF found
            offset = 0;
            state = 4;
            continue;
          } else
            // BOF without preceding XBOF:
            if ((state == 2) && (b != -64)) {
              // first byte after the BOF(s) starts the frame
              offset = 0;
              // Repeated BOFs match no branch and are skipped, while the first other byte falls
              // through to state 4 and is stored, so C0 C0 41 stores 41 at offset 0.
              state = 4;
            }

      if (state == 4) {
        if (b == -63) { // EOF found
          break;
        } else
          if (b == 0x7d) { // escape char CE
            state = 5;
          } else
            // any other char
            lFrame[offset++] = b;
      } else
        if (state == 5) {
          if (b == 0x7d) { // double CE: abort frame
            offset = 0;
            state = 1;
          } else { // XOR with 0x20
            // CE then 0x5d gives 0x5d ^ 0x20 = 0x7d.
            lFrame[offset++] = (byte) (b ^ 0x20);
            state = 4;
          }
        }
      if (offset > 1024) { // packet too long
        offset = 0;
        state = 1;
        return null;
      }

    }

    state = 1;
    // verify crc of the received data
    fcs.initFcs();
    // offset still includes the two CRC bytes, which the check covers and the length then drops.
    fcs.calcFcs(lFrame, offset);

    if (!fcs.checkFcs()) {
      System.out.println("CRC check on input failed!");
      return null;
    }

    // skip CRC
    dFrame.length = offset - 2;
    display("in", lFrame, dFrame.length);
    return dFrame;
  }

  public Frame _readFrame() {
    // Starts the timer only if it is idle, then waits at most READ_TIMEOUT ms for its notify.
    if (!inBufferIsFull) {
      if (!readTimer.isRunning())
        readTimer.start();
      if (!inBufferIsFull) {
        try {
          synchronized (monitor) {
            monitor.wait(READ_TIMEOUT);
          }
        } catch (Exception e) {
          System.out.println(e);
        }
      }
    }
    if (inBufferIsFull) {
      toTimer = System.currentTimeMillis();
      // inBuffer holds 1024 bytes and lFrame 1025, so the copy fits and the tail is zeroed.
      for (int i = 0; i < lFrame.length; i++)
        if (i < inBufferLen)
          lFrame[i] = inBuffer[i];
        else
          lFrame[i] = 0;
      dFrame.length = inBufferLen;
      synchronized (this.getClass()) {
        inBufferIsFull = false;
      }
      return dFrame;
    } else
      if (System.currentTimeMillis() - toTimer > iv_con_timeout) {
        // closing because of timeout
        closed = true;
        // Reached after more than iv_con_timeout ms since the last delivered read.
        return null;
      } else
        return null;

  }

  private void readBuffer() {
    int count = 0;

    try {
      synchronized (inBuffer) {
        count = serIn.read(inBuffer);
      }
    } catch (Exception e) {
      // count stays 0 here, so inBufferIsFull is not set.
      closed = true;
      irSerial = null;
    }
    inBufferLen = count;
    synchronized (this.getClass()) {
      if (inBufferLen > 0)
        inBufferIsFull = true;
    }
  }

  public void _writeFrame(byte[] pPacket) {
    try {
      serOut.write(pPacket);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void writeFrame(byte[] pPacket) {
    // Worst case for n packet bytes is remBofs XBOFs, one BOF, 2n escaped bytes, four for two
    // escaped CRC bytes and one EOF, giving 2n + 6 + remBofs.
    byte data[] = new byte[pPacket.length * 2 + 8 + remBofs];
    int offset = 1 + remBofs;
    int i;

    // add in uart BOFs (XBOF)
    for (i = 0; i < remBofs; i++)
      data[i] = -1;
    data[remBofs] = -64; // BOF

    // copy rest to out buffer, escaping BOF, EOF and CE
    for (i = 0; i < pPacket.length; i++) {
      byte b = pPacket[i];

      if ((b == -64) || (b == -63) || (b == 125)) {
        data[offset++] = 125;
        data[offset++] = (byte) (b ^ 0x20);
      } else
        data[offset++] = b;
    }

    // calculate and postfix crc value
    fcs.initFcs();
    fcs.calcFcs(pPacket, pPacket.length);

    // The FCS is complemented and sent low byte first, each byte escaped like data.
    int crc = fcs.getFcs() ^ 0xffff;
    byte bcrc = (byte) (crc & 255);
    if ((bcrc == -64) || (bcrc == -63) || (bcrc == 125)) {
      data[offset++] = 125;
      data[offset++] = (byte) (bcrc ^ 0x20);
    } else {
      data[offset++] = bcrc;
    }

    bcrc = (byte) ((crc >> 8) & 255);
    if ((bcrc == -64) || (bcrc == -63) || (bcrc == 125)) {
      data[offset++] = 125;
      data[offset++] = (byte) (bcrc ^ 0x20);
    } else {
      data[offset++] = bcrc;
    }

    // append EOF
    data[offset++] = -63;

    try {
      // drain pending input
      if (drainPort)
        serIn.read(garbage);
    } catch (Exception e) {
      System.out.println("Exception: " + e.toString());
    }

    try {
      serOut.write(data, 0, offset);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public boolean setSpeed(int speed) {
    return true;
  }

  public void close() throws IOException {
    // Only sets the flag; the shared IrSerial stays open.
    closed = true;
  }

  public boolean isClosed() {
    return closed;
  }

  public void setTRTimeout(int iv_con_timeout) {
    this.iv_con_timeout = iv_con_timeout;
  }
}
