package de.dalsavik.irsocket;

import de.dalsavik.irsocket.darwin.IrSocketImplDarwin;
import de.dalsavik.irsocket.exception.UnsupportedOSException;
import de.dalsavik.irsocket.linux.IrSocketImplLinux;
import de.dalsavik.irsocket.win.IrSocketImplWin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class represents an Infrared Client Socket.
 * It implements a stream infrared connection mechanism.
 */
public class IrSocket {

	public static final int OS_WINDOWS = 0;
	public static final int OS_DARWIN = 1;
	public static final int OS_LINUX = 2;

	/**
	 * The single-argument constructor passes all of these names. The Darwin implementation accepts
	 * a discovered device whose info string contains any one of them.
	 */
	public static final String [] CANDIDATES = new String [] { "Aladin Smart Pro", "Aladin Smart Com", "Aladin Smart Tec", "Aladin Smart Z", "Uwatec Aladin" };

	private int currentOS = -1;

	private IrSocketImpl impl = null;

	private static int retry = 0;

	/**
	 * Constructor
	 */
	protected IrSocket () {
		// A socket built this way holds the base IrSocketImpl, whose operations do nothing and
		// whose streams are null.
		impl = new IrSocketImpl ();
	}

	/**
	 * Infrared Socket Client
	 * @param remotePort
	 * @throws IOException
	 * @throws UnsupportedOSException
	 */
	public IrSocket (int remotePort)
	throws IOException, UnsupportedOSException
	{
		// setOS throws before any implementation exists, so an unsupported OS leaves nothing to
		// close.
		setOS ();
		if (currentOS == OS_WINDOWS)
			impl = new IrSocketImplWin ();
		else if (currentOS == OS_LINUX)
			impl = new IrSocketImplLinux ();
		else if (currentOS == OS_DARWIN)
			impl = new IrSocketImplDarwin ();
		else
			throw new UnsupportedOSException();

		// If connect fails, the implementation is closed before rethrowing, because the caller
		// never receives this object and could not close it.
		impl.create (true);
		try {
			impl.connect(CANDIDATES, remotePort);
		} catch (IOException e) {
			impl.close();
			throw e;
		}
	}

	/**
	 * Infrared Socket Client
	 * @param candidate
	 * @param remotePort
	 * @throws IOException 
	 * @throws UnsupportedOSException 
	 */
	public IrSocket (String candidate, int remotePort)
	throws IOException, UnsupportedOSException
	{
		setOS ();
		if (currentOS == OS_WINDOWS)
			impl = new IrSocketImplWin ();
		else if (currentOS == OS_LINUX)
			impl = new IrSocketImplLinux ();
		else if (currentOS == OS_DARWIN)
			impl = new IrSocketImplDarwin ();
		else
			throw new UnsupportedOSException();

		impl.create (true);
		try {
			impl.connect(candidate, remotePort);
		} catch (IOException e) {
			impl.close();
			throw e;
		}
	}

	/**
	 * Returns the IrSocket Implementation
	 */
	IrSocketImpl getImpl () {
		return impl;
	}

	/**
	 * Closes this Socket.
	 * 
	 * @throws IOException
	 */
	public synchronized void close() throws IOException {
		impl.close();
	}

	/**
	 * Terminates all blocking operations to release this Socket.
	 */
	public void terminate() {
		impl.terminate();
	}

	/**
	 * Requests an Inputstream from this Socket.
	 * 
	 * @return Inputstream
	 * 
	 * @throws IOException
	 */
	public InputStream getInputStream () throws IOException {
		return impl.getInputStream();
	}

	/**
	 * Requests an Outputstream from this Socket.
	 * 
	 * @throws IOException
	 */
	public OutputStream getOutputStream () throws IOException {
		return impl.getOutputStream();
	}

	/**
	 * Checks on which OperatingSystem this Socket is running on.
	 */
	private void setOS () throws UnsupportedOSException {
		String osname = System.getProperty ("os.name");
		String osversion = System.getProperty ("os.version");

		if (osname != null) {
			if (osname.indexOf("Windows") != -1) {
				try {
					// os.version must parse as a plain number of at least 5. A null value or one
					// that does not parse ends up in the catch below and is reported as
					// unsupported.
					if (Double.valueOf(osversion).doubleValue() >= 5) {
						currentOS = OS_WINDOWS;
					} else {
						throw new UnsupportedOSException ();
					}
				} catch (Exception e) {
					throw new UnsupportedOSException ();
				}
			} else if (osname.indexOf("Mac OS X") != -1) {
				// Both names map to the same Darwin implementation.
				currentOS = OS_DARWIN;
			} else if (osname.indexOf("Darwin") != -1) {
				currentOS = OS_DARWIN;
			} else if (osname.indexOf("Linux") != -1) {
				currentOS = OS_LINUX;
			} else {
				throw new UnsupportedOSException ();
			}
		} else {
			throw new UnsupportedOSException ();
		}
	}

}
