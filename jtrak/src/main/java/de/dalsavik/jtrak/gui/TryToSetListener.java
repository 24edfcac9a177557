/*
 * Callback that asks whether a value may be set for an element and answers with a boolean.
 */
package de.dalsavik.jtrak.gui;

public interface TryToSetListener
{
  public boolean tryToSet(Object elementId, Object value);
}
