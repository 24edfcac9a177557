package de.dalsavik.irsocket.demo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Test {
	
	public static void main(String[] args) {
		testSocketCreate();
	}
	
	static void testInputStream() {
		
	}

	static void testSocketCreate() {

	}

	
	
	/**
	 * Interpret input array as array of 32bit (U32)
	 * values = (0,8) -> {0,0,0,0,0,0,0,8}
	 * 
	 * @param values up to 32bit wide
	 * @return transformed array, empty on error
	 */
	public static byte[] uint32ToByteArray(long[] values){
		// Four output bytes per input value, e.g. two values give an 8 byte array.
		byte[] result = new byte[values.length*4];
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			for(int i=0; i<values.length; i++){
				// The int cast keeps only the low 32 bits. writeInt emits them high byte first, so
				// 8 becomes {0,0,0,8}.
				oos.writeInt((int)values[i]);
			}
			oos.flush();
			// Reading back through ObjectInputStream consumes the stream header written by
			// ObjectOutputStream, so result receives only the data bytes.
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
			for(int i=0; i<result.length; i++){
				result[i] = ois.readByte();
			}
			ois.close();
			oos.close();
			bos.close();
			return result;
		}catch (IOException e) {
			// On any stream failure the caller gets an empty array, never a partial one.
			return new byte[0];
		}
	}
	
	/**
	 * Interpret input array as array of 16bit (U16)
	 * values = (0,8) -> {0,0,0,8}
	 * 
	 * @param values up to 16bit wide
	 * @return transformed array, empty on error
	 */
	public static byte[] uint16ToByteArray(int[] values){
		byte[] result = new byte[values.length*2];
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			for(int i=0; i<values.length; i++){
				// The short cast keeps only the low 16 bits, written high byte first.
				oos.writeShort((short)values[i]);
			}
			oos.flush();
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
			for(int i=0; i<result.length; i++){
				result[i] = ois.readByte();
			}
			ois.close();
			oos.close();
			bos.close();
			return result;
		}catch (IOException e) {
			return new byte[0];
		}
	}
	
	/**
	 * Builds the command byte followed by args, e.g. 5 with {1,2} gives {5,1,2}.
	 */
	public static byte[] makeCommand(byte command, byte[] args){
		byte[] data = new byte[args.length+1];
		data[0] = command;
		for(int i=0; i<args.length; i++){
			data[i+1] = args[i];
		}
		return data;
	}
}
