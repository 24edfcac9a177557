/*
 * Stand-in for the Java IrDA stack nl.tbdev.IR (Mac path only), which no registry serves:
 * one received IrLAP frame.
 */
package nl.tbdev.IR;

public class Frame
{
  public int length;
  public byte[] data;

  public Frame(int size)
  {
    data = new byte[size];
  }
}
