/*
 * Base model for one logged dive: start date, duration, depth, temperatures, per-tank gas
 * mixtures, pressures and volumes, descriptive text, and lists of partners, activities and types.
 * Text setters, the time zone setter and list changes clear the stored flag and raise one of four
 * change flags. store then writes a new dive in full, or for a saved one writes only the parts
 * whose flags are set, and setStored(true) clears all four flags. Observers get DIVE_UPDATED after
 * a saved dive is rewritten, unless storeNoNotify suppresses it, and DIVE_REMOVED after remove.
 * identWith matches dives from the same device whose offset-corrected starts lie within one
 * second.
 */
package de.dalsavik.jtrak.model.dive;

import de.dalsavik.jtrak.model.Activation;
import de.dalsavik.jtrak.model.BaseModel;
import de.dalsavik.jtrak.model.Partner;
import de.dalsavik.jtrak.model.Type;
import de.dalsavik.jtrak.persistence.dz.ReadActivityRefsDZ;
import de.dalsavik.jtrak.persistence.dz.ReadPartnerRefsDZ;
import de.dalsavik.jtrak.persistence.dz.ReadTypeRefsDZ;
import de.dalsavik.jtrak.persistence.dz.RemoveDiveDZ;
import de.dalsavik.jtrak.persistence.dz.RewriteDiveDZ;
import de.dalsavik.jtrak.persistence.dz.SaveDiveDZ;
import de.dalsavik.jtrak.persistence.dz.SetActivityRefsDZ;
import de.dalsavik.jtrak.persistence.dz.SetPartnerRefsDZ;
import de.dalsavik.jtrak.persistence.dz.SetTypeRefsDZ;
import de.dalsavik.jtrak.util.TCUtils;
import de.dalsavik.jtrak.util.UnitUtils;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public abstract class Dive
    extends BaseModel
    implements Comparable {

    public static final String DIVE_UPDATED = "DIVE_UPDATED";
    public static final String DIVE_REMOVED = "DIVE_REMOVED";
    public static final String DIVE_POSITION_CHANGED = "DIVE_POSITION_CHANGED";

    public static final byte IMPORT_OPTION_NO_IMPORT = 0;
    public static final byte IMPORT_OPTION_DAN_IMPORT = 1;
    public static final byte IMPORT_OPTION_TC_IMPORT = 3;

    /**
     * Tolerance in ms used by identWith: another start within (-1000, +1000] ms of this one counts
     * as the same dive.
     */
    private final static long IDENT_TOL = 1000;
    /**
     * Start of the dive. getDate, getImmersion, getEndTime, setEndTime and identWith all
     * dereference it, so a date must be set before any of them is called.
     */
    private Date datum = null;
    private int diveTime = 0;
    private int mbLevel = 0;
    private int maxDepth = 0;
    private int altitudeClass = 0;
    private int minTemp = 0;
    private int maxTemp = 0;
    private int o2mixture = 0;
    private int o2mixture2 = 0;
    private int o2mixtureD = 0;
    private int interval = 0;
    private byte deviceType;
    private long device_id;
    private int tank_start_pressure = 0;
    private int tank_end_pressure = 0;
    private int tank_2_start_pressure = 0;
    private int tank_2_end_pressure = 0;
    private int tank_D_start_pressure = 0;
    private int tank_D_end_pressure = 0;
    private int desatBefore = 0;
    private int tankVolume = 0; // in 10 l
    private int tank2Volume = 0; // in 10 l
    private int tankDVolume = 0; // in 10 l
    private int suitWeight = 0; // in 0.2 kg
    private int airTemp = 0; // oberflae temp
    private int visibility = 0; // visibility
    private String country = "db.unnamed";
    private String weather = "db.weather.sun";
    private String suit = "db.suite.dry";
    private String bottle = "db.bottle.steel";
    private String bottle2 = "db.bottle.steel";
    private String bottleD = "db.bottle.steel";
    private byte importOption = 0;
    /**
     * Used by setEndTime and toString to read the start as local time; it defaults to the JVM's
     * default zone.
     */
    private TimeZone timeZone = TimeZone.getDefault();
    private String location = "db.unnamed";
    private String comments = ""; // Kommentar zum taucgang
    private short diveSettings = 0;
    /**
     * Subtracted from the start time in identWith before two dives are compared.
     */
    private long timeOffset = 0; // Wert in ms
    private byte warnings = 0;
    /**
     * These getters return the live vectors, so elements added or removed through them raise no
     * change flag and leave the stored flag as it is.
     */
    private Vector iv_partners = new Vector();
    private Vector iv_activities = new Vector();
    private Vector iv_types = new Vector();
    /**
     * Read by store to choose which parts of an already saved dive to write; setStored(true)
     * clears all four together.
     */
    protected boolean data_changed = false;
    protected boolean buddy_changed = false;
    protected boolean type_changed = false;
    protected boolean activity_changed = false;
    /**
     * When false, store skips the DIVE_UPDATED notification; storeNoNotify lowers it only for the
     * length of one store call.
     */
    private boolean ivNotify = true;

  public Dive() {
  }

  /**
   * Returns a fresh java.util.Date, so callers cannot alter the stored start through the result.
   */
  public Date getDate() { // Persistence
    return new Date(datum.getTime()); //da db.Date.getTime auf 0 setz.
  }
  public void setDate(Date date) {
    // Copies the instant into a java.sql.Date, so later changes to the caller's Date object do not
    // reach this dive.
    datum = new java.sql.Date(date.getTime());
  }
  public void setImmersion(long time) {
    // Converts a device immersion value to a timestamp through TCUtils; getImmersion converts back
    // with TCUtils.getTimeToImmersion.
    datum = new Date(TCUtils.getImmersionToTime(time));
  }
  public long getImmersion() {
    return TCUtils.getTimeToImmersion(datum.getTime());
  }
  public void setDiveTime(int time) {
    // Like the other numeric setters, this changes neither the stored flag nor data_changed, so on
    // its own it never makes store write anything for an already saved dive.
    diveTime = time;
  }
  public int getDiveTime() {
    return diveTime;
  }
  /**
   * end_time is compared with the start's time of day from UnitUtils.cutTime. A smaller end means
   * the dive crossed midnight, so one day of 86400000 ms is added. Example: a start at 84600000
   * (23:30) and an end at 900000 (00:15) give (86400000 - 84600000 + 900000) / 60000 = 45 minutes.
   * Integer division drops any leftover seconds.
   */
  public void setEndTime(long end_time) {
    long start_time = UnitUtils.cutTime(datum, timeZone);
    if(end_time < start_time) {
      // end lies on the following day
      diveTime = (int)((86400000L - start_time + end_time) / 60000);
    } else {
      diveTime = (int)((end_time - start_time) / 60000);
    }
  }
  public Date getEndTime() {
    // Adds the dive time in minutes, converted to ms, to the start; for example 45 minutes adds
    // 2700000 ms.
    long end_time = datum.getTime() + (diveTime * 60000);
    return new Date(end_time);
  }
  public void setMaxDepth(int depth) {
    maxDepth = depth;
  }

  /**
   * returns max depth in th. bar
   */
  public int getMaxDepth() {
    return maxDepth;
  }
  public void setMBLevel(int level) {
    mbLevel = level;
  }
  public int getMBLevel() {
    return mbLevel;
  }
  public int getMaxTemp() {
    return maxTemp;
  }
  public void setMaxTemp(int new_max_temp) {
    maxTemp = new_max_temp;
  }
  public int getMinTemp() {
    return minTemp;
  }
  public void setMinTemp(int new_min_temp) {
    minTemp = new_min_temp;
  }
  public void setO2mixture(int mixture) {
    o2mixture = mixture;
  }
  public int getO2mixture() {
    return o2mixture;
  }
  public void setO2mixture2(int mixture) {
    o2mixture2 = mixture;
  }
  public int getO2mixture2() {
    return o2mixture2;
  }
  public void setO2mixtureD(int mixture) {
    o2mixtureD = mixture;
  }
  public int getO2mixtureD() {
    return o2mixtureD;
  }
  public void setInterval(int time) {
    interval = time;
  }
  public int getInterval() {
    return interval;
  }
  public void setDeviceType(byte type) { // Persistence
    deviceType = type;
  }
  public byte getDeviceType() { // Persistence
    return deviceType;
  }
  public void setDeviceID(long id) {
    device_id = id;
  }
  public long getDeviceID() {
    return device_id;
  }

  /**
   * returns Tank 1 start pressure in th. bar
   */
  public int getTankStartPressure() {
    return tank_start_pressure;
  }

  /**
   * set tank 1 start pressure in th. bar
   */
  public void setTankStartPressure(int start_pressure) {
    tank_start_pressure = start_pressure;
  }

  public int getTank2StartPressure() {
    return tank_2_start_pressure;
  }
  public void setTank2StartPressure(int start_pressure) {
    tank_2_start_pressure = start_pressure;
  }
  public int getTankDStartPressure() {
    return tank_D_start_pressure;
  }
  public void setTankDStartPressure(int start_pressure) {
    tank_D_start_pressure = start_pressure;
  }

  /**
   * returns Tank 1 end pressure in th. bar
   */
  public int getTankEndPressure() {
    return tank_end_pressure;
  }

  /**
   * set tank 1 end pressure in th. bar
   */
  public void setTankEndPressure(int end_pressure) {
    tank_end_pressure = end_pressure;
  }

  public int getTank2EndPressure() {
    return tank_2_end_pressure;
  }
  public void setTank2EndPressure(int end_pressure) {
    tank_2_end_pressure = end_pressure;
  }
  public int getTankDEndPressure() {
    return tank_D_end_pressure;
  }
  public void setTankDEndPressure(int end_pressure) {
    tank_D_end_pressure = end_pressure;
  }
  public void setDesatBefore(int desat) {
    desatBefore = desat;
  }
  public int getDesatBefore() {
    return desatBefore;
  }
  public String getCountry() {
    return country;
  }
  public void setCountry(String country) {
    this.country = country;
    // Clearing the stored flag and setting data_changed makes the next store call RewriteDiveDZ
    // for this dive; the other text setters below follow the same pattern.
    setStored(false);
    data_changed = true;
  }
  public String getWeather() {
    return weather;
  }
  public void setWeather(String weather) {
    this.weather = weather;
    setStored(false);
    data_changed = true;
  }
  public String getSuit() {
    return suit;
  }
  public void setSuit(String suit) {
    this.suit = suit;
    setStored(false);
    data_changed = true;
  }

  public int getTankVolume() {
    return tankVolume;
  }
  public void setTankVolume(int new_vol) {
    tankVolume = new_vol;
  }
  public int getTank2Volume() {
    return tank2Volume;
  }
  public void setTank2Volume(int new_vol) {
    tank2Volume = new_vol;
  }
  public int getTankDVolume() {
    return tankDVolume;
  }
  public void setTankDVolume(int new_vol) {
    tankDVolume = new_vol;
  }

  public int getSuitWeight() {
    return suitWeight;
  }
  public void setSuitWeight(int new_weight) {
    suitWeight = new_weight;
  }
  public int getAirTemp() {
    return airTemp;
  }
  public void setAirTemp(int new_temp) {
    airTemp = new_temp;
  }
  public int getVisibility() {
    return visibility;
  }
  public void setVisibility(int new_visibility) {
    visibility = new_visibility;
  }
  public TimeZone getTimeZone() {
    return timeZone;
  }
  public void setTimeZone(TimeZone time_zone) {
    timeZone = time_zone;
    setStored(false);
    data_changed = true;
  }
  public void setImportOption(byte option) {
    importOption = option;
  }
  public byte getImportOption() {
    return importOption;
  }
  public String getLocation() {
    return location;
  }
  public void setLocation(String location) {
    this.location = location;
    setStored(false);
    data_changed = true;
  }
  public void setBottle(String bottle) {
    this.bottle = bottle;
    setStored(false);
    data_changed = true;
  }
  public String getBottle() {
    return bottle;
  }
  public void setBottle2(String bottle) {
    bottle2 = bottle;
    setStored(false);
    data_changed = true;
  }
  public String getBottle2() {
    return bottle2;
  }
  public void setBottleD(String bottle) {
    bottleD = bottle;
    setStored(false);
    data_changed = true;
  }
  public String getBottleD() {
    return bottleD;
  }
  public void setComments(String comments) {
    this.comments = comments;
    data_changed = true;
    setStored(false);
  }
  public String getComments() {
    return comments;
  }
  public void setAltiuideClass(int new_altitude_class) {
    altitudeClass = new_altitude_class;
  }
  public int getAltiuideClass() {
    return altitudeClass;
  }
  public void setDiveSettings(short settings) {
    diveSettings = settings;
  }
  public short getDiveSettings() {
    return diveSettings;
  }
  public void setTimeOffset(long new_time_offset) {
    timeOffset = new_time_offset;
  }
  public long getTimeOffset() {
    return timeOffset;
  }
  public void setWarnings(byte new_warnings) {
    warnings = new_warnings;
  }
  public byte getWarnings() {
    return warnings;
  }
  public void addPartner(Partner partner) {
    // Partners, activities and types each have their own flag, so store writes only the reference
    // sets that actually changed.
    iv_partners.add(partner);
    setStored(false);
    buddy_changed = true;
  }
  public void removePartner(Partner partner) {
    iv_partners.remove(partner);
    setStored(false);
    buddy_changed = true;
  }
  public Vector getPartners() {
    return iv_partners;
  }
  public void setPartners(Vector new_partners) {
    // Keeps the caller's vector itself, so later changes the caller makes to it affect this dive
    // without raising a flag; setActivities and setTypes behave the same way.
    iv_partners = new_partners;
    setStored(false);
    buddy_changed = true;
  }
  public void addActivitie(Activation activation) {
    iv_activities.add(activation);
    activity_changed = true;
    setStored(false);
  }
  public void removeActivitie(Activation activation) {
    iv_activities.remove(activation);
    activity_changed = true;
    setStored(false);
  }
  public Vector getActivities() {
    return iv_activities;
  }
  public void setActivities(Vector new_activities) {
    iv_activities = new_activities;
    setStored(false);
    activity_changed = true;
  }
  public void addType(Type type) {
    iv_types.add(type);
    type_changed = true;
    setStored(false);
  }
  public void removeType(Type type) {
    iv_types.remove(type);
    type_changed = true;
    setStored(false);
  }
  public Vector getTypes() {
    return iv_types;
  }
  public void setTypes(Vector new_types) {
    iv_types = new_types;
    setStored(false);
    type_changed = true;
  }
  public Timestamp getProfileID() {
    // store does nothing at all while this ID is null.
    return getParent().getID();
  }

  public void setStored(boolean isStored) {
    // Marking the dive stored also clears all four change flags, so a following store finds
    // nothing to write; marking it unstored leaves the flags as they are.
    super.setStored(isStored);
    if(isStored) {
      buddy_changed = false;
      activity_changed = false;
      type_changed = false;
      data_changed = false;
    }
  }

  public boolean identWith(Dive tk) {
    // Both starts are corrected by their own offsets before comparing. Example: this dive starts
    // at 10000 ms and the other at 10800 ms, both with offset 0; 10800 lies in (9000, 11000], so
    // they match if the device IDs are equal. An other start of exactly 9000 would not match,
    // because the lower bound is exclusive.
    long ttk1 = tk.getDate().getTime() - tk.getTimeOffset();
    long ttk2 = datum.getTime() - timeOffset;
    if(tk.getDeviceID() == getDeviceID() &&
        ttk1 > ttk2 - Dive.IDENT_TOL && ttk1 <= ttk2 + Dive.IDENT_TOL) {
      return true;
    }
    else {
      return false;
    }
  }

  public boolean isSOS() {
    return ((warnings & 4) != 0)?true:false;
  }

  public void store()
      throws IOException {
    // Without a profile ID the call returns silently and throws nothing.
    if(getProfileID() != null) {
      try {
        // A dive without an ID has never been saved, so it is written in full. In this branch the
        // method itself neither calls setStored nor notifies observers.
        if(getID() == null) {
          SaveDiveDZ.executeSchreibeTauchgang(this);
        }
        else if(!isStored()) {
          // Parts whose flags are set are written in the order data, partners, types, activities.
          if(data_changed) {
            RewriteDiveDZ.executeRewriteTauchgang(this);
          }
          if(buddy_changed) {
            SetPartnerRefsDZ.executeSetPartnersRef(this);
          }
          if(type_changed) {
            SetTypeRefsDZ.executeSetActivationsRef(this);
          }
          if(activity_changed) {
            SetActivityRefsDZ.executeSetActivationsRef(this);
          }
          // Flags are cleared only after every write has succeeded, so a failure leaves them set
          // and the next store writes the same parts again.
          setStored(true);
          if(ivNotify) {
            setChanged();
            notifyObservers(DIVE_UPDATED);
          }
        }
      }
      catch(Exception e) {
        // Any failure, including runtime exceptions, surfaces as an IOException carrying the
        // cause's text.
        throw new IOException(e.toString());
      }
    }
  }
  public void storeNoNotify() throws IOException {
    ivNotify = false;
    try {
      store();
    }
    finally {
      // Runs even when store throws, so notification is never left switched off.
      ivNotify = true;
    }
  }
  public void restore()
      throws IOException {
    // Only the three reference lists are read here, one after another.
    ReadPartnerRefsDZ.executeLesePartnerRef(this);
    ReadActivityRefsDZ.executeLeseActivationsRef(this);
    ReadTypeRefsDZ.executeLeseTypesRef(this);
  }
  public void remove()
      throws IOException {
    // The lists are emptied first so the three reference writes below receive empty sets before
    // the dive itself is deleted. If a later step fails, the lists stay empty in memory.
    iv_activities.removeAllElements();
    iv_types.removeAllElements();
    iv_partners.removeAllElements();
    try {
      SetActivityRefsDZ.executeSetActivationsRef(this);
      SetPartnerRefsDZ.executeSetPartnersRef(this);
      SetTypeRefsDZ.executeSetActivationsRef(this);
      RemoveDiveDZ.executeLoescheTauchgang(this);
      setChanged();
      notifyObservers(DIVE_REMOVED);
    }
    catch(Exception e) {
      // The cause is dropped and only this fixed message is reported.
      throw new IOException("dive remove error");
    }
  }

  // compareTo muss noch sehr saftiges prüfen für den gleichheit fall und
  // typvertraeglichkeit
  public int compareTo(Object o) {
    // Orders dives by date, earliest first. Equal dates and a non-Dive argument give 0.
    if(o instanceof Dive) {
      if(((Dive)o).getDate().getTime() > getDate().getTime()) {
        return -1;
      }
      else if(((Dive)o).getDate().getTime() == getDate().getTime()) {
        return 0;
      }
      else {
        return 1;
      }
    }
    else {
      return 0;
    }
  }


  /**
   * return Dive details as String
   */
  public String toString() {
    // Joins the formatted date and short time with a space, both rendered in the dive's own time
    // zone.
    StringBuffer st = new StringBuffer();
    st.append(UnitUtils.formatDate(getDate(), getTimeZone()));
    st.append(" ");
    st.append(UnitUtils.formatTimeShort(getDate(), getTimeZone()));
    return st.toString();
  }

}
