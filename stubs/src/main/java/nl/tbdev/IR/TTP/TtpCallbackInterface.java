/*
 * Stand-in for the Java IrDA stack nl.tbdev.IR (Mac path only).
 */
package nl.tbdev.IR.TTP;

public interface TtpCallbackInterface
{
  void connectCallbackIndication(byte[] data);

  void connectCallbackConfirm(byte[] data);

  void connectionCallbackLink();

  void dataIndication(byte[] data);

  void disconnectIndication(byte[] data);
}
