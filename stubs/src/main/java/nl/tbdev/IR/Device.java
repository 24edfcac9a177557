/*
 * Stand-in for the Java IrDA stack nl.tbdev.IR (Mac path only): a device found by discovery.
 */
package nl.tbdev.IR;

public class Device
{
  private int address;
  private String info;

  public Device(int address, String info)
  {
    this.address = address;
    this.info = info;
  }

  public int getAddress()
  {
    return address;
  }

  public String getAddressHex()
  {
    return Integer.toHexString(address);
  }

  public String getInfoString()
  {
    return info;
  }
}
