/*
 * Opens an infrared socket and hands its input and output streams to subclasses, which implement
 * execute() to run a device protocol over them. connect() has to run before execute(), because it
 * fills socket, is and os. close() releases the socket if one was opened. terminate() only raises
 * a flag, which subclasses poll between protocol steps so they can stop early.
 */
package de.dalsavik.jtrak.irda;

import de.dalsavik.irsocket.IrSocket;
import de.dalsavik.irsocket.exception.UnsupportedOSException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Observable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class IrDAConnection extends Observable {

    public static final int MAX_RETRY = 1;

    public static final int DATA_RECIVE_OK = 0;

    public static final int DATA_RECIVE_ERROR = -1;

    public static final int NO_DATA = 1;

    public static final String SMART_CONNECT = "SMART_CONNECT";
    public static final String SMART_FIND = "SMART_FIND";
    public static final String DATA_SIZE = "DATA_SIZE";
    private static Logger logger = Logger.getLogger(IrDAConnection.class);
    private int retry = 0;
    protected boolean terminated = false;
    protected IrSocket socket = null;
    protected InputStream is = null;
    protected OutputStream os = null;

    /**
     * The loop body runs once at most: success breaks out, and both caught exceptions are
     * rethrown. An unsupported OS is logged briefly. An I/O failure is logged with its full stack
     * trace, captured into a string, only when the logger's effective level lets ERROR through.
     */
    public void connect() throws Exception {
        while (retry < MAX_RETRY) {
            try {
                createSocketConnection();
                break;
            } catch (UnsupportedOSException uoe) {
                logger.error(uoe);
                throw uoe;
            } catch (IOException ioe) {
                if (Level.ERROR.isGreaterOrEqual(IrDAConnection.logger.getEffectiveLevel())) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    PrintStream p = new PrintStream(baos);
                    p.println("Error stack trace:");
                    ioe.printStackTrace(p);
                    logger.error(baos.toString());
                }
                throw ioe;
            }
        }
    }

    /**
     * Does nothing when connect() never created a socket.
     */
    public void close() throws IOException {
        if (this.socket != null) {
            this.socket.close();
        }
    }

    /**
     * The streams are assigned only after the socket is built, so a failing constructor leaves is
     * and os as they were.
     */
    private void createSocketConnection() throws IOException, UnsupportedOSException {
        socket = new IrSocket(1);

        is = socket.getInputStream();
        os = socket.getOutputStream();
    }

    public void terminate() {
        this.terminated = true;
    }

    protected abstract Object execute() throws Exception;

}
