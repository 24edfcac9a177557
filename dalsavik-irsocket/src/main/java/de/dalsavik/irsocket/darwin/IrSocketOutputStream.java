package de.dalsavik.irsocket.darwin;

import java.io.IOException;
import java.io.OutputStream;

import nl.tbdev.IR.TTP.TtpConnection;

/**
 * Implementation of the darwin OutputStream for an IrSocket.
 */
class IrSocketOutputStream extends OutputStream {
	private IrSocketImplDarwin impl;
	private TtpConnection connection = null;

	/**
	 * Constructor for a new IrSocketOutputStream.
	 * 
	 * @param impl
	 * @param connection
	 */
	public IrSocketOutputStream(IrSocketImplDarwin impl, TtpConnection connection) {
		this.connection = connection;
		this.impl = impl;
	}

	/**
	 * Method is implemented but actually does nothing
	 */
	public void close() throws IOException { }

	/**
	 * Writes len bytes from the specified byte array starting at offset off to this output stream.
	 * 
	 * @param b The data to be written.
	 * @param off The start offset in the data.
	 * @param len The number of bytes to write.
	 */
	public void write(byte[] b, int off, int len)
	throws IOException, NullPointerException, IndexOutOfBoundsException
	{
		if (b == null) {
			throw new NullPointerException();
		}

		if (off < 0 || len < 0) {
			throw new IndexOutOfBoundsException();
		}

		if ((b.length - off) < len) {
			throw new IndexOutOfBoundsException();
		}

		// Only the requested slice is copied, because dataRequest takes a whole array. Each call
		// becomes exactly one request.
		byte [] buffer = new byte [len];
		for (int i=0; i<len; i++) {
			buffer [i] = b [off+i];
		}
		connection.dataRequest (buffer);
	}

	/**
	 * Writes the specified byte to this output stream.
	 * Passes the byte directly to the connection of the IrSocketImpl.
	 * 
	 * @param b The given byte.
	 */
	public void write(int b) throws IOException {
		byte[] bytes = new byte[1];
		bytes[0] = (byte) b;
		// Each single byte is sent as its own one-byte request, so bulk data should go through the
		// array write.
		connection.dataRequest(bytes);
	}
}
