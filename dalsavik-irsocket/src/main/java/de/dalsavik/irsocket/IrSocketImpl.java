/*
 * Base implementation behind IrSocket, which calls create(true) and then one of the name-based
 * connect methods, and on a failed connect calls close. The infrared hooks here do nothing or
 * return null or zero, and subclasses override them. The IP-oriented SocketImpl operations are
 * rejected with an IOException.
 */
package de.dalsavik.irsocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketImpl;

/**
 * This class is the base for all IrSocketImpl objects.
 * The homogenous IrSocketImplXxx API is defined here.
 */
public class IrSocketImpl extends SocketImpl {

	/**
	 * No-op here; IrSocket always passes true before connecting.
	 */
	protected void create (boolean stream) throws IOException { }
	
	/**
	 * 
	 * @param address
	 * @param port
	 * @throws IOException
	 */
	protected void connect (String address, int port) throws IOException { }
	
	/**
	 * 
	 * @param addresses
	 * @param port
	 * @throws IOException
	 */
	protected void connect (String [] addresses, int port) throws IOException { }

	/**
	 * No-op, so closing an IrSocket built with the protected constructor releases nothing.
	 */
	protected void close() throws IOException { }
	
	/**
	 * Only prints a message; it does not unblock anything unless a subclass overrides it.
	 */
	public void terminate () {
		System.out.println ("terminate is not implemented");
	}

	/**
	 * Returns null here, so IrSocket.getInputStream yields null unless a subclass overrides it.
	 */
	protected InputStream getInputStream () throws IOException {
		return null;
	}

	protected OutputStream getOutputStream () throws IOException {
		return null;
	}

	protected int available() throws IOException {
		return 0;
	}

	/**
	 * Options are not supported: every lookup returns null and every set is discarded.
	 */
	public Object getOption(int optionId) {
		return null;
	}

	public void setOption(int optionId, Object value) { }

	/**
	 * Infrared peers are reached only through the name-based connect methods, so address binding,
	 * listening, accepting, address connects and urgent data all fail with an IOException.
	 */
	protected void bind(InetAddress address, int port) throws IOException {
		throw new IOException ("Method not supported for Infrared medium");
	}

	protected void bind(InetAddress address, String name) throws IOException {
		throw new IOException ("Method not supported for Infrared medium");
	}

	protected void listen(int backlog) throws IOException {
		throw new IOException ("Method not supported for Infrared medium");
	}

	protected void accept(SocketImpl socket) throws IOException {
		throw new IOException ("Method not supported for Infrared medium");		
	}

	protected void connect(InetAddress address, int port) throws IOException {
		throw new IOException ("Method not supported for Infrared medium");
	}

	protected void connect(SocketAddress address, int timeout) throws IOException {
		throw new IOException ("Method not supported for Infrared medium");
	}

	protected void sendUrgentData(int data) throws IOException {
		throw new IOException ("Method not supported for Infrared medium");
	}
}
