/*
 * Stand-in for the Java IrDA stack nl.tbdev.IR (Mac path only): the 16 bit frame check
 * sequence of an IrLAP frame (CRC-CCITT, reflected, initial value 0xFFFF).
 */
package nl.tbdev.IR;

public class Fcs
{
  private int value;

  public void initFcs()
  {
    value = 0xFFFF;
  }

  public void calcFcs(byte[] buf, int len)
  {
    for (int i = 0; i < len; i++)
    {
      value ^= buf[i] & 0xFF;
      for (int b = 0; b < 8; b++)
        value = ((value & 1) != 0) ? (value >>> 1) ^ 0x8408 : value >>> 1;
    }
  }

  /** A frame with its own FCS appended leaves the good-frame residue. */
  public boolean checkFcs()
  {
    return value == 0xF0B8;
  }

  public int getFcs()
  {
    return value;
  }
}
