/*
 * Downloads dive records from a dive computer over IrDA and turns them into Dive objects. The
 * constructor prepares the progress dialog and connects. executeReadDives() then runs execute()
 * and always closes the socket. execute() sends a fixed command sequence: two handshake phases,
 * then queries for the device clock, ID number and model byte. It asks how many bytes follow the
 * last dive already received from that ID, streams exactly that many bytes while updating
 * progress, and picks a parser by model byte.
 */
package de.dalsavik.jtrak.irda;

import de.dalsavik.jtrak.gui.IrDAProgressListener;
import de.dalsavik.jtrak.irda.exception.UserTerminationException;
import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.persistence.dz.DBConstants;
import de.dalsavik.jtrak.util.ByteUtils;
import de.dalsavik.jtrak.util.TCUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoundedRangeModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ReadDiveIrdaDZ extends IrDAConnection {
	/**
	 * Maps a device ID (Long) to the last dive number already imported from it (Long); it is only
	 * read, to choose where the download starts.
	 */
	private Hashtable iv_lastRecived;
	
	private BoundedRangeModel iv_rangeModel;

	private IrDAProgressListener ivProgressListener;
	static Logger logger = Logger.getLogger(ReadDiveIrdaDZ.class);
	private static int PROGRESS_RANGE = 100;
	
	/**
	 * Connects inside the constructor, so a failed connection throws after the progress dialog is
	 * already shown.
	 */
	public ReadDiveIrdaDZ(Hashtable lastRecived, IrDAProgressListener listener) throws Exception {
		iv_lastRecived = lastRecived;
		iv_rangeModel = listener.getModel();
		ivProgressListener = listener;
		
		iv_rangeModel.setMinimum(0);
		iv_rangeModel.setValue(0);

		ivProgressListener.setIndeterminate( true );
		ivProgressListener.setStatusLabel(Resources.getString("id.status.search"));
		ivProgressListener.setValueLabel("");
		ivProgressListener.showDialog();

		connect();
	}

	protected Object execute() throws Exception
	{
	    int i;
	    int status = DATA_RECIVE_OK;
		long starttime = 0, endtime = 0;
		
	    long last_dive = 0;
	    byte buffer[] = new byte[4];

		Vector dives = null;
		byte rawData[] = null;

	    ivProgressListener.setStatusLabel(Resources.getString("id.status.connect"));


	    os.write(TCUtils.PHASE_I_ALLOWED);
		buffer[0] = (byte)is.read();
        
        if (terminated) 
            throw new UserTerminationException();

	    os.write(TCUtils.getFullCommandU32(TCUtils.PHASE_II_ALLOWED, 10000));
	    buffer[1] = (byte)is.read();
        
	    // Aborts only when both handshake replies differ from 0x01; if either one is 0x01, the
	    // download continues.
	    if ( (buffer[0] != 0x01) && (buffer[1] != 0x01) ) {
            throw new IOException("Download nicht moeglich");
	    }        

        if (terminated) 
            throw new UserTerminationException();

	    os.write(TCUtils.GET_INTERN_TIME_COUNTER);
	    buffer[0] = (byte)is.read();
	    buffer[1] = (byte)is.read();
	    buffer[2] = (byte)is.read();
	    buffer[3] = (byte)is.read();
	    // difference between the host clock and the device clock
	    long offset = ( TCUtils.getTimeToImmersion(System.currentTimeMillis())) - ByteUtils.ByteToU32(buffer);

	    if(terminated) throw new UserTerminationException();

	    os.write(TCUtils.GET_ID_NUMBER);
	    buffer[0] = (byte)is.read();
	    buffer[1] = (byte)is.read();
	    buffer[2] = (byte)is.read();
	    buffer[3] = (byte)is.read();
	    long max_dive_id = ByteUtils.ByteToU32(buffer);

	    if(terminated) throw new UserTerminationException();

	    // A device ID with no entry starts from dive 0, i.e. a full download; a stored negative
	    // value is clamped to 0 below.
	    if(this.iv_lastRecived.get(new Long(max_dive_id)) == null )
            last_dive = 0;
        else
            last_dive = ((Long)this.iv_lastRecived.get(new Long(max_dive_id))).longValue();

	    if(last_dive < 0)
            last_dive = 0;
    	
	    os.write(TCUtils.GET_DEVICE_TYPE);
        byte computerType  = (byte)is.read();

	    if(terminated) throw new UserTerminationException();

        ivProgressListener.setStatusLabel(Resources.getString("id.txt.computer") + ": " + TCUtils.getDeviceName(computerType));
        // READ_DIVE_DATA_LENGTH asks how many bytes follow last_dive; READ_DIVE_DATA below requests
        // those bytes.
        os.write(TCUtils.getFullCommand(TCUtils.READ_DIVE_DATA_LENGTH, last_dive, 10000));

        buffer[0] = (byte)is.read();
        buffer[1] = (byte)is.read();
        buffer[2] = (byte)is.read();
        buffer[3] = (byte)is.read();
        
        long datasize = ByteUtils.ByteToU32(buffer);
            logger.debug("data to load: "+ datasize);

	    if(terminated) throw new UserTerminationException();

	    // Guards the int cast of the progress maximum and the int loop counter against sizes above
	    // Integer.MAX_VALUE.
	    if (datasize < 0 || datasize > Integer.MAX_VALUE) {
            throw new IOException("Ungueltige Datengroesse: " + datasize);
	    }

	    // Example: 250 bytes give a maximum of 2, and the loop raises the value to 1 at byte 100
	    // and to 2 at byte 200.
	    iv_rangeModel.setMaximum((int)(datasize / PROGRESS_RANGE));

	    ByteArrayOutputStream received = new ByteArrayOutputStream();

	    os.write(TCUtils.getFullCommand(TCUtils.READ_DIVE_DATA, last_dive, 10000));

	    ivProgressListener.setIndeterminate(false);

	    String txt_out_of = Resources.getString("id.txt.out_of");
        String txt_completed= Resources.getString("id.txt.completed");

	    // Reads byte by byte so cancellation and progress are checked between bytes; a stream that
	    // ends before datasize bytes arrive raises an IOException.
	    for(i = 0; i < datasize; i++) {
            if (terminated) 
                throw new UserTerminationException();

			int percent = i/PROGRESS_RANGE;
			if(percent > iv_rangeModel.getValue()) {
				iv_rangeModel.setValue(percent);
				ivProgressListener.setValueLabel(txt_completed + " "+i+ " "+txt_out_of+" "+datasize + " bytes");
			}
			
			int value = is.read();
			if (value < 0) {
				throw new IOException("Datenuebertragung unterbrochen");
			}
			received.write(value);
	    }

	    rawData = received.toByteArray();

		// Final step past the last per-100-byte update; the label is rewritten only when data
		// arrived.
		iv_rangeModel.setValue(iv_rangeModel.getValue()+1);
		if(datasize != 0)
            ivProgressListener.setValueLabel(txt_completed + " "+datasize+ " "+txt_out_of+" "+datasize + " bytes");

		if(Level.DEBUG.isGreaterOrEqual(logger.getEffectiveLevel()))
			saveDataFile(DBConstants.getMainFolder()+"/raw_data",rawData);

		// choose the parser by the device type reported by the computer
		switch(computerType)
		{
			case 16: 
				dives = SmartProDiveParser.executeParse(rawData, max_dive_id, offset);
				break;
			case 18: 
				dives = AladinDiveParser.executeParse(rawData, max_dive_id, offset);
				break;
			case 20: 
				dives = SmartComDiveParser.executeParse(rawData, max_dive_id, offset);
				break;
			case 24: 
				dives = SmartTecDiveParser.executeParse(rawData, max_dive_id, offset);
				break;
			case 28: 
				dives = SmartZDiveParser.executeParse(rawData, max_dive_id, offset);
				break;
		}

		// A model byte with no case leaves dives null, so an unknown device yields an empty Vector
		// instead of null.
		if(dives == null)
			dives = new Vector();

		return dives;
	}

	/**
	 * On success or user cancellation, the socket's terminate() runs before close(). Other
	 * failures are logged and rethrown, with only close() run. The cast relies on execute() here
	 * always returning a Vector.
	 */
	public Vector executeReadDives() throws Exception {

		Object result = null;
		try {
			result = execute();
			socket.terminate();
		} catch(UserTerminationException ute) {
			logger.debug(ute);
			socket.terminate();
			throw ute;
		} catch(Exception e) {
			logger.error(e);
			throw e;
		} finally {
			close();
		}

		return (Vector)result;
	}

	/**
	 * Treats foldername as a file path, so the dump lands in a file named raw_data under the main
	 * folder and is overwritten on each call. Any error is printed and swallowed, so a failed save
	 * does not stop the import.
	 */
	private static void saveDataFile(String foldername,byte[] rawData)
	{
		try {
			FileOutputStream output = 
                new FileOutputStream( foldername );
			output.write(rawData);
			output.flush();
			output.close();
		} catch(Exception e) {
			System.out.println(e);
		}
	}
}
