/*
 * Single central manager of the logbook: it owns the list of profiles, the current profile and the
 * application settings. Its private constructor prepares the tables, loads settings and profiles,
 * and then reopens the last active profile. It receives dives from a dive computer over IrDA, or
 * imports them from DAN and TTCE files, and announces each result to its own observers with a
 * String event. It also observes the settings and every profile and relays selected events from
 * them. The modus field records the running operation and decides which relayed events get
 * through.
 */
package de.dalsavik.jtrak.model;

import de.dalsavik.jtrak.gui.IrDAProgressCallback;
import de.dalsavik.jtrak.gui.IrDAProgressListener;
import de.dalsavik.jtrak.irda.ReadDiveIrdaDZ;
import de.dalsavik.jtrak.irda.exception.UserTerminationException;
import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.model.dive.SmartProDemoDive;
import de.dalsavik.jtrak.persistence.dz.DBConnection;
import de.dalsavik.jtrak.persistence.dz.InitTablesDZ;
import de.dalsavik.jtrak.persistence.dz.ReadJTrakSettingsDZ;
import de.dalsavik.jtrak.persistence.dz.ReadProfileListDZ;
import de.dalsavik.jtrak.persistence.ie.dan.DANReader;
import de.dalsavik.jtrak.persistence.ie.ttce.ImportTTCETask;
import de.dalsavik.jtrak.taskmanager.TaskManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

//=========================================================================

public class LogbuchManager extends Observable implements
                    Observer, StorageModel, IrDAProgressCallback
{
/*------------ constants ---------------*/
    static Logger logger = Logger.getLogger(LogbuchManager.class);
	private static final boolean RECIVE_FROM_FILE = false;

    public final static String DIVES_RECIVED = "divesRecived";
    public final static String NO_DIVES_RECIVED = "NoDivesRecived";
    public final static String IRDA_ERROR = "IrDAError";
    public final static String CONNECTION_CANCELED = "CONNECTION_CANCELED";
    public final static String SET_PROFILE = "SET_PROFILE";
    public final static String PROFILE_REMOVED = "PROFILE_REMOVED";

    //Zurueck Gabe Werte

    /**
    * Die Daten Uebertragung war erfolgreich. Es konnten Neue Daten
    * uebertragen werden
    */
    public final static int DIVES_RECIVED_OK = 0;
    /**
    * Die Daten Uebertragung konnte nicht ausgefuehrt werden.
    */
    public final static int DIVES_RECIVED_ERROR = -1;
    /**
    * Die Daten Uebertragung war erfolgreich. Es sind keine neuen Daten
    * auf dem Aladin Gerae (die nicht schon bekannt waeren) vorhanden.
    */
    public final static int NO_NEW_DIVES = 1;

//  Modus fuer die Steuerung des LogbuchManagers
    public final static int MODUS_DEFAULT = 0;
    /**
     * MODUS_RECIVE is set during dive reception and imports, MODUS_RESTORE while loading, and
     * MODUS_REMOVE_PROFILE while a profile is deleted; update checks the last two to suppress
     * relays.
     */
    public final static int MODUS_RECIVE = 1;
    public final static int MODUS_RESTORE = 2;
    public final static int MODUS_REMOVE_PROFILE = 3;

/*--------- member --------------*/
    //Singelton instanz des LogbuchManagers
    private static LogbuchManager sv_manager = null;

    private Vector profileList = null;
    private Profile currentProfile = null;
    private ReadDiveIrdaDZ iv_read_dives;
    /**
     * Dives from the last IrDA reception, minus those already in the current profile;
     * getRecivedDives hands this list to observers.
     */
    private Vector ivRecivedDives = null;
    private JTrakSettings jtrakSettings = null;

    private int modus = MODUS_DEFAULT;

//===========================================================================

  public static LogbuchManager createLogbuchManager() throws IOException
  {
      // Lazily creates the single instance; getCurrent returns null until this has run once.
      if (sv_manager == null)
          sv_manager = new LogbuchManager();

      return(sv_manager);
  }
//===========================================================================

  public static LogbuchManager getCurrent()
  {
      return(sv_manager);
  }
//===========================================================================

  private LogbuchManager() throws IOException
  {
    logger.info("start");
    // Order matters: tables must exist before restore reads them, and restore must fill
    // jtrakSettings and profileList before loadCurrentProfile uses them.
    InitTablesDZ.executeInitTables();

    restore();
    currentProfile = loadCurrentProfile();
    currentProfile.restore();

    logger.info("leaved");
  }
//==========================================================================

  public int getModus()
  {
      return(modus);
  }
//==========================================================================

  public int getProfilesCount()
  {
      return(profileList.size());
  }
//==========================================================================

  public Vector getProfiles()
  {
      return profileList;
  }
//==========================================================================

  public Profile getProfile(int id)
  {
      // The argument is a list index, not a profile Timestamp ID.
      return (Profile)profileList.get(id);
  }
//==========================================================================

  public void addProfile(Profile profile)
  {
      profileList.add(profile);
      profile.addObserver(this);

      try
      {
          // If storing fails, the profile remains in the list and observed but is not made
          // current; the error is only printed.
          profile.store();
          setCurrentProfile(profile);
      } catch (Exception e)
      {
          e.printStackTrace();
      }
  }
//==========================================================================

  public void setCurrentProfile(Profile current)
  {
      currentProfile = current;
      // The chosen profile's ID is saved as the one to reopen at next start, without a
      // SETTINGS_STORED event.
      jtrakSettings.setCurrentProfileID(currentProfile.getID());
      try {
          jtrakSettings.storeNoNotify();
          currentProfile.restore();
      } catch(Exception e) {
          logger.error(e);
      }

      // SET_PROFILE is sent even if saving the settings or restoring the profile failed; those
      // errors are only logged.
      setChanged();
      notifyObservers(SET_PROFILE);
  }
//==========================================================================

  public Profile   getCurrentProfile()
  {
      return currentProfile;
  }
//==========================================================================

  public void reciveNewDives(IrDAProgressListener listener)
  {
      Hashtable divesTable;
      // With DOWNLOAD_NEW the reader gets the latest adjusted immersion time per device; with
      // DOWNLOAD_ALL it gets an empty table and so has no cutoff.
      if (jtrakSettings.getDownloadOption() == JTrakSettings.DOWNLOAD_NEW)
      {
          //lade die Anzahl der Tauchgang aus dem aktuellen Profil die schon mal
          //geladen wurden.
          divesTable = getLastRecived();
      }
      else
      {
          //Alle tauchgange die Empfangen werden sollen.
          divesTable = new Hashtable();
      }
      logger.debug("last recived: " + divesTable.size());

      try
      {
        // While modus is MODUS_RECIVE, update does not relay "DiveAdded" events.
        modus = MODUS_RECIVE;
		iv_read_dives = new ReadDiveIrdaDZ(divesTable, listener);
		ivRecivedDives = iv_read_dives.executeReadDives();
        // Received dives are filtered here but not added to the profile; observers fetch them
        // through getRecivedDives.
        prepareRecivedDives();
		modus = MODUS_DEFAULT;

        // Benachrichtige alle Beobachter die 'true' gesetzt haben.
        if (ivRecivedDives.size() != 0)
        {
          setChanged();
          notifyObservers(DIVES_RECIVED);
        }
        else
        {
          setChanged();
          notifyObservers(NO_DIVES_RECIVED);
        }
      }
      catch (UserTerminationException ute)
      {
          // A user cancel is only logged; no event is sent, so observers are not told of an error.
          logger.debug(ute);
      }
      catch (Exception e)
      {
          // Builds the stack trace text only when this logger's effective level lets ERROR through.
          if (Level.ERROR.isGreaterOrEqual(logger.getEffectiveLevel()))
          {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            PrintStream stream = new PrintStream (os);
            stream.println("Error stack trace:");
            e.printStackTrace(stream);
            logger.error(os.toString());
          }
          setChanged();
          notifyObservers(IRDA_ERROR);
      }
      finally
      {
		  modus = MODUS_DEFAULT;
		  // Runs on every path, so the listener must not be null.
		  listener.closeDialog();
      }
  }

    public void importTTCEFile(File file)
    {
        // modus returns to DEFAULT as soon as startTask returns, so it marks only the task start.
        modus = MODUS_RECIVE;

        ImportTTCETask task = new ImportTTCETask(file);
        TaskManager.instance().startTask(task);
        modus = MODUS_DEFAULT;
    }

  public void importDANFile(File file)
  {
      try
      {
          modus = MODUS_RECIVE;
          FileInputStream in = new FileInputStream(file);
          DANReader parser = new DANReader(in);
          Vector dives;
          try
          {
              dives = parser.parse();
          }
          finally
          {
              // The stream is closed even when parsing throws.
              in.close();
          }
          if (dives.size() != 0)
          {
              for(int n = 0; n < dives.size(); n++)
              {
                  //Tauchgang aufnehmen
                  currentProfile.addTauchgang((Dive)dives.get(n), false);
              }
              // modus is reset before storing and notifying, so observers get one "DiveAdded"
              // after all dives are in; an empty import stores and announces nothing.
              modus = MODUS_DEFAULT;
              currentProfile.store();
              setChanged();
              notifyObservers("DiveAdded");
          }
          else
          {
              modus = MODUS_DEFAULT;
          }
      }
      catch(Exception e)
      {
          // Errors are printed only; no event reaches observers.
          e.printStackTrace();
          System.out.print(e);
      }
      finally
      {
          modus = MODUS_DEFAULT;
      }
  }
//==========================================================================
  /**
   * Erzeugt eine HashTabelle, die je Geraete-ID (Long) den spaetesten
   * Eintauchzeitpunkt der schon geladenen Tauchgaenge des aktuellen Profils enthaelt.
   *
   * @return <code>Hashtable</code>
   */
  private Hashtable getLastRecived()
  {
	Hashtable hash = new Hashtable();
    //Die letzten Tauchgaenge die von diesem Aladin geladen wurden.
	Vector tauchgang_list = currentProfile.getTauchgangList();


	for (int i=0;i<tauchgang_list.size();i++)
	{

	    Dive tauchgang = (Dive)tauchgang_list.get(i);
	    long deviceID = tauchgang.getDeviceID();
	    // The stored immersion is shifted by (timeOffset/500 − 2) using integer division; for
	    // example, immersion 1000 with timeOffset 3000 gives 1000 − (6 − 2) = 996, and timeOffset
	    // 0 gives 1002.
	    long immersion = tauchgang.getImmersion()
						 -(tauchgang.getTimeOffset()/500L
						 - 2L);

        if (hash.get(new Long(deviceID)) != null)
		{
		    // Only a later value replaces an entry, so each device ends with the maximum; for
		    // example, adjusted values 996 then 1200 for one device leave 1200.
		    if (((Long)hash.get(new Long(deviceID))).longValue() < immersion)
		    {
				hash.put(new Long(deviceID), new Long(immersion));
		    }
		}
		else
		{
		    hash.put(new Long(deviceID), new Long(immersion));
		}
    }

  return hash;
}
//==========================================================================

 /**
  * Laed alle noch nicht vorhandenen Tauchgaenge.
  * Ist der Tauchgang schon vorhanden, wird er nicht wieder zum LogBuch hinzugefuegt.
  */
  private void prepareRecivedDives()
  {
	Dive dive = null;
	//Liste der schon vorhandenen Tauchgaenge
    if (ivRecivedDives != null)
    {
		// Walks the list from the end and drops each dive that the current profile reports through
		// diveExist.
		for (int i = ivRecivedDives.size()-1; i>=0; i--)
		{
			dive = (Dive)ivRecivedDives.get(i);
			//Ist der Tauchgang schon vorhanden?
			if (getCurrentProfile().diveExist(dive))
			  ivRecivedDives.remove(dive);
		}
    }
  }
//==========================================================================
//Implementierung des Observer Interfaces.
  public void update(Observable object, Object arg)
  {
      // Events must be Strings, or the cast throws. They are matched with ==, so senders must pass
      // these same constants or literals; string literals are interned, so an equal literal in
      // another class still matches.
      String action = (String)arg;
      logger.debug(action);
      // Nothing is relayed while a profile is being removed, so removeCurrentProfile's own
      // PROFILE_REMOVED and SET_PROFILE are the only events then.
      if (modus != MODUS_REMOVE_PROFILE)
      {
          if (action == "currentDiveChanged")
          {
              logger.debug(action + ": " + currentProfile.getCurrentDive().getClass());
              //Event an die Beobachter weiterreichen
              setChanged();
              notifyObservers(action);
          }
          else if (arg == "DiveAdded")
          {
            // "DiveAdded" is relayed only in MODUS_DEFAULT, which keeps it out of receptions,
            // imports and restores.
            if (modus == MODUS_DEFAULT)
            {
              setChanged();
              notifyObservers(action);
            }
          }
          else if (arg == "DIVE_UPDATED")
          {
           setChanged();
           notifyObservers(action);
          }
          else if (arg == "DIVE_REMOVED")
          {
            setChanged();
            notifyObservers(action);
          }
          else if (arg == JTrakSettings.SETTINGS_STORED)
          {
            setChanged();
            notifyObservers(action);
          }
          else if (arg == "BUDDY_REMOVED" || arg == "BUDDY_REMOVE_ERROR")
          {
            setChanged();
            notifyObservers(action);
          }
          else if (arg == "DIVE_POSITION_CHANGED")
          {
            setChanged();
            notifyObservers(action);
          }
          else if (arg == "ACTIVATION_REMOVE_ERROR" || arg == "ACTIVATION_REMOVED")
          {
            setChanged();
            notifyObservers(action);
          }
          else if (arg == "TYPE_REMOVED" || arg == "TYPE_REMOVE_ERROR")
          {
              setChanged();
              notifyObservers(action);
          }
          else if (arg == "PROFILE_NAME_CHANGED")
          {
              setChanged();
              notifyObservers(action);
          }
          else if (arg == "TIMEZONE_CHANGED")
          {
              setChanged();
              notifyObservers(action);
          }
      }

  }
//==========================================================================


  public void close()
  {
  	DBConnection.closeConnection();
  }
//==========================================================================

 /**
  * Trennt die IrDA Verbindung.
  */
  private void disconnectIrDAConnection()
  {
    // Does nothing if no IrDA reception has been started.
    if (iv_read_dives != null)
      iv_read_dives.terminate();
  }
//==========================================================================
/**
  Loescht das aktuelle Logbuch
 */
  public void removeCurrentProfile()
  {
    // Index taken before removal so that the neighbour in the same position can become current.
    int index = profileList.indexOf(currentProfile);
    modus = MODUS_REMOVE_PROFILE;

	try
	{
		currentProfile.remove();
		profileList.remove(currentProfile);
		setChanged();
		notifyObservers(PROFILE_REMOVED);

		//Das Profil war nur noch eins. Jetzt ist die Liste leer.
		//ergo setze ein default LogBuch
		if (getProfilesCount() == 0)
		{
		    // An empty list gets a new DefaultProfile, which addProfile stores and makes current.
		    addProfile(new DefaultProfile());
		} else
		{
		    // The index is clamped to the shortened list; for example, removing index 2 of 3
		    // profiles leaves 2, so index 1 becomes current, while removing index 0 selects the
		    // former second profile.
		    if (index >= profileList.size())
		    {
		        index = profileList.size()-1;
		    }
		    //Setze den neuen Wert ein
		    setCurrentProfile((Profile)profileList.get(index));
		}

	} catch (Exception e)
	{
	    logger.error(e);
	} finally
	{
		modus = MODUS_DEFAULT;
	}
  }
//==========================================================================
/**
* Laed das letzte LogBuch das aktiv war.
*/
  private Profile loadCurrentProfile()
  {
    logger.debug("start");
    Timestamp current_profile_id = getJTrakSettings().getCurrentProfileID();
    Profile profile = null;
    logger.debug(current_profile_id);
    for (int i=0;i<profileList.size();i++)
    {
        profile = (Profile)profileList.get(i);
        // If no ID matches, the loop ends on the last profile, which is then returned; an empty
        // list yields null.
        if (profile.getID().equals(current_profile_id))
        {
            break;
        }
    }
    logger.debug("leaved");
    return(profile);
  }
//==========================================================================
/**
 * Diese Methode wird ausgeloest wenn der Benutzer den ReciveProzess
 * beendet.
 */
  public void progressCallback(Object source, Object value)
  {
	  // Any callback, whatever its arguments, cancels the running IrDA reception.
	  disconnectIrDAConnection();
  }
//==========================================================================

  public void remove()
  {

  }

//==========================================================================

  public Vector getRecivedDives()
  {
	// Until a reception has run, a list with one SmartProDemoDive is created and kept in the
	// field, so repeated calls return that same list.
	if (ivRecivedDives == null)
	{
		ivRecivedDives = new Vector();
	    ivRecivedDives.add(new SmartProDemoDive(1));
	}

    return(ivRecivedDives);
  }

//==========================================================================

  public JTrakSettings getJTrakSettings()
  {
      return(jtrakSettings);
  }

//==========================================================================

  public void restore() throws IOException
  {
    logger.info("start");
    modus = LogbuchManager.MODUS_RESTORE;
    jtrakSettings = ReadJTrakSettingsDZ.executeReadJTrakSettings();
    // The manager observes the settings and every loaded profile, which lets update relay their
    // events.
    jtrakSettings.addObserver(this);
    profileList = ReadProfileListDZ.executeLeseProfileList();
    for (int i=0;i<profileList.size();i++)
    {
        getProfile(i).addObserver(this);
    }
    modus = LogbuchManager.MODUS_DEFAULT;
    logger.info("leaved");
  }
//==========================================================================

  public void store() throws IOException
  {
      // Only profiles are stored here, not the settings; the first exception stops the remaining
      // profiles.
      for (int i=0;i<profileList.size();i++)
      {
          getProfile(i).store();
      }
  }
//==========================================================================


}
