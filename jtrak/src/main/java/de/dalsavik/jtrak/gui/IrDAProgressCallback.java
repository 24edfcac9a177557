package de.dalsavik.jtrak.gui;

/**
 * Told by the progress dialog when the user ends a transfer.
 */
public interface IrDAProgressCallback
{
	public void progressCallback(Object source, Object value);
}
