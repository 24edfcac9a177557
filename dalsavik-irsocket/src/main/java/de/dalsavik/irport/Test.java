/*
 * Manual test driver for IrPort. main only constructs a port, which runs device discovery, while
 * the other methods each open their own port to read bytes, time block reads, or write repeated
 * bytes, and print what happens.
 */
package de.dalsavik.irport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Test {
	static final byte	XBOF	= (byte) 0xff;
	static final byte	BOF		= (byte) 0xC0;
	static final byte	EOF		= (byte) 0xC1;
	static final byte	CE		= (byte) 0x7D;
	static final byte	XVAL	= (byte) 0x20;

	/**
	 * Lookup from a 4-bit value to its lowercase hex character, used by hex.
	 */
	static char[]		digit	= new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	static String		tmessage	= "Test message ";

	static String		tmessage2 = "01234567890123145678901234567890123456789012345678901234567890123456789012345678901234567890123456789 ";

	public static void main(String args[]) {
		try {
			discover();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void discover() throws IOException {
		new IrPort();
	}

	/**
	 * Never returns: after each byte it prints everything received so far.
	 */
	static void byteReadTest() throws IOException {
		IrPort port = new IrPort();
		InputStream istream = port.getInputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while (true) {
			baos.write(istream.read());
			String str = new String(baos.toByteArray());
			System.out.println(str);
		}
	}

	static void arrayReadTest() throws IOException {
		IrPort port = new IrPort();
		InputStream istream = port.getInputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int rsize;
		byte[] buffer = new byte[5];
		// Each pass times one read of up to 5 bytes; baos.write needs rsize to be zero or more.
		for (int cc = 0; cc < 1000; cc++) {
			long time = System.currentTimeMillis();
			rsize = istream.read(buffer);
			baos.write(buffer, 0, rsize);
			System.out.println(rsize + " bytes in " + (System.currentTimeMillis() - time) + " ms");
			String str = new String(baos.toByteArray());
			System.out.println(str);
		}
		System.out.println();
		System.out.println(new String(baos.toByteArray()));
	}

	static void arrayWriteTest(String msg) throws IOException {
		IrPort port = new IrPort();
		System.out.println("debug_1");
		OutputStream ostream = port.getOutputStream();
		System.out.println("debug_2");
		ostream.write((byte) 0);

		for (int i = 0; i < 5000; i++) {
			System.out.println("write start");
			// Sends only the first byte of msg each time, so msg must not be empty.
			ostream.write((msg.getBytes())[0]);
			System.out.println("write ok");
		}
	}

	/**
	 * Renders the low size nibbles of i, most significant first; hex(0x1A, 2) takes (0x1A >> 4) &
	 * 0xF = 1, then 0x1A & 0xF = 10, and returns "0x1a".
	 */
	static String hex(int i, int size) {
		String str = "0x";
		for (int n = size - 1; n >= 0; n--) {
			str += digit[(i >> (n * 4)) & 0x0F];
		}
		return str;
	}

}
