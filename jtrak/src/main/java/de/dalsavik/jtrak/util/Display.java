/*
 * Prints debug output to standard output: fixed-width hexadecimal strings, byte buffers, number
 * arrays and a time of day. The public hex overloads all pass to one private formatter with a
 * digit count per type.
 */
package de.dalsavik.jtrak.util;

import java.text.NumberFormat;

public class Display {

   static char [] digit = new char [] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };


    public static String hex ( byte pByte ) {
	return hex ( pByte, 2 );
    }

    public static String hex ( short pShort ) {
	return hex ( pShort, 4 );
    }

    public static String hex ( int pInt ) {
	return hex ( pInt, 8 );
    }

    /**
     * Emits pCypher hex digits from the most significant one down. Sign extension of a byte or
     * short is cut off by the count, e.g. byte -1 gives 0xff.
     */
    private static String hex ( int pInt, int pCypher ) {

	String rHEX = "0x";

	for ( int i = pCypher - 1; i >= 0; i-- ) {
	    rHEX += digit [ ( pInt >> ( i * 4 ) ) & 0xf ];
	}
	return rHEX;
    }

    public static void displayHEX ( String pName, byte[] pBuffer, int pLength ) {
	System.out.println ( "buffer[" + pName + "]: " );

	for ( int i = 0; i < pLength; i++ ) {
	    System.out.print ( hex ( pBuffer[ i ] ) + " " );
	}
	System.out.println ( "" );
    }

    public static void displayImmersionTime( long pTime ) {
	// Input counts half-seconds, halved and wrapped to one day, e.g. 7322 gives 1:1:1, unpadded.
	long sec = ( pTime / 2 ) % 86400;
	long Sekunden = sec % 60;
	long Minuten = ( sec / 60 ) % 60;
	long Stunden = sec / 3600;

	System.out.println ( Stunden + ":" + Minuten + ":" + Sekunden );
    }

    public static void displayIntArray ( int[] pInts  ) {
	for ( int i = 0; i < pInts.length; i++ ) {
	    System.out.print ( pInts [ i ] + " " );
	}
	System.out.println();
    }

    public static void displayFloatArray ( float[] pFloats ) {
	NumberFormat nf = NumberFormat.getInstance();
	for ( int i = 0; i < pFloats.length; i++ ) {
	    System.out.print ( nf.format ( pFloats [ i ] ) + ", " );
	}
    }

    public static void displayByteArray ( byte[] pBytes ) {
	for ( int i = 0; i < pBytes.length; i++ ) {
	    System.out.print ( pBytes [ i ] + " " );
	}
	System.out.println();
    }
}
