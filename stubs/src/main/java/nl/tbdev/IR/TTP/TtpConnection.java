/*
 * Stand-in for the Java IrDA stack nl.tbdev.IR (Mac path only), which no registry serves.
 * It speaks no IrDA: a connect request is refused at once through disconnectIndication and
 * data is dropped.
 */
package nl.tbdev.IR.TTP;

public class TtpConnection
{
  private TtpCallbackInterface callback;

  public TtpConnection(TtpCallbackInterface callback)
  {
    this.callback = callback;
  }

  public TtpCallbackInterface getCallback()
  {
    return callback;
  }

  public void connectRequest(byte selector, byte[] data)
  {
    callback.disconnectIndication(new byte[0]);
  }

  public void dataRequest(byte[] data)
  {
  }
}
