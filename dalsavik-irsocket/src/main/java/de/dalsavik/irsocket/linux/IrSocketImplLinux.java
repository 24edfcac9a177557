/*
 * Infrared socket backed by the native irsock library. The order of calls is create, then connect,
 * then the streams. The read stream uses fd directly. The write stream uses a duplicate of fd,
 * made on first request. close releases both descriptors. All address-based operations throw.
 */
package de.dalsavik.irsocket.linux;

import de.dalsavik.irsocket.IrSocketImpl;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketImpl;

public class IrSocketImplLinux extends IrSocketImpl {
	static {
		// The native methods below resolve only once this library has been loaded at class
		// initialisation.
		System.loadLibrary("irsock");
	}
	
	int timeout;
	/**
	 * Write descriptor duplicated from fd; it stays null until getOutputStream first runs, then
	 * every output stream shares it.
	 */
	private FileDescriptor outfd;
	private static native FileDescriptor socketCreate(boolean isServer) throws IOException;
	private static native void socketConnect(FileDescriptor native_fd, String serial, int port) throws IOException;
	private static native int socketAvailable(FileDescriptor native_fd) throws IOException;
	private static native void socketClose(FileDescriptor in, FileDescriptor out) throws IOException;
	private native static FileDescriptor dupFD(FileDescriptor in);
	
	protected void create(boolean isServer) throws IOException {
		this.fd = socketCreate(isServer);
	}
	
	protected void connect(String host, int port) throws IOException {
		socketConnect(fd, host, port);
	}
	
	/**
	 * Tries each serial in order and stops at the first success. If every one fails, the last
	 * failure is rethrown. An empty array throws a generic connect error.
	 */
	protected void connect(String[] hosts, int port) throws IOException{
		IOException exception = null;
		boolean connected = false;
		outer: for (int i = 0; i < hosts.length; i++) {
			try {
				this.connect(hosts[i], port);
				connected = true;
				break outer;
			} catch (IOException e) {
				exception = e;
			}
		}
		if(!connected){
			if(exception != null) throw exception;
			else throw new IOException("connect error");
		}
	}
	
	public void terminate(){
		try {
			this.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing if create never ran; otherwise the native close gets outfd, or null when no
	 * output stream was requested.
	 */
	protected void close() throws IOException {
		if(fd != null && outfd != null) socketClose(this.fd, this.outfd);
		else if(fd != null) socketClose(this.fd, null);
		
	}

	protected InputStream getInputStream() throws IOException {
		return new IrSocketInputStream(fd, this);
	}

	protected OutputStream getOutputStream() throws IOException {
		if (this.outfd == null) this.outfd = dupFD(this.fd);
        return new IrSocketOutputStream(this.outfd, this);
	}

	/**
	 * Locks on fd, the same object the input stream locks for reads, so the count is not taken
	 * mid-read.
	 */
	protected int available() throws IOException {
		synchronized (fd) {
			return socketAvailable(fd);
		}
	}

	public void setOption(int optID, Object value) {

	}

	public Object getOption(int optID) {
		return null;
	}

	/**
	 * Binding, listening, accepting and connecting by InetAddress all throw for this medium.
	 */
	@Override
	protected void bind(InetAddress host, int port) throws IOException {
		throw new IOException("Method not supported for Infrared medium");
	}

	@Override
	protected void bind(InetAddress host, String device) throws IOException {
		throw new IOException("Method not supported for Infrared medium");
	}

	@Override
	protected void listen(int backlog) throws IOException {
		throw new IOException("Method not supported for Infrared medium");
	}

	@Override
	protected void accept(SocketImpl s) throws IOException {
		throw new IOException("Method not supported for Infrared medium");
	}

	@Override
	protected void connect(InetAddress address, int port) throws IOException {
		throw new IOException("Method not supported for Infrared medium");		
	}

}
