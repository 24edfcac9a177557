/*
 * Keeps one user's dives, partners, types and activations, serves the dive list to a Swing table,
 * and passes changes on to its own observers. Child objects report back through update(): removal
 * events take the item out of the matching list and are sent on, and a dive update re-sorts the
 * dives and rebuilds the derived location and country lists. restore() loads everything once,
 * store() writes the profile and then each child list, and remove() removes every child before
 * deleting the profile. Only one table listener is kept, and it receives INSERT and DELETE events
 * as the dive list changes.
 */
package de.dalsavik.jtrak.model;

import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.model.dive.CustomDive;
import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.persistence.dz.ReadActivityListDZ;
import de.dalsavik.jtrak.persistence.dz.ReadDiveListPerProfileDZ;
import de.dalsavik.jtrak.persistence.dz.ReadPartnerListPerProfileDZ;
import de.dalsavik.jtrak.persistence.dz.ReadTypeListDZ;
import de.dalsavik.jtrak.persistence.dz.RemoveProfileDZ;
import de.dalsavik.jtrak.persistence.dz.RewriteProfileNameDZ;
import de.dalsavik.jtrak.persistence.dz.SaveProfileDZ;
import de.dalsavik.jtrak.util.TCUtils;
import de.dalsavik.jtrak.util.UnitUtils;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashSet;
import java.util.Observable;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class Profile extends BaseModel implements TableModel
{
	static Logger logger = Logger.getLogger(Profile.class);

	public final static String CURRENT_DIVE_CHANGED	 = "currentDiveChanged";
	public final static String DIVE_ADDED						 = "DiveAdded";
	public final static String DIVE_REMOVED						 = "DiveRemoved";
	public final static String BUDDY_REMOVED					 = "BUDDY_REMOVED"; 
	public final static String BUDDY_REMOVE_ERROR					 = "BUDDY_REMOVE_ERROR";
	public final static String TYPE_REMOVED						 = "TYPE_REMOVED";
	public final static String TYPE_REMOVE_ERROR					 = "TYPE_REMOVE_ERROR";
	public final static String ACTIVATION_REMOVED				 = "ACTIVATION_REMOVED";
	public final static String ACTIVATION_REMOVE_ERROR			 = "ACTIVATION_REMOVE_ERROR";
	public final static String PROFILE_NAME_CHANGED             = "PROFILE_NAME_CHANGED";
	public final static String TIMEZONE_CHANGED				     = "TIMEZONE_CHANGED";
	/**
	 * Values of modus; MODUS_NO_MESSAGES makes update() ignore every event, including removals.
	 */
	private static final int MODUS_DEFAULT= 0;
	private static final int MODUS_NO_MESSAGES=1;
	
	private String profileName = null;
	/**
	 * Dives, re-sorted after each insert and each DIVE_UPDATED event, so table rows follow the
	 * dives' own ordering.
	 */
	private Vector tauchgangList = null;
	private Vector tauchPartnerList = null;
	/**
	 * The selected dive; null when there are none, and moved by add, remove and setCurrentDive().
	 */
	private Dive currentTauchgang = null;
	private Vector iv_all_DiveTypes = new Vector();
	private Vector iv_all_Activations  = new Vector();
	/**
	 * Distinct location and country keys, derived from the dives and rebuilt by the private update
	 * methods, never edited directly.
	 */
	private Vector iv_all_Locations = new Vector();
	private Vector iv_all_Countrys = new Vector();
	
	// MODUS_NO_MESSAGES suppresses handling of dive events in update()
	private int modus=0;
	
	/**
	 * Only one listener is held; a second add replaces the first.
	 */
	TableModelListener tableModelListener = null;
	
	
	public Profile(Timestamp p_profil_id, String p_name)
	{
		setID(p_profil_id);
		profileName = p_name;
		tauchgangList = new Vector();
		tauchPartnerList = new Vector();
	}

	
	public String getName()
	{
		return profileName;
	}
	
	public void setName(String name)
	{
		this.profileName = name;
		try
		{
			RewriteProfileNameDZ.executeRewriteProfileName(this);
			setChanged();
			notifyObservers(PROFILE_NAME_CHANGED);
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
	}
	
	public void addTauchgang(Dive dive, boolean notify)
	{
		logger.debug("start");

		tauchgangList.add(dive);
		// Collections.sort on the raw Vector needs Dive to be Comparable; the new dive lands at
		// its sorted position, not at the end.
		Collections.sort(tauchgangList);
		dive.setParent(this);
		
		// Whatever the list order, the dive just added becomes the selected one.
		currentTauchgang = dive;

		notifyTableListener(new TableModelEvent(this, getDivesCount(), getDivesCount(), TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));

		if (notify)
		{
			setChanged();
			notifyObservers(DIVE_ADDED);
		}
		
		logger.debug("leaved");
	}

	public void addDiveList(Vector diveList, boolean store)
	{
		logger.debug("start");
		for (int i = 0; i < diveList.size(); i++)
		{
			Dive currentdive = (Dive) diveList.get(i);
			currentdive.setParent(this);
			tauchgangList.add(currentdive);
			currentTauchgang = currentdive;
		
		}
		// Sorting once after the loop avoids re-sorting per dive; the selection is the last dive
		// of the input list.
		Collections.sort(tauchgangList);

		if (store)
		{
			try
			{
				// store() writes the whole profile, including every dive, not only the new ones; a
				// failure is only logged and the dives stay in the list.
				store();
			}
			catch (Exception e)
			{
			    logger.error(e);
			}
		}

		notifyTableListener(new TableModelEvent(this, getDivesCount(), getDivesCount(), TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
		
		// Observers get DIVE_ADDED even when the list was empty or storing failed.
		setChanged();
		notifyObservers(DIVE_ADDED);
		
		logger.debug("leaved");
	}
	
	
	public void addNewTauchgang()
	{
		Dive dive  = new CustomDive(TCUtils.DEVICE_TYPE_SMART_PRO);

		// Observers hear DIVE_ADDED before the dive is stored; if storing fails the dive is taken
		// back out of the list and the error is not passed on.
		addTauchgang(dive, true);
		
		try
		{
			dive.store();
		}
		catch (Exception e)
		{
			tauchgangList.remove(dive);
			return;
		}
	}

	public void addPartner(Partner buddy)
	{
		// A partner already in the list (by equals) is ignored, so it is neither added twice nor
		// re-parented.
		if (!tauchPartnerList.contains(buddy))
		{
			tauchPartnerList.add(buddy);
			buddy.setParent(this);
		}
	}

	public void removePartner(Partner buddy) throws IOException
	{
		buddy.remove();
	}

	public Vector getTauchgangList()
	{
		return tauchgangList;
	}
	
	public Vector getPartnerList()
	{
		return tauchPartnerList;
	}
	
	/**
	 * Linear search returning the first partner whose ID equals id, or null when none matches.
	 */
	public de.dalsavik.jtrak.model.Partner getPartnerPerID(Timestamp id)
	{
		Partner buddy = null;
		Partner item = null;
		for (int i = 0; i < tauchPartnerList.size(); i++)
		{
			item = (Partner) tauchPartnerList.get(i);
			if (item.getID().equals( id ) )
			{
				buddy = item;
				break;
			}
		}
		return buddy;
	}
	
	/**
	 * Passes the index to Vector.get, so an index outside 0..size-1 throws.
	 */
	public Dive getDave(int pos)
	{
		return (Dive) tauchgangList.get(pos);
	}

	public int getDivesCount()
	{
		return tauchgangList.size();
	}

	public Dive getCurrentDive()
	{
		return currentTauchgang;
	}
	
	
	public void setCurrentDive(int dive_nr, boolean notify)
	{
		
		// An index at or past the end leaves the selection and observers untouched.
		if (dive_nr < tauchgangList.size())
		{
			currentTauchgang = (Dive) tauchgangList.get(dive_nr);
			if (notify)
			{
				setChanged();
				notifyObservers(CURRENT_DIVE_CHANGED);
			}
		}
	}
	
	/**
	 * Returns -1 both when nothing is selected and when the selected dive is no longer in the
	 * list.
	 */
	public int getCurrentDiveIndex()
	{
		int index_position = -1;
		if (currentTauchgang != null)
		{
		  index_position = tauchgangList.indexOf(currentTauchgang);
		}
		return index_position;		  
	}
	

	public void removeCurrentdive()
	{
		logger.debug("start");
		if (currentTauchgang != null)
		{
			try
			{
				// The list and selection are updated later, when the dive reports DIVE_REMOVED
				// through update(); an IOException is only printed.
				currentTauchgang.remove();
			}
			catch (IOException e)
			 {
				e.printStackTrace();
			}
		}
		logger.debug("leaved");
	}


	public void removeDives(Vector divelist)
	{
		for (int i = 0; i < divelist.size(); i++)
		{
			// Dives not in this profile are skipped; each removal goes through the dive's own
			// remove() and so through update().
			if (tauchgangList.contains(divelist.get(i)) )
			{
				try
				{
				  ((Dive)divelist.get(i)).remove();
				}
				catch (IOException e)
			    {
				  e.printStackTrace();
				}
			}
		}
	}


	public void update(Observable observed, Object arg)
	{
		String eventText = (String) arg;
		if (modus == MODUS_DEFAULT)
		{
		// A changed dive may have a new location, country or sort key, so derived lists and order
		// are refreshed before observers are told.
		if (eventText == "DIVE_UPDATED")
		{
			updateCountryList();
			updateLocationList();
			
			Collections.sort(tauchgangList);
			setChanged();
			notifyObservers(eventText);
		}
		else if (eventText == "DIVE_REMOVED")
		{
			// The index is taken before removal so the selection keeps its position. Example:
			// three dives, current at 2 is removed, size becomes 2, so index 1 is selected. A dive
			// removed before the current one moves it up by one; without a current dive in the
			// list, the first is taken.
			int current_pos = getCurrentDiveIndex();
			int removed_pos = tauchgangList.indexOf(observed);
			if (removed_pos < current_pos)
				current_pos--;
			if (current_pos < 0)
				current_pos = 0;
			tauchgangList.remove( (Dive) observed);
			// The table gets a DELETE for the removed row; with no dives left there is no current dive.
			notifyTableListener(new TableModelEvent(this, removed_pos, removed_pos, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
			if (tauchgangList.size() == 0)
			{
			    currentTauchgang = null;
			}
			else
			{
				if (tauchgangList.size() > current_pos)
				{
				  setCurrentDive(current_pos, false);
				}
				else
				{
				  setCurrentDive(current_pos-1, false);
				}
			}
			setChanged();
			notifyObservers("DIVE_REMOVED");
		}
		else if (eventText == "DIVE_POSITION_CHANGED")
		{ 
			setChanged();
			notifyObservers(eventText);
		}
		else if (eventText == BUDDY_REMOVED)
		{ 
			// The Partner sends BUDDY_REMOVED from its own remove(), so the removal from this list
			// happens here.
			tauchPartnerList.remove(observed);
			setChanged();
			notifyObservers(eventText);
		}
		else if (eventText == Profile.TYPE_REMOVED)
		{
			iv_all_DiveTypes.remove(observed);
			setChanged();
			notifyObservers(eventText);
		}
		else if (eventText == Profile.ACTIVATION_REMOVED)
		{
			iv_all_Activations.remove(observed);
			setChanged();
			notifyObservers(eventText);
		}
		}
	}
	
	public void store() throws IOException
	{
		try
		{
			// Only a profile without an ID is inserted; an existing one is not rewritten here, as
			// its name is written by setName().
			if ( ! (getID() != null) )
			{
				SaveProfileDZ.executeSchreibeProfile(this);
			}
			
			// Order is profile, dives, activations, types, partners; the first failure stops the
			// rest and comes back as an IOException carrying the text of the cause.
			for (int i = 0; i < tauchgangList.size(); i++)
			{
				((Dive) tauchgangList.get(i)).store();
			}
			
		    for (int i = 0; i < iv_all_Activations.size(); i++)
		    {
			    ((Activation)iv_all_Activations.get(i)).store(); 
		    }
			
			for (int i = 0; i < iv_all_DiveTypes.size(); i++)
			{
				((Type)iv_all_DiveTypes.get(i)).store(); 
			}
			
			for (int i = 0; i < tauchPartnerList.size(); i++)
			{
				((Partner) tauchPartnerList.get(i)).store();
			}
			// Marking the profile restored after saving keeps restore() from loading it again over
			// the in-memory lists.
			setRestored(true);
		}
		catch (Exception e)
		{
		    throw new IOException(e.toString());
		}
	}

	public void restore() throws IOException
	{
		logger.info("started");
		// The loads run only once; later calls only log.
		if (!isRestored())
		{
			ReadActivityListDZ.executeLeseActivationList(this);
			ReadTypeListDZ.executeLeseTypeList(this);
			ReadPartnerListPerProfileDZ.executeLeseTauchpartnerListPerProfile(this);

			ReadDiveListPerProfileDZ.executeLeseTauchgangListPerProfile(this);
			updateCountryList();	
			updateLocationList();

			if (!tauchgangList.isEmpty())
			{
				// After loading, the last dive in the list becomes the selected one.
				currentTauchgang = (Dive) tauchgangList.lastElement();
			}
			setRestored(true);
			logger.info("executed");
		}
		logger.info("leaved");
	}

	public void remove() throws IOException
	{
		// These loops end only because each child's remove() leads, through update(), to the child
		// leaving its list; Partner does this with BUDDY_REMOVED.
		while (!tauchgangList.isEmpty())
		{
			((Dive) tauchgangList.lastElement()).remove();
		}

		while (!tauchPartnerList.isEmpty())
		{
			((Partner) tauchPartnerList.lastElement()).remove();
		}

		while (!iv_all_DiveTypes.isEmpty())
		{
			((Type) iv_all_DiveTypes.lastElement()).remove();
		}
		
		while (!iv_all_Activations.isEmpty())
		{
			((Activation) iv_all_Activations.lastElement()).remove();
		}
		
		// The profile record is deleted only after all four lists have been emptied.
		RemoveProfileDZ.executeDeleteProfile(this);
	}


	public void addTableModelListener(TableModelListener l)
	{
        tableModelListener = l;
	}

	public Class getColumnClass(int columnIndex)
	{
		return String.class;
	}
	
	public int getColumnCount()
	{
		// Columns are number, location, date and time, all shown as String.
		return 4;
	}

	public String getColumnName(int columnIndex)
	{
		String columnName = "noname";
		switch (columnIndex)
		{
			case 0 :
				columnName = Resources.getString("mf.table.nr");
				break;
			case 1 :
				columnName = Resources.getString("mf.table.location");
				break;
			case 2 :
				columnName = Resources.getString("mf.table.date");
				break;

			case 3 :
				columnName = Resources.getString("mf.table.time");
				break;
			default :
				columnName = "noname";
		}
		return columnName;
	}

	public int getRowCount()
	{
		return tauchgangList.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Dive dive = getDave(rowIndex);
		Object objectValue = null;
		switch (columnIndex)
		{
			case 0 :
				// Shown numbers are one-based: row 0 displays "1".
				objectValue = String.valueOf(rowIndex + 1);
				break;
			case 1 :
				// Stored location keys are turned into display text; setValueAt() reverses this
				// with unnamedToKey.
				objectValue = Resources.keyToUnnamed(dive.getLocation());
				break;
			case 2 :
				// Date and time are formatted in each dive's own time zone, so rows may use
				// different zones.
				objectValue = UnitUtils.formatDate(dive.getDate(), dive.getTimeZone() );
				break;
			case 3 :
				objectValue = UnitUtils.formatTimeShort(dive.getDate(), dive.getTimeZone());
				break;
			default :
				objectValue = "";
		}
		
		return objectValue;
	}

 	public boolean isCellEditable(int rowIndex, int columnIndex)
 	{
	    boolean editable = false;
	
	    switch (columnIndex)
	    {
			// Only the location column can be edited.
			case 1:
				editable = true;
			break;
	    }
	    
	    return editable;
	}
	
	public void removeTableModelListener(TableModelListener l)
	{
		// Clears the single stored listener whatever l is.
		tableModelListener = null;
	}
	
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		Dive dive = getDave(rowIndex);
		if (columnIndex == 1)
		{
			// The edited text is turned back into a key and the dive is stored at once; a store
			// failure is only logged, leaving the new location in memory.
			dive.setLocation(Resources.unnamedToKey(aValue.toString()));
			try
			{
				dive.store();
			}
			catch (IOException e)
			{
				logger.error(e);
			}
		}
	}
	
	
	public Vector getDiveTypes()
	{
		return iv_all_DiveTypes;
	}
	
	
	public Vector getActivations()
	{
		 return iv_all_Activations;
	}
	
	public void addActivation(Activation activation)
	{
		// As with partners, duplicates by equals are ignored.
		if (!iv_all_Activations.contains(activation))
		{
			iv_all_Activations.add(activation);
			activation.setParent(this);
		}
	}

    public void addDiveType(Type divtype)
    {
	    if (!iv_all_DiveTypes.contains(divtype))
	    {
	    	iv_all_DiveTypes.add(divtype);
			divtype.setParent(this);
	    }
    }
    
    
	/**
	 * Like removeActivation, this only asks the item to remove itself; it leaves the list when
	 * update() gets TYPE_REMOVED.
	 */
	public void removeType(Type type) throws IOException
	{
		type.remove();
	}
	    
    public void removeActivation(Activation activation) throws IOException
    {
	    activation.remove();
    }
    
    
    /**
     * Linear search by ID; null when no activation matches.
     */
    public Activation getActivationPerID(Timestamp id)
    {
	    Activation activation=null;	
	    Activation item = null;
	    
	    	    
	    for (int i = 0; i <  iv_all_Activations.size(); i++)
	    {
		    item = (Activation) iv_all_Activations.get(i);
		    if (item.getID().equals( id ) )
		    {
				activation = item;
		        break;
			}
		}		
	    return activation;
    }
    
    public Type getTypePerID(Timestamp id)
    {
	    Type type=null;	
	    Type item = null;
	    
	    
	    for (int i = 0; i < iv_all_DiveTypes.size(); i++)
	    {
		    item = (Type) iv_all_DiveTypes.get(i);
		    if (item.getID().equals( id ) )
		    {
				type = item;
		        break;
			}
		}		
	    return type;
    }
    
    public Vector getAllCountrys()
    {
	    return iv_all_Countrys;
    }
    
    public Vector getAllLocations()
    {
	    return	iv_all_Locations;	
    }
    
    private void updateLocationList()
    {
    	Vector temp_divelist = getTauchgangList();

		iv_all_Locations.removeAllElements();

		// The HashSet gives quick duplicate checks while the Vector keeps first-seen order; for
		// dive locations A, db.unnamed, B, A the result is [A, B].
		HashSet hash = new HashSet();
		String current_location = "";
		for (int i = 0; i < temp_divelist.size(); i++)
		{
			current_location = ((Dive) temp_divelist.get(i)).getLocation();
			if((!hash.contains(current_location)) && (! current_location.equals("db.unnamed")))
			{
			  hash.add(current_location);
			  iv_all_Locations.add(current_location);
			}
		}
	}

	private void updateCountryList()
	{
		Vector temp_divelist = getTauchgangList();
		iv_all_Countrys.removeAllElements();

		HashSet hash = new HashSet();
		String current_country = "";
		for (int i = 0; i < temp_divelist.size(); i++)
		{
			current_country = ((Dive) temp_divelist.get(i)).getCountry();
			// Same filter as for locations: each country once, in dive order, without the
			// "db.unnamed" key.
			if((!hash.contains(current_country)) && (! current_country.equals("db.unnamed")))
			{
			  hash.add(current_country);
			  iv_all_Countrys.add(current_country);
			}
		}
	}
    
    
    public boolean diveExist(Dive dive)
    {
    	boolean exist = false;
    	for (int i = 0; i < tauchgangList.size(); i++)
    	{
	    	// Compares with identWith() rather than equals(), and stops at the first dive that
	    	// matches.
	    	exist=getDave(i).identWith(dive);
	    	if (exist)
	    	{
		    	break;				    	
		    }
	    }
	    return exist;
    }
	
	
	public String toString()
	{
		return profileName;
	}
	
    private void notifyTableListener(TableModelEvent e)
    {
		if (tableModelListener != null)
		{
			tableModelListener.tableChanged(e);
		}
	}

	public void setTimeZoneToSelection(TimeZone party, Vector dives)
	{
		try
		{
			// Each dive.store() would otherwise make the profile react to every dive; the finally
			// block restores normal handling even on failure.
			modus = MODUS_NO_MESSAGES;
				for (int i = 0; i < dives.size(); i ++)
				{
				  Dive dive = (Dive)dives.get(i);
				  // Each dive gets a zone looked up again by party's ID; an exception stops the
				  // loop, so earlier dives keep the new zone.
				  dive.setTimeZone(TimeZone.getTimeZone(party.getID()));
				  dive.store();
				}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			modus = MODUS_DEFAULT;
		}
		// Observers get one TIMEZONE_CHANGED for the whole selection, also after a failure.
		setChanged();
		notifyObservers(Profile.TIMEZONE_CHANGED);
	}

}
