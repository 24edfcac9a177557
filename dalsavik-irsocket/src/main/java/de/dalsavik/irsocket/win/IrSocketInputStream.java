/*
 * Byte input stream reading from the socket's descriptor through native code. Every native call
 * holds a lock on that descriptor. close and available delegate to the owning socket, so closing
 * here closes the socket itself.
 */
package de.dalsavik.irsocket.win;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

class IrSocketInputStream extends InputStream{
	private IrSocketImplWin impl;
	private FileDescriptor fd;

	/**
	 * Static natives: they get the descriptor as an argument and use no instance state.
	 */
	private static native int nativeRead(FileDescriptor in, byte[] buf, int start, int endOffset) throws IOException;
	private static native int nativeRead(FileDescriptor in) throws IOException;
	
	public IrSocketInputStream(FileDescriptor native_fd, IrSocketImplWin impl) {
		this.fd = native_fd;
		this.impl = impl;
	}
	
	public void close() throws IOException {
		impl.close();
	}
	
	public int available() throws IOException {
		return impl.available();
	}

	/**
	 * Counts single-byte reads until numbytes is reached or read returns negative; for example,
	 * skip(4) with one byte left returns 1. An interrupted read returns how far it got.
	 */
	public long skip(long numbytes) throws IOException {
		long n = 0;
		try {
			while (n < numbytes && read() >= 0)
				n++;
		} catch (InterruptedIOException e) {
			// ok, return how far we got.
		}
		return n;
	}


	public int read() throws IOException {
		synchronized (fd) {
			return nativeRead(fd);
		}
	}

	public int read(byte buffer[], int offset, int length) throws IOException, NullPointerException,
			IndexOutOfBoundsException {
		// Bounds are checked by subtraction, which avoids int overflow of offset plus length; for
		// example, buffer length 10, offset 8, length 3 throws.
		if (buffer == null)
			throw new NullPointerException();
		else if (offset < 0 || length < 0)
			throw new IndexOutOfBoundsException();
		else if (buffer.length - offset < length)
			throw new IndexOutOfBoundsException();
		
		synchronized (fd) {
			return nativeRead(fd, buffer, offset, length);
		}
	}
}
