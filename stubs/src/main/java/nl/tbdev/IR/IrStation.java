/*
 * Stand-in for the Java IrDA stack nl.tbdev.IR (Mac path only), which no registry serves.
 * The station thread ends at once; discovery finds no device and a disconnect request is
 * answered to the registered service.
 */
package nl.tbdev.IR;

import java.util.Vector;

import nl.tbdev.IR.TTP.TtpConnection;

public class IrStation extends Thread
{
  private SerialCloseable serial;
  private TtpConnection service;

  public IrStation(SerialCloseable serial)
  {
    this.serial = serial;
  }

  public void run()
  {
  }

  public void registerService(byte selector, TtpConnection service)
  {
    this.service = service;
  }

  public void discoveryRequest(DiscoveryCallbackInterface callback)
  {
    callback.discoveryCallback(new Vector());
  }

  public void connectRequest(int address)
  {
  }

  public void disconnectRequest()
  {
    if (service != null)
      service.getCallback().disconnectIndication(new byte[0]);
  }
}
