/*
 * Operations a progress display offers to long-running work: bar mode or range model, two text
 * labels, show and close, and the cancel callback.
 */
package de.dalsavik.jtrak.gui;

import javax.swing.BoundedRangeModel;

public interface IrDAProgressListener {

	public abstract void setIndeterminate(boolean flag);

	public abstract BoundedRangeModel getModel();

	public abstract void setStatusLabel(String label);

	public abstract void setValueLabel(String label);

	public abstract void showDialog();

	public abstract void closeDialog();

	public abstract void setCallback(IrDAProgressCallback cb);

}
