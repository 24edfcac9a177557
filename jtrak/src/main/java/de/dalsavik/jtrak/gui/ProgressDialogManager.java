/*
 * Implements IrDAProgressListener with empty method bodies, and getModel returns null, so calls
 * through this class show nothing and supply no progress model.
 */
package de.dalsavik.jtrak.gui;

import javax.swing.BoundedRangeModel;

public class ProgressDialogManager implements IrDAProgressListener
{
	private ProgressDialogManager(MainFrame p_owner)
	{
	}
	
	
	public static void createInstance(MainFrame p_owner)
	{
	}

	
	public void setIndeterminate(boolean p_indeterminate)
	{
	}

	public void setTitle(String p_title)
	{
	}

	public BoundedRangeModel getModel()
	{
		return null;
	}

	public void setStatusLabel(String p_status)
	{
	}

	public void setValueLabel(String p_value)
	{
	}

	public void showDialog()
	{
	}
	

	public void closeDialog()
	{
	}

	public void setCallback(IrDAProgressCallback p_cb)
	{
	}

}
