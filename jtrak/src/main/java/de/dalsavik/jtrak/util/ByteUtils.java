package de.dalsavik.jtrak.util;

/**
 * Hilfsklasse für Umwandlungen.
 */

public class ByteUtils {

	/**
	 * Umwandlung von <code>short Werten</code> nach <code>byte Werten</code>.
	 * @param pShort Die <code>short Werte</code>.
	 * @return Die <code>byte Werte</code>.
	 */
	// Korrekt
	public static byte[] S16toBytes ( short[] pShort ) {

		// Little-endian, two bytes per value, low byte first: 0x1234 gives {0x34, 0x12}. An empty
		// input gives an empty array.
		byte rBytes[] = new byte[ pShort.length * 2 ];

		for ( int i = 0; i < pShort.length; i++ ) {
			// For negative shorts the byte cast keeps the right high byte despite >>> on the
			// promoted int: -2 gives {0xFE, 0xFF}.
			rBytes[ i * 2 + 1 ] = ( byte ) ( pShort[ i ] >>> 8 );
			rBytes[ i * 2     ] = ( byte ) ( pShort[ i ] & 0xff );
		}

		return rBytes;
	}

	/**
	 * Umwandlung von <code>int Werten</code> (U16) nach <code>byte Werten</code>.
	 * @param pInt Die <code>int Werte</code>.
	 * @return Die <code>byte Werte</code>.
	 */
	// Korrekt
	public static byte[] U16toBytes ( int[] pInt ) {

		// Same layout for unsigned 16-bit values held in an int; bits above 16 are dropped, so
		// 0x12345 gives {0x45, 0x23}.
		byte rBytes[] = new byte[ pInt.length * 2 ];

		for ( int i = 0; i < pInt.length; i++ ) {
			rBytes[ i * 2 + 1 ] = ( byte ) ( pInt[ i ] >>> 8 );
			rBytes[ i * 2     ] = ( byte ) ( pInt[ i ] & 0xff );
		}

		return rBytes;
	}

	// Korrekt
	public static byte[] U32toByte ( long [] pInt ) {

		// Little-endian, four bytes per value; only the low 32 bits of each long are kept.
		// 0x01020304 gives {0x04, 0x03, 0x02, 0x01}.
		byte rBytes[] = new byte [ pInt.length * 4 ];

		for ( int i = 0; i < pInt.length; i++ ) {
			rBytes[ i * 4 + 3 ] = ( byte ) ( pInt[ i ] >>> 24 );
			rBytes[ i * 4 + 2 ] = ( byte ) ( ( pInt[ i ] >>> 16 ) & 0xFF );
			rBytes[ i * 4 + 1 ] = ( byte ) ( ( pInt[ i ] >>> 8 ) & 0xFF );
			rBytes[ i * 4     ] = ( byte ) ( pInt[ i ] & 0xFF );
		}
		return rBytes;
	}

	/**
	 * Umwandlung eines <code>byte Arrays</code> nach <code>long Wert</code>.
	 * @param pBytes Das <code>byte Array</code> mit dem <code>long Wert</code>.
	 * @return Der <code>long Wert</code>.
	 */
	// Korrekt
	public static long ByteToU32 ( byte pBytes[] ) {

		// Reads bytes 0..3 as little-endian unsigned 32-bit, giving 0..4294967295. & binds before
		// |, so each byte is masked before it is merged in. The array needs at least four bytes.
		long rValue = pBytes [ 3 ] & 0xff;
		rValue = rValue << 8 |  pBytes [ 2 ] & 0xff;
		rValue = rValue << 8 |  pBytes [ 1 ] & 0xff;
		rValue = rValue << 8 |  pBytes [ 0 ] & 0xff;
		return rValue;
	}

	/**
	 * Umwandlung eines <code>byte Arrays</code> nach <code>int Wert</code>.
	 * @param pBytes Das <code>byte Array</code> mit dem <code>int Wert</code>.
	 * @return Der <code>int Wert</code>.
	 */
	// Korrekt
	public static int ByteToU16 ( byte pBytes[] ) {
		// Unsigned little-endian 16-bit from bytes 0 and 1, range 0..65535: {0xFE, 0xFF} gives
		// 65534.
		int rValue = ( pBytes [ 1 ] & 0xff ) << 8 | ( pBytes [ 0 ] & 0xff );
		return rValue;
	}

	/**
	 * Umwandlung eines <code>byte Arrays</code> nach <code>short Wert</code>.
	 * @param pBytes Das <code>byte Array</code> mit dem <code>short Wert</code>.
	 * @return Der <code>short Wert</code>.
	 */
	// Korrekt
	public static short ByteToS16 ( byte pBytes[] ) {
		// Same bytes, but the short cast restores the sign: {0xFE, 0xFF} gives -2.
		return ( short ) ( ( ( ( short ) pBytes [ 1 ] ) & 0xff ) << 8 | ( ( short ) pBytes [ 0 ] ) & 0xff );
	}

	/**
	 * Umwandlung eines <code>byte Wertes</code> in einen <code>short Wert</code>.
	 * @param pByte Der <code>byte Wert</code>,
	 * @return Der <code>short Wert</code>.
	 */
	// Korrekt
	public static short ByteToU8 ( byte pByte ) {
		// Reads the byte as unsigned: -1 gives 255.
		return ( short ) ( ( ( short ) pByte ) & 0xff );
	}

	/**
	 * Umwandlung eines <code>short Wertes</code> in einen <code>byte Wert</code>.
	 * @param pShort Der <code>short Wert</code>.
	 * @return Der <code>byte Wert</code>.
	 */
	//Korrekt
	public static byte U8toByte ( short pShort ) {
		// Keeps only the low 8 bits: 255 and 511 both give 0xFF (-1).
		return ( byte ) ( pShort );
	}

	/**
	 * Umwandlung eines <code>BCD Byte Wertes</code> (wie die Datums-Angaben) in einen <code>short Wert</code>.
	 * @param pByte Der <code>BCD Byte Wert</code>.
	 * @return Der <code>short Wert</code>.
	 */
	public static short BCDByteToU8 ( byte pByte ) {
		// Packed BCD with the tens in the high nibble: 0x59 gives 59. Masking after the shift
		// keeps bytes from 0x80 up right, so 0x95 gives 95. Nibbles above 9 are not rejected; 0x1A
		// gives 20.
		return ( short ) ( ( pByte & 0x0f ) + ( 10 * ( ( pByte >>> 4 ) & 0x0f ) ) );
	}

	/**
	 * Umwandlung eines <code>byte Wertes</code> in einen mit Hilfe von S7 komprimierte <code>byte Wert</code>.
	 * @param pByte Der <code>byte Wert</code>.
	 * @return Der mit Hilfe von S7 komprimierte <code>byte Wert</code>.
	 */
	public static byte ByteToS7 ( byte pByte ) {
		// Sign-extends the low 7 bits, giving -64..63; bit 7 is ignored. Bit 6 moves to the sign
		// position, giving -128 + low 6 bits, and adding 64 yields the 7-bit value: 0x7F gives -1,
		// 0x40 gives -64.
		byte rByte = ( byte ) ( pByte & 0x3F | ( ( pByte << 1 ) & 0x80 ) );
		if ( rByte < 0 ) {
			rByte += 64;
		}
		return rByte;
	}

	/**
	 * Umwandlung eines <code>byte Wertes</code> in einen mit Hilfe von S6 komprimierte <code>byte Wert</code>.
	 * @param pByte Der <code>byte Wert</code>.
	 * @return Der mit Hilfe von S6 komprimierte <code>byte Wert</code>.
	 */
	public static byte ByteToS6 ( byte pByte ) {
		// Same for 6 bits, giving -32..31: -128 + low 5 bits + 96. 0x3F gives -1.
		byte rByte = ( byte ) ( pByte & 0x1F | ( ( pByte << 2 ) & 0x80 ) );
		if ( rByte < 0 ) {
			rByte += 96;
		}
		return rByte;
	}

	/**
	 * Umwandlung eines <code>byte Wertes</code> in einen mit Hilfe von S5 komprimierte <code>byte Wert</code>.
	 * @param pByte Der <code>byte Wert</code>.
	 * @return Der mit Hilfe von S5 komprimierte <code>byte Wert</code>.
	 */
	public static byte ByteToS5 ( byte pByte ) {
		// Same for 5 bits, giving -16..15: -128 + low 4 bits + 112. 0x1F gives -1.
		byte rByte = ( byte ) ( pByte & 0x0F | ( ( pByte << 3 ) & 0x80 ) );
		if ( rByte < 0 ) {
			rByte += 112;
		}
		return rByte;
	}

	/**
	 * Umwandlung eines <code>byte Array</code> in einen mit Hilfe von S11 komprimierte <code>short Wert</code>.
	 * @param pBytes Der <code>byte Array</code>.
	 * @return Der mit Hilfe von S11 komprimierte <code>short Wert</code>.
	 */
	public static short ByteToS11 ( byte pBytes[] ) {
		// Here byte 0 is the high byte. The result is an 11-bit signed value in -1024..1023; bit
		// 10 moves to bit 15 and 0x7C00 is added back. {0x07, 0xFF} gives -1.
		short rShort  = ( short ) ( ( ( short ) pBytes [ 0 ] & 0x07 ) << 8 | ( ( short ) pBytes [ 1 ] ) & 0xff );
		rShort = ( short ) ( rShort & 0x03FF | ( ( rShort << 5 ) & 0x8000 ) );

		if ( rShort < 0 ) {
			rShort += 0x7C00;
		}
		return rShort;
	}

	/**
	 * Umwandlung eines <code>byte Array</code> in einen mit Hilfe von S12 komprimierte <code>short Wert</code>.
	 * @param pBytes Der <code>byte Array</code>.
	 * @return Der mit Hilfe von S12 komprimierte <code>short Wert</code>.
	 */
	public static short ByteToS12 ( byte pBytes[] ) {
		// 12-bit signed, byte 0 high, range -2048..2047; bit 11 goes to the sign and 0x7800 is
		// added. {0x0F, 0xFF} gives -1.
		short rShort  = ( short ) ( ( ( short ) pBytes [ 0 ] & 0x0F ) << 8 | ( ( short ) pBytes [ 1 ] ) & 0xff );
		rShort = ( short ) ( rShort & 0x07FF | ( ( rShort << 4 ) & 0x8000 ) );

		if ( rShort < 0 ) {
			rShort += 0x7800;
		}
		return rShort;
	}

	/**
	 * Umwandlung eines <code>byte Array</code> in einen mit Hilfe von S10 komprimierte <code>short Wert</code>.
	 * @param pBytes Der <code>byte Array</code>.
	 * @return Der mit Hilfe von S10 komprimierte <code>short Wert</code>.
	 */
	public static short ByteToS10 ( byte pBytes[] ) {
		// 10-bit signed, byte 0 high, range -512..511; bit 9 goes to the sign and 0x7E00 is added.
		// {0x03, 0xFF} gives -1.
		short rShort  = ( short ) ( ( ( short ) pBytes [ 0 ] & 0x03 ) << 8 | ( ( short ) pBytes [ 1 ] ) & 0xff );
		rShort = ( short ) ( rShort & 0x01FF | ( ( rShort << 6 ) & 0x8000 ) );

		if ( rShort < 0 ) {
			rShort += 0x7E00;
		}
		return rShort;
	}

	public static byte[] intsToBytesForDB ( int[] pInts ) {
		// Big-endian, unlike U32toByte: 0x01020304 gives {1, 2, 3, 4}.
		byte[] rDate = new byte [ pInts.length * 4 ];

		for ( int i = 0; i < pInts.length; i++ ) {
			rDate [ i * 4     ] = ( byte ) ( pInts [ i ] >> 24 );
			rDate [ i * 4 + 1 ] = ( byte ) ( ( pInts [ i ] >> 16 ) & 0xff );
			rDate [ i * 4 + 2 ] = ( byte ) ( ( pInts [ i ] >> 8 ) & 0xff );
			rDate [ i * 4 + 3 ] = ( byte ) ( pInts [ i ] & 0xff ) ;
		}
		return rDate;
	}

	public static int[] bytesToIntsForDB ( byte[] pBytes ) {

		// Inverse of intsToBytesForDB. Trailing bytes past a multiple of four are ignored, so 7
		// bytes give one int.
		int[] rInts = new int[ pBytes.length / 4 ];

		for ( int i = 0; i < rInts.length; i++ ) {
			rInts[ i ] = ( ( ( pBytes [ i * 4 ] & 0xff ) << 8 | ( pBytes [ i * 4 + 1 ] & 0xff ) ) << 8 | ( pBytes [ i * 4 + 2] & 0xff ) ) << 8 | ( pBytes [ i * 4 + 3 ] & 0xff );
		}
		return rInts;
	}

	/**
	 * Bit 0 is the least significant. For bit 7 the sign-extending >> still leaves the top bit in
	 * position 0.
	 */
	public static boolean getBit ( byte pByte, int pBit ) {
		if ( ( ( pByte >> pBit ) & 1 ) == 1 ) {
			return true;
		}
		return false;
	}
}
