package de.dalsavik.irsocket.darwin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Vector;

/**
 * Implementation of the darwin InputStream for an IrSocket.
 */
class IrSocketInputStream extends InputStream {
	// Timeout in ms for full frame processing after a Read is called.
	private static long READ_TIMEOUT = 6000;

	// implementation of the IrSocket
	private IrSocketImplDarwin impl;
	
	// collects each IrFrame as a byte array in this buffer
	private Vector frameBuffer = null;

	// holds the current byte stream
	private ByteArrayInputStream tempStream = null;
	
	/**
	 * The partly consumed frame of the array read; tempStream holds that of read(). Each method
	 * first takes the bytes the other one left.
	 */
	private byte[] bof = null; // buffer of frame
	private int bytesInBof;
	private int bofSize = 0;

	private long lastReadTime;
	
	private boolean terminate = false;

	/**
	 * Constructor for a new IrSocketInputStream.
	 * The collection buffer and the temporary stream will be initialized.
	 * The temporary stream will be filled with an empty array.
	 * 
	 * @param impl implementation of the parent IrSocket
	 */
	public IrSocketInputStream(IrSocketImplDarwin impl) {
		this.impl = impl;
		frameBuffer = new Vector (150);
		tempStream = new ByteArrayInputStream(new byte [0]);
	}

	
	/**
	 * Reads the next byte from the current tempStream and returns this byte.
	 * If the tempStream is empty the next byte stream will be requested from
	 * the collection buffer.
	 * Remembers the current time of this read request.
	 */
	public int read() throws IOException {
		// The timeout counts from the start of this call. After 6000 ms without data, impl.close()
		// ends the connection. The loop then exits once close() on this stream sets terminate,
		// which disconnectIndication does.
		lastReadTime = System.currentTimeMillis();
		int data = -1;
		
		if (bytesInBof > 0) {
			return bof [bofSize - bytesInBof--] & 0xff;
		}

		while (!terminate) {
			Thread.yield ();

			data = tempStream.read();
			if (data != -1) {
				return data;
			}

			setNextTempStream ();

			if (System.currentTimeMillis() - lastReadTime > READ_TIMEOUT) {
				impl.close();
			}
		}
		
		throw new IOException ("Stream closed");
	}

	/**
	 * Adds the current given InfraredFrame to the internal collection buffer
	 * 
	 * @param frame The given InfraredFrame as incoming byte array.
	 */
	public void putFrame(byte [] frame) {
		// This is called from the connection's callback thread while readers poll from another
		// thread.
		frameBuffer.addElement(frame);
	}

	/**
	 * Sets the next tempStream from the collection buffer, if there is some byte stream available
	 */
	private void setNextTempStream() {
		if (frameBuffer.size() > 0) {
			byte[] frame = (byte[]) frameBuffer.elementAt(0);
			frameBuffer.removeElementAt(0);

			try {
				tempStream.close();
			} catch (IOException ex) {
				System.out.println(ex);
			}

			tempStream = new ByteArrayInputStream(frame);
		}
	}

	/**
	 * Closes this Stream and returns an IOException on any further operation
	 */
	public void close() throws IOException {
		terminate = true;
	}

	/**
	 * Passes the call to the IrSocketImpl.
	 */
	public int available() throws IOException {
		// The Darwin implementation always returns 0 here, so this cannot be used to avoid
		// blocking.
		return impl.available();
	}

	/**
	 * Skips up to n bytes by reading them one by one.
	 */
	public long skip(long n) throws IOException {
		// Each skipped byte goes through read(), so skipping blocks for data just as reading does.
		long k = 0;

		try {
			for (k = 0; k < n; k++) {
				if (read() < 0) {
					break;
				}
			}
		} catch (InterruptedIOException e) { }

		return k;
	}

	/**
	 * Reads bytes from this stream and stores them in the buffer array b.
	 * The number of bytes actually read is returned as an integer.
	 * Blocks until a frame is available or the stream is closed.
	 * 
	 * @param b The buffer into which the data is read.
	 * @param off The start offset of the data.
	 * @param len The maximum number of bytes read.
	 * @return The total number of bytes read into the buffer.
	 * @throws IOException 
	 */
	public int read (byte [] b, int off, int len)
		throws IOException, NullPointerException, IndexOutOfBoundsException
	{
		int bytesRead = 0;
		
		if (b == null) {
			throw new NullPointerException();
		}
		
		// With len 0 and no frame held, the call still waits for a frame, then returns 0 and keeps
		// the whole frame.
		if (off < 0 || len < 0) {
			throw new IndexOutOfBoundsException();
		}

		if ((b.length - off) < len) {
			throw new IndexOutOfBoundsException();
		}

		if (bytesInBof == 0 && tempStream.available() > 0) {
			bof = new byte [tempStream.available()];
			tempStream.read(bof, 0, bof.length);
			bofSize = bof.length;
			bytesInBof = bof.length;
		}
		// This never returns -1. It blocks until a frame is queued or the stream is closed, and
		// returns at most one frame per call.
		if (bytesInBof == 0) {
			while (!terminate) {
				Thread.yield ();
				if (frameBuffer.size () > 0) break;
			}
			if (terminate) {
				throw new IOException ("Stream closed");
			}
			bof = (byte[]) frameBuffer.elementAt(0);
			frameBuffer.removeElementAt(0);
			bofSize = bof.length;
			bytesInBof = bof.length;
		}
		
		if (bytesInBof != 0) {
			if (len >= bytesInBof) {
				for (int i=0; i<bytesInBof; i++) {
					// For example, with a 10-byte frame and len 4, successive calls copy
					// bof[0..3], then bof[4..7], then the last 2 bytes.
					b [off+i] = bof [bofSize-bytesInBof+i];
				}
				bytesRead = bytesInBof;
				bytesInBof = 0;
			} else {
				for (int i=0; i<len; i++) {
					b [off+i] = bof [bofSize-bytesInBof+i];
				}
				bytesRead = len;
				bytesInBof -= len;
			}
		}
		
		return bytesRead;
	}
	
}
