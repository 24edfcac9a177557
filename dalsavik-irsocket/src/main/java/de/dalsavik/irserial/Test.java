/*
 * Opens the serial port and loops forever: it reads into a 64-byte buffer, prints the returned
 * count as a one-byte string and writes a rising counter back. hex formats a number as
 * hexadecimal.
 */
package de.dalsavik.irserial;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Test {

  /**
   * Same byte values that SerialUSBSerial compares as -1, -64, -63 and 125.
   */
  static final byte XBOF = (byte) 255;
  static final byte BOF = (byte) 192;
  static final byte EOF = (byte) 193;
  static final byte CE = (byte) 125;
  static final byte XVAL = (byte) 32;
  static char digit[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
    '9', 'a', 'b', 'c', 'd', 'e', 'f' };
  static String tmessage = "Test message ";
  static String tmessage2 = "01234567890123145678901234567890123456789012345678901234567890123456789012345678901234567890123456789 ";
  
  public static void main(String[] args) {
    try {
      testRead();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static void testRead() throws IOException {
    IrSerial irz = new IrSerial();
    irz.open();

    InputStream inZipS = irz.getInputStream();
    OutputStream outZipS = irz.getOutputStream();
    ByteArrayOutputStream bo = new ByteArrayOutputStream();
    int c;
    byte [] cb = new byte [64];
    c = 0;
    while(true) {
      c++;
      // Prints the count returned by read, cast to a byte, not the data in cb.
      System.out.println(new String (new byte [] {(byte) inZipS.read(cb)}));
      outZipS.write(c);
      System.out.println("OK");
      System.out.println(new String(bo.toByteArray()));
      System.out.println(c);
    }
  }
  
  //format sint as hex string with printPower digits
  static String hex (int sint, int printPower) {
    String productString = "0x";
    int fourBitNibble;

    // Takes digits from the highest nibble down and drops any above printPower, so hex(0x1a3, 4)
    // gives 0x01a3 and hex(0x1a3, 2) gives 0xa3.
    for (int j = printPower - 1; j >= 0; j--) {
      //masking sint with 4 bit nibble mask
      fourBitNibble = sint >> (j * 4);
      fourBitNibble = fourBitNibble & 0xf;
      productString = productString + digit[fourBitNibble];
    }
    return productString;
  }
}
