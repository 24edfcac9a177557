/*
 * Reads the settings of a dive computer over an IrDA link and returns them as a settings object
 * for the model the device reports. The constructor prepares and shows the progress dialog and
 * then connects; executeReadSettings runs execute, terminates the socket and closes the
 * connection. execute writes one query command at a time to the inherited output stream and reads
 * the fixed-size answer from the input stream. After each answer it checks the inherited
 * terminated flag and advances the progress bar one step. A base block of queries runs for every
 * recognized model, and SmartCom and SmartTec settings get extra queries afterwards.
 */
package de.dalsavik.jtrak.irda;

import de.dalsavik.jtrak.gui.IrDAProgressListener;
import de.dalsavik.jtrak.irda.exception.UserTerminationException;
import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.model.AladinSettings;
import de.dalsavik.jtrak.model.SmartComSettings;
import de.dalsavik.jtrak.model.SmartProSettings;
import de.dalsavik.jtrak.model.SmartSettings;
import de.dalsavik.jtrak.model.SmartTecSettings;
import de.dalsavik.jtrak.model.SmartZSettings;
import de.dalsavik.jtrak.util.ByteUtils;
import de.dalsavik.jtrak.util.TCUtils;

import javax.swing.BoundedRangeModel;

import org.apache.log4j.Logger;

public class ReadSettingsIrdaDZ extends IrDAConnection {
	
	/**
	 * Progress model taken from the listener; its maximum is set per device model in execute and
	 * progress() steps it.
	 */
	private BoundedRangeModel				iv_rangeModel;
	private IrDAProgressListener ivProgressListener;
	
	private static Logger	logger	= Logger.getLogger(ReadSettingsIrdaDZ.class);
	
  /**
   * The dialog is put into indeterminate mode and shown before connect(), so the search status is
   * visible while connecting; the listener must not be null, because getModel() is called on it
   * immediately.
   */
  public ReadSettingsIrdaDZ(IrDAProgressListener progressListener) throws Exception {
		super();
	  ivProgressListener = progressListener;
		iv_rangeModel = ivProgressListener.getModel();
		ivProgressListener.setIndeterminate(true);
		ivProgressListener.setStatusLabel(Resources.getString("id.status.search"));
		ivProgressListener.setValueLabel("");
		ivProgressListener.showDialog();
		connect();
	}
	
	/**
	 * Returns null, after sending only the device type query, when the reply matches none of the
	 * known device types.
	 */
	protected Object execute() throws Exception {
		logger.debug("started");
		SmartSettings settings = null;
		// shared buffer for all multi-byte answers
		final byte[] intbytes = new byte[4];
		byte byt;
		
		ivProgressListener.setStatusLabel(Resources.getString("id.status.connect"));
		// Only the minimum and value are reset here; the maximum is set once the device type is
		// known.
		iv_rangeModel.setMinimum(0);
		iv_rangeModel.setValue(0);
		
		os.write(TCUtils.GET_DEVICE_TYPE);
		// The reply to GET_DEVICE_TYPE selects the model. An end-of-stream -1 becomes byte 0xFF,
		// which matches no branch.
		byt = (byte) is.read();
		
		// A cancellation is only noticed between answers; a read already blocked on the stream is
		// not interrupted by this check.
		if (terminated)
			throw new UserTerminationException();
		
		if (byt == TCUtils.DEVICE_TYPE_SMART_TEC) {
			ivProgressListener.setStatusLabel(Resources.getString("id.txt.computer") + ": SmartTEC");
			settings = new SmartTecSettings();
			iv_rangeModel.setMaximum(25);
		} else if (byt == TCUtils.DEVICE_TYPE_SMART_Z) {
			ivProgressListener.setStatusLabel(Resources.getString("id.txt.computer") + ": SmartZ");
			settings = new SmartZSettings();
			iv_rangeModel.setMaximum(17);
		} else if (byt == TCUtils.DEVICE_TYPE_SMART_COM) {
			ivProgressListener.setStatusLabel(Resources.getString("id.txt.computer") + ": SmartCom");
			settings = new SmartComSettings();
			iv_rangeModel.setMaximum(17);
		} else if (byt == TCUtils.DEVICE_TYPE_SMART_PRO) {
			ivProgressListener.setStatusLabel(Resources.getString("id.txt.computer") + ": SmartPro");
			settings = new SmartProSettings();
			iv_rangeModel.setMaximum(13);
		} else if (byt == TCUtils.DEVICE_TYPE_ALADIN) {
			ivProgressListener.setStatusLabel(Resources.getString("id.txt.computer") + ": Aladin Prime/Tec");
			settings = new AladinSettings();
			iv_rangeModel.setMaximum(13);
		}
		
		// Null here means an unrecognized device, so every further query is skipped.
		if (settings != null) {
			// The bar switches to determinate mode only now, because before this point no maximum
			// had been set.
			ivProgressListener.setIndeterminate(false);
			// Base block: each query below is followed by one progress() call, 13 in all. This
			// matches the maximum of 13 set for SmartPro and Aladin, and SmartCom's four extra
			// steps give its 17.
			progress();
			os.write(TCUtils.GET_ID_NUMBER);
			// The four answer bytes are stored in arrival order and ByteUtils decides how they
			// combine. Each (byte) cast turns an end-of-stream -1 into 0xFF instead of failing.
			intbytes[0] = (byte) is.read();
			intbytes[1] = (byte) is.read();
			intbytes[2] = (byte) is.read();
			intbytes[3] = (byte) is.read();
			settings.setDeviceID(ByteUtils.ByteToU32(intbytes));
			
			if (terminated)
				throw new UserTerminationException();
			
			progress();
			os.write(TCUtils.GET_SOFTWARE_VER);
			
			// A one-byte answer decoded as BCD rather than as a plain binary number.
			settings.set_software_version(ByteUtils.BCDByteToU8((byte) is.read()));
			
			if (terminated)
				throw new UserTerminationException();
			
			progress();
			os.write(TCUtils.GET_HARDWARE_VER);
			
			settings.set_hardware_version(ByteUtils.BCDByteToU8((byte) is.read()));
			
			if (terminated)
				throw new UserTerminationException();
			
			progress();
			os.write(TCUtils.GET_TOTAL_NUMBER_OF_DIVES);
			// Two-byte answers fill only indices 0 and 1; indices 2 and 3 still hold bytes from
			// the previous four-byte answer.
			intbytes[0] = (byte) is.read();
			intbytes[1] = (byte) is.read();
			settings.set_total_number_dives(ByteUtils.ByteToU16(intbytes));
			
			if (terminated)
				throw new UserTerminationException();
			
			progress();
			os.write(TCUtils.GET_TOTAL_DIVE_TIME);
			
			intbytes[0] = (byte) is.read();
			intbytes[1] = (byte) is.read();
			intbytes[2] = (byte) is.read();
			intbytes[3] = (byte) is.read();
			settings.set_time_counter(ByteUtils.ByteToU32(intbytes));
			
			if (terminated)
				throw new UserTerminationException();
			
			progress();
			os.write(TCUtils.GET_AMBIENT_PRESSURE);
			intbytes[0] = (byte) is.read();
			intbytes[1] = (byte) is.read();
			settings.set_ambient_pressure(ByteUtils.ByteToU16(intbytes));
			
			if (terminated)
				throw new UserTerminationException();
			
			progress();
			os.write(TCUtils.GET_BATTERY);
			
			intbytes[0] = (byte) is.read();
			intbytes[1] = (byte) is.read();
			settings.set_battery(ByteUtils.ByteToU16(intbytes));
			
			if (terminated)
				throw new UserTerminationException();
			
			progress();
			os.write(TCUtils.GET_DIVE_SETTINGS);
			intbytes[0] = (byte) is.read();
			intbytes[1] = (byte) is.read();
			// Unlike the other two-byte values, the dive settings are decoded as signed 16-bit.
			settings.set_dive_settings(ByteUtils.ByteToS16(intbytes));
			
			if (terminated)
				throw new UserTerminationException();
			
			progress();
			os.write(TCUtils.GET_MAXIMUM_DEPTH_LIMIT);
			
			intbytes[0] = (byte) is.read();
			intbytes[1] = (byte) is.read();
			settings.set_max_depth_limit(ByteUtils.ByteToU16(intbytes));
			
			if (terminated)
				throw new UserTerminationException();
			
			progress();
			// Logged after the value has been stored, so the getter shows what the setter kept.
			logger.debug("max depth limit: " + settings.get_max_depth_limit());
			os.write(TCUtils.GET_MAXIMUM_PPO2_TANK1);
			intbytes[0] = (byte) is.read();
			intbytes[1] = (byte) is.read();
			settings.setMaxPPO(ByteUtils.ByteToU16(intbytes));
			
			if (terminated)
				throw new UserTerminationException();
			
			progress();
			os.write(TCUtils.GET_BACKLIGHT_DURATION);
			
			settings.set_backlight_duration(ByteUtils.ByteToU8((byte) is.read()));
			
			if (terminated)
				throw new UserTerminationException();
			
			// After this step the base block is complete; the model-specific queries below depend
			// on the runtime type of settings.
			progress();
			os.write(TCUtils.GET_RESET_O2_MIX_INTERVAL);
			
			settings.set_reset_o2_mix((ByteUtils.ByteToU8((byte) is.read())));
			
			if (terminated)
				throw new UserTerminationException();
			
			progress();
			
			// instanceof, not an exact class check, so any subclass of SmartComSettings also gets
			// these four queries.
			if (settings instanceof SmartComSettings) {
				os.write(TCUtils.GET_RBT_BUZZER_OFF);
				intbytes[0] = (byte) is.read();
				intbytes[1] = (byte) is.read();
				int value = ByteUtils.ByteToU16(intbytes);
				((SmartComSettings) settings).set_buzzer_off(value);
				
				if (terminated)
					throw new UserTerminationException();
				
				progress();
				os.write(TCUtils.GET_TANK_RESERVE_PRESSURE);
				intbytes[0] = (byte) is.read();
				intbytes[1] = (byte) is.read();
				value = ByteUtils.ByteToU16(intbytes);
				((SmartComSettings) settings).set_tank_reserve_pressure(value);
				
				if (terminated)
					throw new UserTerminationException();
				
				progress();
				os.write(TCUtils.GET_TANK_WARNING_PRESSURE);
				intbytes[0] = (byte) is.read();
				intbytes[1] = (byte) is.read();
				value = ByteUtils.ByteToU16(intbytes);
				((SmartComSettings) settings).set_tank_warning_pressure(value);
				
				if (terminated)
					throw new UserTerminationException();
				
				progress();
				os.write(TCUtils.GET_WORK_SENSITIVITY);
				intbytes[0] = (byte) is.read();
				intbytes[1] = (byte) is.read();
				value = ByteUtils.ByteToU16(intbytes);
				((SmartComSettings) settings).set_work_sensitivity(value);
				
				if (terminated)
					throw new UserTerminationException();
				
				progress();
				
			}
			
			// Not exclusive with the SmartCom block above: an object that is an instance of both
			// types runs both blocks in that order.
			if (settings instanceof SmartTecSettings) {
				os.write(TCUtils.GET_MAXIMUM_PPO2_TANK2);
				intbytes[0] = (byte) is.read();
				intbytes[1] = (byte) is.read();
				int value = ByteUtils.ByteToU16(intbytes);
				((SmartTecSettings) settings).setMax_ppo_2(value);
				
				if (terminated)
					throw new UserTerminationException();
				
				progress();
				os.write(TCUtils.GET_MAXIMUM_PPO2_TANKD);
				intbytes[0] = (byte) is.read();
				intbytes[1] = (byte) is.read();
				value = ByteUtils.ByteToU16(intbytes);
				((SmartTecSettings) settings).setMax_ppo_d(value);
				
				if (terminated)
					throw new UserTerminationException();
				
				progress();
				os.write(TCUtils.GET_O2_MIXTURE_TANK1);
				// One-byte answer, narrowed to short because the O2 mixture setters take a short.
				value = ByteUtils.ByteToU8((byte) is.read());
				((SmartTecSettings) settings).setO2_mixture_1((short) value);
				
				if (terminated)
					throw new UserTerminationException();
				
				progress();
				os.write(TCUtils.GET_O2_MIXTURE_TANK2);
				value = ByteUtils.ByteToU8((byte) is.read());
				((SmartTecSettings) settings).setO2_mixture_2((short) value);
				
				if (terminated)
					throw new UserTerminationException();
				
				progress();
				os.write(TCUtils.GET_O2_MIXTURE_TANKD);
				value = ByteUtils.ByteToU8((byte) is.read());
				((SmartTecSettings) settings).setO2_mixture_d((short) value);
				
				if (terminated)
					throw new UserTerminationException();
				
				progress();
				os.write(TCUtils.GET_PAIRING_ADRESS_TANK1);
				intbytes[0] = (byte) is.read();
				intbytes[1] = (byte) is.read();
				// Only whether the pairing address is non-zero is kept; the address itself is
				// discarded.
				value = ByteUtils.ByteToU16(intbytes);
				((SmartTecSettings) settings).setTank1paaring(value != 0);
				
				if (terminated)
					throw new UserTerminationException();
				
				progress();
				os.write(TCUtils.GET_PAIRING_ADRESS_TANK2);
				intbytes[0] = (byte) is.read();
				intbytes[1] = (byte) is.read();
				value = ByteUtils.ByteToU16(intbytes);
				((SmartTecSettings) settings).setTank2paaring(value != 0);
				
				if (terminated)
					throw new UserTerminationException();
				
				progress();
				os.write(TCUtils.GET_PAIRING_ADRESS_TANKD);
				intbytes[0] = (byte) is.read();
				intbytes[1] = (byte) is.read();
				value = ByteUtils.ByteToU16(intbytes);
				((SmartTecSettings) settings).setTankDpaaring(value != 0);
				
				if (terminated)
					throw new UserTerminationException();
				
				progress();
			}
			
		}
		logger.debug("leaved");
		return settings;
	}
	
	/**
	 * Each call moves the bar one step; the model's maximum bounds how far it can go.
	 */
	private void progress() {
		iv_rangeModel.setValue(iv_rangeModel.getValue() + 1);
	}
	
	/**
	 * On success and on user termination, socket.terminate() runs before close(). Other exceptions
	 * are logged as errors and rethrown, and only close() runs. Returns null for an unrecognized
	 * device.
	 */
	public SmartSettings executeReadSettings() throws Exception {
		SmartSettings dz = null;
		try {
			dz = (SmartSettings) this.execute();
			socket.terminate();
		} catch (UserTerminationException e) {
			logger.debug(e);
			socket.terminate();
			throw e;
		} catch (Exception e) {
			logger.error(e);
			throw e;
		} finally {
			// close() is in finally, so the connection is closed on success and on every exception
			// path.
			close();
		}
		return dz;
	}
	
}
