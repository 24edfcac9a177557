package de.dalsavik.irsocket.util;

public class ByteUtils {

	/**
	 * Interpret input array as array of 16bit (U16), little endian
	 * 
	 * @param values array with U16 range
	 * @return transformed array
	 */
	public static byte[] U16toByte(int[] values){
		byte[] result = new byte[values.length*2];
		for(int i=0; i<values.length; i++){
			// The byte cast drops bits above 16, e.g. 0x1234 gives {0x34,0x12}.
			result[2*i+1] = (byte) (values[i]>>>8);
			result[2*i]   = (byte) (values[i]&0xFF);
		}
		return result;
	}
	
	/**
	 * Interpret input array as array of 32bit (U32), little endian
	 * 
	 * @param values up to 32bit wide
	 * @return transformed array
	 */
	public static byte[] U32toByte(long[] values){
		byte[] result = new byte[values.length*4];
		for(int i=0; i<values.length; i++){
			// Low byte first, e.g. 0x01020304 gives {4,3,2,1}. Bits above 32 are dropped.
			result[4*i+3] = (byte) (values[i]>>>24);
			result[4*i+2] = (byte) ((values[i]>>>16) &0xFF);
			result[4*i+1] = (byte) ((values[i]>>> 8) &0xFF);      
			result[4*i+0] = (byte) (values[i]     &0xFF);
		}
		return result;
	}
	
	/**
	 * Reads only bytes[0..3] and needs at least four. Masking keeps the result in 0..0xFFFFFFFF,
	 * e.g. {4,3,2,1} gives 0x01020304.
	 */
	public static long ByteToU32(byte[] bytes) {
	    long val = 0;
	    val = bytes[3] & 0xff;
	    val = (val << 8) | (bytes[2] & 0xff);
	    val = (val << 8) | (bytes[1] & 0xff);
	    val = (val << 8) | (bytes[0] & 0xff);
	    return val;
	}
	
	/**
	 * Reads only bytes[0..1] and needs at least two. The result is in 0..65535.
	 */
	public static int ByteToU16(byte[] bytes) {
	    int val = 0;
	    val = (bytes[1] & 0xff);
	    val = (val << 8) | (bytes[0] & 0xff);
	    return val;
	}
	
	
}
