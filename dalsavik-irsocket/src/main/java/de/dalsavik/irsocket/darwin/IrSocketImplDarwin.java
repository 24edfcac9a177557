/*
 * Connects over a USB serial port through an IrStation, with this object receiving discovery, link
 * and data callbacks. connect starts the station, registers a TtpConnection as service 1, then
 * repeats discovery and waits on this object's monitor. discoveryCallback picks a device matching
 * a candidate and requests a connection; connectionCallbackLink opens TTP; connectCallbackConfirm
 * marks it connected. Incoming frames go to the input stream, and disconnectIndication sets the
 * terminated flag that terminate and close wait on.
 */
package de.dalsavik.irsocket.darwin;

import de.dalsavik.irport.USBSerial;
import de.dalsavik.irsocket.IrSocketImpl;
import de.dalsavik.irsocket.exception.ConnectionTimeoutException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import nl.tbdev.IR.Device;
import nl.tbdev.IR.DiscoveryCallbackInterface;
import nl.tbdev.IR.IrStation;
import nl.tbdev.IR.SerialCloseable;
import nl.tbdev.IR.TTP.TtpCallbackInterface;
import nl.tbdev.IR.TTP.TtpConnection;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class IrSocketImplDarwin extends IrSocketImpl
implements DiscoveryCallbackInterface, TtpCallbackInterface {

	static Logger logger = Logger.getLogger (IrSocketImplDarwin.class);

	/**
	 * Discovery rounds; each round waits up to 3000 ms, so discovery gives up after about 15
	 * seconds.
	 */
	private static int DISCOVERY_COUNT = 5;
	/**
	 * Throughput statistics; dataIndication updates them only while the logger level is not OFF.
	 */
	private long in_data_count = 0;
	private static final long SPEED_INTERVAL = 5000;
	private long ivLastTime = 0;
	private long ivLastDataCount = 0;
	private long ivCurrentSpeed = 0;

	// target address
	private String nickname = null;
	private String[] candidates = null;
	private int remotePort = 0;

	private IrStation station = null;
	private TtpConnection ttp = null;
	private SerialCloseable serial = null;
	private Device dev = null;

	/**
	 * Set by discoveryCallback and connectCallbackConfirm, and read by connect after each wait.
	 */
	private boolean found = false;
	private boolean connect = false;

	private IrSocketInputStream is = null;
	private IrSocketOutputStream os = null;

	/**
	 * Starts true, so close() before connect does nothing.
	 */
	private boolean closed = true;
	/**
	 * Set by disconnectIndication; terminate() polls it in a sleep loop.
	 */
	private volatile boolean terminated = false;

	protected void create (boolean stream) throws IOException
	{
	}
	
	/**
	 * 
	 * @param candidate
	 * @param remotePort
	 * @throws IOException 
	 */
	protected void connect (String candidate, int remotePort) throws IOException {
		// A single candidate becomes a one-element list for the shared discovery logic.
		connect (new String [] { candidate }, remotePort);
	}

	/**
	 * 
	 * @param candidates
	 * @param remotePort
	 * @throws IOException 
	 */
	protected void connect (String [] candidates, int remotePort) throws IOException {
		logger.info ("start");
		this.candidates = candidates;
		this.remotePort = remotePort;
		this.serial = new USBSerial ();
		// Cleared before any step can fail, so a timeout still lets IrSocket's close() terminate
		// the station and close the serial port.
		closed = false;
		station = new IrStation (this.serial);
		station.start ();

		ttp = new TtpConnection(this);
		station.registerService ((byte) 1, ttp);

		// Checked right after the request as well, because the callback may already have set found
		// or terminated.
		for (int i=0; i<DISCOVERY_COUNT; i++) {
			station.discoveryRequest (this);
			if (found) break;
			if (terminated) break;
			try {
				logger.debug("start discover");
				synchronized (this) {
					// Woken early by notify in discoveryCallback or disconnectIndication.
					wait (3000);
				}
			} catch (Exception e) {
				throw new IOException ();
			}

			if (found) break;
			if (terminated) break;
		}

		if (! found) {
			throw new ConnectionTimeoutException();
		}

		// The link confirmation can arrive after discovery, so one more second is allowed before
		// giving up.
		if (!connect) {
			synchronized (this) {
				try {
					wait (1000);
				} catch (InterruptedException e) {
					throw new IOException ("irda connection error");
				}
			}

			if (!connect) {
				throw new ConnectionTimeoutException();
			}
		}

		serial.setTRTimeout (USBSerial.TR_TIMEOUT);

		logger.info ("connected !");
	}

	/**
	 * 
	 * @throws IOException
	 */
	protected void close() throws IOException {
		logger.info ("start");
		if (!closed) {
			if (!terminated) {
				terminate ();
			}
			// Spins until the station has stopped before the serial port is closed.
			while (station.isAlive ()) { }
			serial.close();
			closed = true;
		}
		logger.info ("leaved");
	}

	protected InputStream getInputStream() throws IOException {
		// Streams exist only after connectCallbackConfirm; the input stream is created once and
		// reused.
		if (connect) {
			if (is == null) {
				is = new IrSocketInputStream (this);
			}
			return is;
		}

		throw new IOException ("no irda connection");
	}

	protected OutputStream getOutputStream() throws IOException {
		if (connect) {
			if (os == null) {
				os = new IrSocketOutputStream (this, ttp);
			}
			return os;
		}

		throw new IOException ("no irda connection");
	}

	protected int available() throws IOException
	{
		return 0;
	}

	/**
	 * Callback for the current device discovery
	 */
	public void discoveryCallback(Vector discoveryResultList) {
		logger.info ("discoveryCallback devices: " + discoveryResultList.size ());
		String resultTeil = null;

		for (int i=0, size=discoveryResultList.size (); i<size; i++) {
			Device dev = (Device) discoveryResultList.elementAt (i);
			dev.getAddressHex ();

			logger.debug (dev.getInfoString ());

			// A device matches when its info string contains any candidate as a substring, so
			// "Aladin Smart Com" matches any longer info string that includes it.
			for (int c=0; c<candidates.length; c++) {
				if (dev.getInfoString().indexOf(candidates[c]) != -1) {
					resultTeil = dev.getInfoString();
					nickname = resultTeil;
				}
			}

			if (resultTeil != null) {
				logger.debug ("device found");
				found = true;
				synchronized (this) {
					notify ();
				}

				this.dev = dev;
				station.connectRequest(dev.getAddress());

				break;
			}
		}
	}
	
	public void connectCallbackIndication (byte [] data) {
		logger.debug ("data: "+data.length);
	}

	public void connectCallbackConfirm (byte [] data) {
		logger.debug ("connectCallbackConfirm: "+data.length);
		connect = true;
		synchronized (this) {
			notify ();
		}
	}
	
	public void connectionCallbackLink () {
		logger.debug ("connectionCallbackLink");
		// Opens TTP on selector 1 with empty data, the same number as the service registered in
		// connect.
		ttp.connectRequest ((byte) 1, new byte [0]);
	}
	
	public void dataIndication (byte [] data) {
		if (logger.getLevel() != Level.OFF) {
			in_data_count += data.length;
	
			if (ivLastTime == 0) {
				ivLastTime = System.currentTimeMillis ();
				ivLastDataCount = in_data_count;
			}
	
			long diff = System.currentTimeMillis () - ivLastTime;
			if (diff >= SPEED_INTERVAL) {
				// Bits per second over the last interval, e.g. 10000 bytes in 5000 ms gives
				// 10000*8/5.0 = 16000.
				ivCurrentSpeed = Math.round (((in_data_count - ivLastDataCount) * 8) / (diff / 1000.0));
				ivLastTime = System.currentTimeMillis ();
				ivLastDataCount = in_data_count;
			}
	
			logger.debug ("data: "+data.length+" ges:"+in_data_count+" sp: "+ivCurrentSpeed);
		}

		// Frames arriving before getInputStream was called, and empty frames, are dropped.
		if (is != null && data.length != 0) {
			is.putFrame (data);
		}
	}

	public void disconnectIndication(byte[] data) {
		logger.error ("disconnect");
		// Set before the input stream is closed and waiters are notified, which releases
		// terminate() and the waits in connect.
		terminated = true;

		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}

		synchronized (this) {
			notify ();
		}
	}

	public void terminate () {
		logger.debug ("start");
		// After requesting the disconnect, it polls every 10 ms and returns only once
		// disconnectIndication has set terminated.
		station.disconnectRequest ();

		while (!terminated) {
			try {
				Thread.sleep (10);
			} catch (Exception e) { }
		}
		logger.debug ("leaved");
	}

}
