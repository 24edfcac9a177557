/*
 * Holds a dive partner's name and writes it through the persistence classes: store() inserts or
 * rewrites it only while it is marked unsaved, and remove() deletes it and tells observers with
 * Profile.BUDDY_REMOVED.
 */
package de.dalsavik.jtrak.model;

import de.dalsavik.jtrak.persistence.dz.RemovePartnerDZ;
import de.dalsavik.jtrak.persistence.dz.RewritePartnerDZ;
import de.dalsavik.jtrak.persistence.dz.SavePartnerDZ;

import java.io.IOException;

import org.apache.log4j.Logger;

public class Partner extends BaseModel
{
	static Logger logger = Logger.getLogger(Partner.class);
	
	private String iv_name;

	public void setName(String p_fullname)
	{
		iv_name = p_fullname;
	}
	
	public String getName()
	{
		return iv_name;
	}
	
	public void store() throws IOException
	{
		logger.debug("");
		if (!isStored())
		{
			try
			{
				// A null ID means the partner has never been saved, so it is inserted; otherwise
				// the saved record is rewritten.
				if (getID() == null)
				{
					SavePartnerDZ.executeSchreibeNewPartner(this);
				}
				else
				{

					RewritePartnerDZ.executeRewritePartner(this);
				}
				
				setStored(true);
			}
			catch (Exception e)
			{
				throw new IOException(e.toString());
			}
		}
	}
	
	public void remove() throws IOException
	{
		RemovePartnerDZ.executeRemoveBuddy(this);
		// Observable sends nothing unless setChanged() comes first; an observing Profile then
		// drops this partner from its list in update().
		setChanged();
		notifyObservers( Profile.BUDDY_REMOVED );
	}
	

	public String toString()
	{
		return iv_name;
	}

}
