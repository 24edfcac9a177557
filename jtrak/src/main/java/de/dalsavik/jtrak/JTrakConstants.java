/*
 * Detects the running operating system and processor family from JVM system properties, sets one
 * marker system property and loads the "Constants" resource bundle, then serves these through
 * static getters. All state is static. init runs the three steps in order and then marks the class
 * as initialised. getOS and getConst call checkInit first, so a caller that never calls init still
 * triggers it on first use.
 */
package de.dalsavik.jtrak;

import de.dalsavik.jtrak.util.Version;

import java.util.ResourceBundle;

public class JTrakConstants
{
	public static final Version VERSION = new Version(1,1,4);

	public final static int OS_OTHER   = 0;
	public final static int OS_WINDOWS = 1;
	public final static int OS_LINUX   = 2;
	public final static int OS_MAC_X   = 3;

	public final static int ARCH_i86 = 10;
	public final static int ARCH_ppc = 11;

	private final static String RESOURCE_PREF = "Constants";

	private static ResourceBundle resbundle = null;

	private static int  cCurrentOS;
	private static int  cCurrentArch;
	private static boolean cInit = false;

	public static void init()
	{
		initOS();
		initSystemProperties();
		initBundle();
		cInit = true;
	}

	private static void initOS()
	{
		// Any architecture string containing "86" (for example "x86" or "i386") counts as
		// ARCH_i86; every other value falls to ARCH_ppc.
		String arch = System.getProperty("os.arch");
		String os   = System.getProperty("os.name");
		String ver  = System.getProperty("os.version");

		// Architecture finden
		if (arch.indexOf("86") != -1)
			cCurrentArch = ARCH_i86;
		else
			cCurrentArch = ARCH_ppc;

		// OS name finden
		if (os == null)
		{
			cCurrentOS = OS_OTHER;
			return;
		}

		if (os.indexOf("Mac OS X") != -1)
		{
			cCurrentOS = OS_MAC_X;
			return;
		}

		if (os.indexOf("Windows") != -1)
		{
			try
			{
				// Windows is reported only when os.version parses as a number of at least 5.0. For
				// example "5.1" gives OS_WINDOWS, while "4.0" or an unparsable version falls
				// through past the Linux check to OS_OTHER.
				Double version_number = Double.valueOf(ver);
				if (version_number.doubleValue() >= 5.0)
				{
					cCurrentOS = OS_WINDOWS;
					return;
				}
			}
			catch (Exception e)
			{}
		}

		if (os.indexOf("Linux") != -1)
		{
			cCurrentOS = OS_LINUX;
			return;
		}

		cCurrentOS = OS_OTHER;
	}

	private static void initSystemProperties()
	{
		System.setProperty("jtrak.boolean.true", "true");
	}

	private static void initBundle()
	{
		try
		{
			// If no bundle is found, the exception is swallowed and resbundle stays null; getConst
			// then catches the failed lookup.
			resbundle = ResourceBundle.getBundle(RESOURCE_PREF);
		}
		catch (Exception e)
		{
			// Keiner da;
		}
	}

	public static int getOS()
	{
		checkInit();
		return cCurrentOS;
	}

	public static String getConst(String name)
	{
		checkInit();

		// A missing key, a missing bundle or any other lookup failure yields an empty string
		// rather than null.
		String result = "";
		try
		{
			result = resbundle.getString(name);
		}
		catch (Exception e)
		{
			// kein Eintrag: leerer String
		}

		return result;
	}

	private static void checkInit()
	{
		if (!cInit)
			init();
	}
}
