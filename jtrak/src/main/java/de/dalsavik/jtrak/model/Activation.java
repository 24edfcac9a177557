/*
 * Model object for one dive activity, holding a display value and, once persisted, a Timestamp ID.
 * The one-argument constructor creates a new activity, and the two-argument constructor rebuilds a
 * stored one. store and remove delegate to the persistence classes, and remove announces the
 * deletion to observers.
 */
package de.dalsavik.jtrak.model;

import de.dalsavik.jtrak.persistence.dz.RemoveActivationDZ;
import de.dalsavik.jtrak.persistence.dz.SaveActivationDZ;

import java.io.IOException;
import java.sql.Timestamp;

//==========================================================================
/**
	Klasse zum verwalten einere Tauchgangsaktivitaet
**/

public class Activation extends BaseModel
{

/*---------  member ------------*/
	private String iv_value;
//==========================================================================

	public Activation(String value)
	{
		//neue Aktivitaet
		iv_value = value;
	}
//==========================================================================

	public Activation(Timestamp id, String value)
	{
		//gespeicherte Aktivitaet
		iv_value = value;
		setID(id);
	}
//==========================================================================

	public String getValue()
	{
		return(iv_value);
	}
//==========================================================================

	public void setValue(String value)
	{
		iv_value = value;
	}
//==========================================================================

	public String toString()
	{
		return(iv_value);
	}
//==========================================================================

	public void store() throws IOException
	{
		// Once stored, this method does nothing more, so a value changed later through setValue is
		// not written by it.
		if (!isStored())
		{
			try
			{
				SaveActivationDZ.executeSchreibeActivation(this);
				setStored(true);
			} catch (Exception e) {
				// Any persistence failure is reported as a plain IOException, and the stored flag
				// stays false so a later call retries.
				throw new IOException();
			}
		}
	}
//==========================================================================

	public void remove() throws IOException
	{
		RemoveActivationDZ.executeRemoveActivation(this);
		// setChanged is required before notifyObservers, otherwise observers (such as a parent
		// added through setParent) receive nothing.
		setChanged();
		notifyObservers("ACTIVATION_REMOVED");
	}
//==========================================================================

}
