/*
 * Manages the localized resource bundle "JTrakResource" and a matching NumberFormat, both loaded
 * lazily for a locale fixed when the class loads. getString and getNumberFormat call init on first
 * use, and each falls back rather than throwing. A missing bundle or key yields the key itself,
 * and a failed init yields a default-locale number format. unnamedToKey and keyToUnnamed convert
 * between the stored key UNNAMED and its localized display text.
 */
package de.dalsavik.jtrak.local;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Klasse zum erstellen und verwalten der Lokalesierung.
 */
public class Resources
{
/* --------- constants --------------*/
	//Keys fuer Datenbank Strings
	public static final String UNNAMED            = "db.unnamed";
	public static final String SUITE_DRYSUITE     = "db.suite.dry";
	public static final String SUITE_SHORTY       = "db.suite.shorty";
	public static final String SUITE_SEMIDRY      = "db.suite.semidry";
	public static final String SUITE_WETSUITE     = "db.suite.wet";
	public static final String WEATHER_SUN        = "db.weather.sun";
	public static final String WEATHER_SNOW       = "db.weather.snow";
	public static final String WEATHER_CLOUDY     = "db.weather.cloudy";
	public static final String WEATHER_RAIN       = "db.weather.rain";

	private static final Logger logger = Logger.getLogger(Resources.class);
	private static final String RESOURCE_PREF = "JTrakResource";
/* -------------- member -----------*/
	private static ResourceBundle resbundle = null;
	private static NumberFormat   numberFormat = null;

    /**
     * Captured once at class initialization, so a later change of the JVM default locale does not
     * affect the bundle or number format.
     */
    private static Locale         cvLocale = Locale.getDefault();

//==========================================================================

	public static void init() throws MissingResourceException
	{
		// The bundle is loaded first; if getBundle throws, numberFormat is left unset as well.
		resbundle = ResourceBundle.getBundle(RESOURCE_PREF, Resources.getLocale());
		numberFormat = NumberFormat.getInstance(Resources.getLocale());
	}
	public static NumberFormat getNumberFormat()
	{
		if (numberFormat == null)
		{
			try
			{
				init();
			} catch (MissingResourceException ex)
			{
				// Only the number format falls back here; resbundle stays null, so the next
				// getString retries init.
				numberFormat = NumberFormat.getInstance();
			}
		}
		return(numberFormat);
	}

	public static Locale getLocale()
	{
	    logger.debug("start");
	    Locale act = cvLocale;
	    logger.debug("end, return: " + act);
	    return act;
	}
//==========================================================================
/**
 * Liest einen String aus der aktuellen Resource
 * @param key String
 * @return Der Stringt an der entsprechenden Stelle in der aktuellen Resource
 * Ist kein passender String gefunden, wird der Key zurueck gegeben.
 */
	public static String getString(String key)
	{
		if (resbundle == null)
		{
			try {
				init();
			} catch (MissingResourceException ex)
			{
				// Without a bundle every lookup returns its key; init is tried again on each call
				// because resbundle stays null.
				return(key);
			}
		}

		try
		{
			return(resbundle.getString(key));
		} catch (MissingResourceException ex)
		{
			return(key);
		}
	}

	/**
	 * Maps the localized UNNAMED text back to the key "db.unnamed"; any other text, and null, pass
	 * through unchanged. Without a bundle, getString returns the key itself, so "db.unnamed" maps
	 * to itself.
	 */
	public static String unnamedToKey(String txt)
	{
		String rc = txt;
		if (txt != null)
		{
			if (rc.equals(getString(Resources.UNNAMED)))
			{
				rc = Resources.UNNAMED;
			}
		}

		return(rc);
	}

	/**
	 * Inverse of unnamedToKey: only the exact key UNNAMED is replaced by its localized text; other
	 * values and null are returned as given.
	 */
	public static String keyToUnnamed(String key)
	{
		String rc = key;

		if (key != null)
		{
			if (rc.equals(Resources.UNNAMED))
			{
				rc = getString(Resources.UNNAMED);
			}
		}

		return(rc);
	}
}
