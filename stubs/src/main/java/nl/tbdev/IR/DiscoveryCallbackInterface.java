/*
 * Stand-in for the Java IrDA stack nl.tbdev.IR (Mac path only).
 */
package nl.tbdev.IR;

import java.util.Vector;

public interface DiscoveryCallbackInterface
{
  void discoveryCallback(Vector devices);
}
