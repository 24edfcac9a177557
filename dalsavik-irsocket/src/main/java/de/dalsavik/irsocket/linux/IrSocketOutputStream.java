/*
 * Byte output stream over the duplicated write descriptor. Each write goes to native code while
 * holding a lock on that descriptor. close calls the owner, which releases both descriptors.
 */
package de.dalsavik.irsocket.linux;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;

class IrSocketOutputStream extends OutputStream {
	private IrSocketImplLinux impl;
	private FileDescriptor fd;

	private native void nativeWrite(FileDescriptor out, byte[] buf, int start, int endOffset) throws IOException;
	private native void nativeWrite(FileDescriptor out, int val) throws IOException;

	public IrSocketOutputStream(FileDescriptor native_fd, IrSocketImplLinux impl) {
		this.fd = native_fd;
		this.impl = impl;
	}

	public void close() throws IOException {
		impl.close();
	}

	public void write(byte buffer[], int offset, int length) throws IOException, NullPointerException,
			IndexOutOfBoundsException {
		// Same bounds rule as reading: buffer length 10, offset 8 and length 3 throws, since only
		// 2 bytes remain.
		if (buffer == null)
			throw new NullPointerException();
		else if (offset < 0 || length < 0)
			throw new IndexOutOfBoundsException();
		else if (buffer.length - offset < length)
			throw new IndexOutOfBoundsException();
		
		synchronized (fd) {
			nativeWrite(fd, buffer, offset, length);
		}
	}

	public void write(int value) throws IOException {
		synchronized (fd) {
			nativeWrite(fd, value);
		}
	}
}
