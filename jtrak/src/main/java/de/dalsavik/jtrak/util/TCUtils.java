package de.dalsavik.jtrak.util;

import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 *
 * Diese Klasse enthält alle wichtigen Konstanten, mit denen sich der Taucher und der Husky über die Ryze-Schnittstelle verständigen können.
 *
 */

public class TCUtils {

    /**
     * Device type codes compared against byte 0 in isValidDC and getDeviceName, and used as keys
     * in TypeMap.
     */
    public final static byte DEVICE_TYPE_SMART_PRO = 0x10;          // Typkennung SmartPro
    public final static byte DEVICE_TYPE_SMART_COM = 0x14;          // Typkennung SmartCom
    public final static byte DEVICE_TYPE_SMART_TEC = 0x18;          // Typkennung SmartTec
    public final static byte DEVICE_TYPE_SMART_Z   = 0x1C;          // Typkennung SmartZ
    public final static byte DEVICE_TYPE_ALADIN  = 0x12;            // Aladin Tec oder Aladin Prime
    public final static byte DEVICE_TYPE_OTHER   = 0x1E;            // Nicht näher definierbares Gerät.

	/**
	 * Command codes; passed as pCommand they become byte 0 of the frames built below.
	 */
	public final static byte GET_DEVICE_TYPE                = 0x10;     // Einlesen Gerätetyp
	public final static byte READ_DIVE_DATA  		        = (byte) 0xC4;	// Auslesen Daten
	public final static byte READ_DIVE_DATA_LENGTH 	        = (byte) 0xC6;	// Auslesen Daten mit Länge
	public final static byte PHASE_I_ALLOWED			    = 0x1B;			// Auslesen PhaseI
	public final static byte PHASE_II_ALLOWED			    = 0x1C;			// Auslesen PhaseII
	public final static byte GET_INTERN_TIME_COUNTER        = 0x1A;			// Zeitstempel aktuelle Zeit

	public static final byte GET_ID_NUMBER	    			= 0x14;			// Gerätenummer lesen
	public static final byte GET_SOFTWARE_VER	            = 0x13;			// Softwareversion
	public static final byte GET_HARDWARE_VER	            = 0x11;			// Hardwareversion
	public static final byte GET_TOTAL_DIVE_TIME            = 0x18;			// Gesamttauchzeit lesen
	public static final byte GET_TOTAL_NUMBER_OF_DIVES      = 0x19;			// Gesamtanzahl der Tauchgänge lesen
	public static final byte GET_AMBIENT_PRESSURE           = (byte) 0xF1;	// Luftdruck
	public static final byte GET_BATTERY                    = 0x34;		    // Bat Status

	//----------------------------------------------------------------------------------------------------------
	// commands to get various settings and values from Ryze with response
	//----------------------------------------------------------------------------------------------------------
	public static final byte GET_RBT_BUZZER_OFF             		= 0x3D;	// RBT Buzzer
	public static final byte GET_DIVE_SETTINGS              		= 0x31;	// Gaf35/Gaf100
	public static final byte GET_MAXIMUM_DEPTH_LIMIT        		= 0x37;	// Tiefenbegrenzung
	public static final byte GET_MAXIMUM_PPO2_TANK1         		= 0x30;	// ppO2 max
	public static final byte GET_MAXIMUM_PPO2_TANK2         		= 0x43;	// ppO2 max
	public static final byte GET_MAXIMUM_PPO2_TANKD         		= 0x44;	// ppO2 max
	public static final byte GET_BACKLIGHT_DURATION         		= 0x38;	// Backlight Dauer
	public static final byte GET_RESET_O2_MIX_INTERVAL    	        = 0x32;	// Reset Umgebungsluft bis zu folgender Tiefe

	public static final byte GET_TANK_RESERVE_PRESSURE             	= 0x3F;	// Reserve Pre
	public static final byte GET_TANK_WARNING_PRESSURE      		= 0x3E;	// Reserve Pre

	public static final byte GET_WORK_SENSITIVITY           		= 0x3C;	// Arbeitssensitifität

    public static final byte GET_O2_MIXTURE_TANK1           		= 0x46; // O2 Mischung
	public static final byte GET_O2_MIXTURE_TANK2           		= 0x47; // O2 Mischung
	public static final byte GET_O2_MIXTURE_TANKD           		= 0x48; // O2 Mischung
	public static final byte GET_PAIRING_ADRESS_TANK1				= 0x49; // Pairingadress
	public static final byte GET_PAIRING_ADRESS_TANK2				= 0x4A; // Pairingadress
	public static final byte GET_PAIRING_ADRESS_TANKD				= 0x4B; // Pairingadress

	//----------------------------------------------------------------------------------------------------------
	// commands to set various settings and values of Ryze with done-response
	//----------------------------------------------------------------------------------------------------------
	public static final byte SET_DIVE_SETTINGS              		= 0x51; // Gaf35/Gaf100
	/**
	 * Each SET code is its GET counterpart plus 0x20, e.g. 0x37 and 0x57, for every pair listed
	 * here.
	 */
	public static final byte SET_MAXIMUM_DEPTH_LIMIT        		= 0x57; // Tiefenbegrenzung
	public static final byte SET_MAXIMUM_PPO2_TANK1         		= 0x50; // ppO2 max
	public static final byte SET_MAXIMUM_PPO2_TANK2         		= 0x63; // ppO2 max
	public static final byte SET_MAXIMUM_PPO2_TANKD         		= 0x64; // ppO2 max
	public static final byte SET_BACKLIGHT_DURATION         		= 0x58; // Backlight Dauer
	public static final byte SET_RESET_O2_MIX_INTERVAL    	        = 0x52; // Reset Umgebungsluft bis zu folgender Tiefe

	public static final byte SET_TANK_RESERVE_PRESSURE           	= 0x5F; // Reserve Pre
	public static final byte SET_TANK_WARNING_PRESSURE        		= 0x5E; // Reserve Pre

	public static final byte SET_WORK_SENSITIVITY           		= 0x5C; // Arbeitssensitifität

    public static final byte SET_O2_MIXTURE_TANK1           		= 0x66; // O2 Mischung
	public static final byte SET_O2_MIXTURE_TANK2           		= 0x67; // O2 Mischung
	public static final byte SET_O2_MIXTURE_TANKD           		= 0x68; // O2 Mischung
	public static final byte SET_PAIRING_ADRESS_TANK1				= 0x69; // Pairingadress
	public static final byte SET_PAIRING_ADRESS_TANK2  				= 0x6A; // Pairingadress
	public static final byte SET_PAIRING_ADRESS_TANKD				= 0x6B; // Pairingadress

	public final static int RBT_INVALID = -1;

    /**
     * Filled by initWsHT on the first lookup.
     */
    private static Hashtable htSensitivity = null;
    /**
     * Reference instant for the immersion time conversions, in epoch milliseconds.
     */
    private static long TIME_REF= initTimeRef();

    private static long initTimeRef() {

	// The calendar starts at the current time, so every field down to MILLISECOND must be set. GMT
	// keeps the value independent of the JVM's default zone.
	GregorianCalendar nullTime = new GregorianCalendar ( TimeZone.getTimeZone ( "GMT" ) );
	nullTime.set ( GregorianCalendar.YEAR, 2000 );
	nullTime.set ( GregorianCalendar.MONTH, 0 );
	nullTime.set ( GregorianCalendar.DAY_OF_MONTH, 1 );
	nullTime.set ( GregorianCalendar.HOUR_OF_DAY, 0 );
	nullTime.set ( GregorianCalendar.MINUTE, 0 );
	nullTime.set ( GregorianCalendar.SECOND, 0 );
	nullTime.set ( GregorianCalendar.MILLISECOND, 0 );
	return nullTime.getTimeInMillis();
    }

    /**
     * Frame is pCommand followed by pData unchanged; an empty pData gives a one-byte frame.
     */
    public static byte[] createFullCommand ( byte pCommand, byte[] pData ) {
	byte[] rBytes = new byte[pData.length+1];
	rBytes [ 0 ] = pCommand;
	for (int i = 0; i < pData.length; i++ ) {
	    rBytes [ i + 1 ] = pData[i];
	}
	return rBytes;
    }

    /**
     * 9 bytes: the command, then both values as little-endian 32-bit. (c, 1, 2) gives {c, 1,0,0,0,
     * 2,0,0,0}.
     */
    public static byte[] getFullCommand ( byte pCommand, long pValue1, long pValue2 ) {
	byte[] rBytes = new byte[ 9 ];
	byte[] convBytes = ByteUtils.U32toByte( new long[] { pValue1, pValue2  } );
	rBytes[ 0 ] = pCommand;
	System.arraycopy(convBytes, 0, rBytes,1,8);
	return rBytes;
    }

    /**
     * 5 bytes: the command plus the low 32 bits of pValue, little-endian.
     */
    public static byte[] getFullCommandU32 ( byte pCommand, long pValue ) {
	byte[] rBytes = new byte[ 5 ];
	byte[] convBytes = ByteUtils.U32toByte( new long[] { pValue } );
	rBytes[ 0 ] = pCommand;
	System.arraycopy(convBytes, 0, rBytes,1,4);
	return rBytes;
    }

    /**
     * 3 bytes: the command plus the value little-endian. getFullCommandU16 does the same and drops
     * bits above 16.
     */
    public static byte[] getFullCommandS16 ( byte pCommand, short pValue ) {
	byte[] rBytes = new byte[ 3 ];
	byte[] convBytes = ByteUtils.S16toBytes( new short[] { pValue } );
	rBytes[ 0 ] = pCommand;
	System.arraycopy(convBytes, 0, rBytes,1,2);
	return rBytes;
    }

    public static byte[] getFullCommandU16 ( byte pCommand, int pValue ) {
	byte[] rBytes = new byte[ 3 ];
	byte[] convBytes = ByteUtils.U16toBytes( new int[] { pValue } );
	rBytes[ 0 ] = pCommand;
	System.arraycopy(convBytes, 0, rBytes,1,2);
	return rBytes;
    }

    /**
     * Liefert die zu den übergebenen Tauchpunkten passende Zeit.
     * @param pImmersionTime Die seit der Referenzzeit vergangenen Tauchpunkte.
     * @return Der Zeitpunkt der übergebenen Tauchpunkte.
     */
    public static long getImmersionToTime ( long pImmersionTime ) {
	// One immersion unit is 500 ms, so 7200 units is one hour after TIME_REF.
	return TIME_REF + ( pImmersionTime * 500 );
    }

    /**
     * Liefert den Tauchpunktanteil eines gegebenen Zeitpunktes.
     * @param pTime Der Zeitpunkt, dessen Tauchpunktanteil berechnet werden soll.
     * @return Der Tauchpunktanteil des Zeitpunktes.
     */
    public static long getTimeToImmersion ( long pTime ) {
	// Integer division truncates toward zero: TIME_REF + 1499 gives 2, and times before TIME_REF
	// round up.
	return ( pTime - TIME_REF ) / 500;
    }


    /**
     * Decimal digit sum: 12345 gives 15, and 0 gives 0 after one pass of the do-while. For
     * negative IDs every digit counts negative, so -12 gives -3.
     */
    public static long getSumDeviceID ( long pDeviceID ) {

	long deviceTemp = pDeviceID;
	long sum = 0;

	// Quersumme der Gerätenummer
	do {
	    // deviceTemp - (deviceTemp / 10) * 10 equals deviceTemp % 10.
	    sum = sum + deviceTemp - (deviceTemp / 10)* 10;
	    deviceTemp = deviceTemp / 10;
	} while ( deviceTemp != 0 );
	return sum;
    }

    /**
     *
     * Konvertiert den übergebenen Sensitivitätswert des Huskys in einen Stepwer, der im Taucher als Hilfestellung zur
     * Verdeutlichung gespeichert wird.
     */
    public static int getWorkSensStep ( int pValue ) {

	// Maps a raw sensitivity value to its step in -12..12. A value not exactly in the table gives
	// 0, the same as the step stored for 6656.
	Integer value = new Integer ( pValue );
	Integer step = null;

	if ( htSensitivity == null ) {
	    initWsHT();
	}
	step = ( Integer ) htSensitivity.get( value );

	return step  != null ? step.intValue() : 0;
    }

    /**
     *
     * Konvertiert den übergebenen Sensitivitätswert des Huskys, der im Taucher kein Utility hat, in einen Wert, mit dem
     * der Husky etwas anfangen kann.
     */
    public static int getWorkSensValue ( int pStep ) {

	// Reverse lookup by scanning the table. Each step occurs once, so the first match is the only
	// one; steps outside -12..12 give 0.
	int k = 0;
	Integer step = new Integer ( pStep );

	if ( htSensitivity == null ) {
	    initWsHT();
	}
	Enumeration e = htSensitivity.keys();
	while ( e.hasMoreElements() ) {
	    Integer key = ( Integer ) e.nextElement();
	    if ( htSensitivity.get( key ).equals( step ) ) {
		k = key.intValue();
		break;
	    }
	}
	return k;
    }

    /**
     * 25 entries, with raw values rising along with the step. Both lookups rely on every key and
     * every step being unique.
     */
    private static void initWsHT() {

	htSensitivity = new Hashtable();
	htSensitivity.put ( new Integer(3200),    new Integer(-12));
	htSensitivity.put ( new Integer(3456),    new Integer(-11));
	htSensitivity.put ( new Integer(3712),    new Integer(-10));
	htSensitivity.put ( new Integer(3968),    new Integer(-9));
	htSensitivity.put ( new Integer(4224),    new Integer(-8));
	htSensitivity.put ( new Integer(4480),    new Integer(-7));
	htSensitivity.put ( new Integer(4736),    new Integer(-6));
	htSensitivity.put ( new Integer(4992),    new Integer(-5));
	htSensitivity.put ( new Integer(5276),    new Integer(-4));
	htSensitivity.put ( new Integer(5632),    new Integer(-3));
	htSensitivity.put ( new Integer(6016),    new Integer(-2));
	htSensitivity.put ( new Integer(6272),    new Integer(-1));
	htSensitivity.put ( new Integer(6656),    new Integer(0));
	htSensitivity.put ( new Integer(7040),    new Integer(1));
	htSensitivity.put ( new Integer(7424),    new Integer(2));
	htSensitivity.put ( new Integer(7808),    new Integer(3));
	htSensitivity.put ( new Integer(8320),    new Integer(4));
	htSensitivity.put ( new Integer(8704),    new Integer(5));
	htSensitivity.put ( new Integer(9216),    new Integer(6));
	htSensitivity.put ( new Integer(9728),    new Integer(7));
	htSensitivity.put ( new Integer(10240),   new Integer(8));
	htSensitivity.put ( new Integer(10752),   new Integer(9));
	htSensitivity.put ( new Integer(11264),   new Integer(10));
	htSensitivity.put ( new Integer(11776),   new Integer(11));
	htSensitivity.put ( new Integer(12416),   new Integer(12));
    }

    /**
     * True when bit 2 (0x04) is set. pFlag & 0x04 is 0 or 4, so > 0 also holds for negative bytes.
     */
    public static boolean isLungSymbol ( byte pFlag ) {
	if ( ( pFlag & 0x04 ) > 0 ) {
			return true;
		}
	return false;
    }

    /**
     * Tests bit 12 (0x1000) of the flag word.
     */
    public static boolean getGaugeOnDS ( short pFlag ) {

	if ( ( pFlag & 0x1000 ) == 0 ) {
	    return false;
	}
	return true;
    }

    /**
     * Needs at least two bytes. Accepts a listed device type in byte 0 with byte 1 equal to 0, or
     * a listed command byte with byte 1 equal to 1. DEVICE_TYPE_OTHER is not accepted.
     */
    public static boolean isValidDC ( byte[] pDeviceDC ) {


	// Byte comparisons are signed, so the list spells 0xA4, 0xF4 and 0xFF as -92, -12 and -1.
	boolean smartPro    = ( pDeviceDC [ 0 ] == DEVICE_TYPE_SMART_PRO );
	boolean smartCom   = ( pDeviceDC [ 0 ] == DEVICE_TYPE_SMART_COM );
	boolean smartTec   = ( pDeviceDC [ 0 ] == DEVICE_TYPE_SMART_TEC );
	boolean smartZ       = ( pDeviceDC [ 0 ] == DEVICE_TYPE_SMART_Z );
	boolean aladin   = ( pDeviceDC [ 0 ] == DEVICE_TYPE_ALADIN );

	boolean neck  = ( pDeviceDC [ 1 ] == 0 );
	boolean hand  = ( pDeviceDC [ 1 ] == 1 );

	// Kennbytes, die bei Position 1 gültig sind
	boolean command = ( pDeviceDC [ 0 ] == 28 || pDeviceDC [ 0 ] == 0 || pDeviceDC [ 0 ] == 29
		|| pDeviceDC [ 0 ] == 30 || pDeviceDC [ 0 ] == 31 || pDeviceDC [ 0 ] == 52
		|| pDeviceDC [ 0 ] == 61 || pDeviceDC [ 0 ] == 62 || pDeviceDC [ 0 ] == 63
		|| pDeviceDC [ 0 ] == 64 || pDeviceDC [ 0 ] == 68 || pDeviceDC [ 0 ] == 72
		|| pDeviceDC [ 0 ] == -92 || pDeviceDC [ 0 ] == -12 || pDeviceDC [ 0 ] == -1 );

	// & on plain booleans gives the same result as &&.
	if ( ( smartPro || smartCom ||  smartTec || smartZ || aladin ) & neck) {
		return true;
	}

	if ( command & hand ) {
		return true;
	}
	return false;
    }

    /**
     * DEVICE_TYPE_OTHER and unlisted codes give "unknown". The constants are compile-time bytes,
     * so they are valid case labels.
     */
    public static String getDeviceName ( byte pType ) {

	String name = "unknown";

	switch ( pType ) {
	    case ( DEVICE_TYPE_ALADIN ):
		name = "Aladin Tec, Prime";
		break;
	    case ( DEVICE_TYPE_SMART_COM):
		name = "SmartCom";
		break;
	    case ( DEVICE_TYPE_SMART_PRO ):
		name = "SmartPro";
		break;
	    case ( DEVICE_TYPE_SMART_TEC ):
		name = "SmartTec";
		break;
	    case ( DEVICE_TYPE_SMART_Z ):
		name = "SmartZ";
		break;
	}
	return name;
    }
}
