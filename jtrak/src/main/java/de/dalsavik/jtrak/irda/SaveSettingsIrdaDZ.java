/*
 * Writes a dive computer's settings over an IrDA link and then reads the device's settings back
 * into a new object. The constructor opens the progress dialog and connects. execute() first
 * checks that the device ID matches the ID stored in the settings. It then sends the common
 * commands, plus extra ones for SmartComSettings and SmartTecSettings instances. Next it asks for
 * the device type, picks a matching settings class and progress maximum, and reads the values
 * back. The inherited terminated flag is checked after each exchange. executeSaveSettings() wraps
 * execute() and ends or closes the connection on every path.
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

/**
 * Uses os, is, socket and terminated, which are not declared here and so come from IrDAConnection.
 */
public class SaveSettingsIrdaDZ extends IrDAConnection {

  /**
   * Taken from the progress listener; progress() moves its value one step for each value read
   * back.
   */
  private BoundedRangeModel iv_rangeModel;

  private IrDAProgressListener ivProgressListener;

  /**
   * The settings to write; their device ID gates the whole write phase.
   */
  private SmartSettings ivSettings;

  private static Logger logger = Logger.getLogger(SaveSettingsIrdaDZ.class);

  /** Exception Text */
  public static final String DEVICE_NOT_SAME = "DEVICE_NOT_SAME";

  /**
   * connect() runs inside the constructor, so the link is open before execute() or
   * executeSaveSettings() is called. Any connection failure surfaces from construction.
   */
  public SaveSettingsIrdaDZ(IrDAProgressListener progressListener, SmartSettings settings) throws Exception {
    super();
    this.ivSettings = settings;
    this.iv_rangeModel = progressListener.getModel();
    this.ivProgressListener = progressListener;

    progressListener.setIndeterminate(true);
    progressListener.setStatusLabel(Resources.getString("id.status.search"));
    progressListener.setValueLabel("");
    progressListener.showDialog();

    connect();
  }

  @Override
  protected Object execute() throws Exception {
    SmartSettings settings = null;
    byte[] byte4 = new byte[4];

    // Only the minimum and value are reset here; the maximum depends on the device type, which is
    // read later.
    iv_rangeModel.setMinimum(0);
    iv_rangeModel.setValue(0);
    ivProgressListener.setStatusLabel(Resources.getString("id.status.connect"));

    // ID
    os.write(TCUtils.GET_ID_NUMBER);
    // The four reply bytes are combined into an unsigned 32-bit value held in a long, so the
    // comparison below is with getDeviceID().
    byte4[0] = (byte) is.read();
    byte4[1] = (byte) is.read();
    byte4[2] = (byte) is.read();
    byte4[3] = (byte) is.read();
    long ID = ByteUtils.ByteToU32(byte4);
    logger.debug("ID: " + ID);
    // The ID is checked before anything is written, so settings meant for one device are never
    // sent to another. A mismatch aborts with DEVICE_NOT_SAME and leaves the device unchanged.
    if (ID != ivSettings.getDeviceID()) {
      logger.error("ID: " + ID);
      throw new Exception(DEVICE_NOT_SAME);
    }
    // This check follows each exchange; a cancelled run stops with UserTerminationException, which
    // executeSaveSettings() handles separately from other errors.
    if (terminated) {
      throw new UserTerminationException();
    }

    // settings dive
    os.write(TCUtils.getFullCommandS16(TCUtils.SET_DIVE_SETTINGS, ivSettings.get_dive_settings()));
    if (terminated) {
      throw new UserTerminationException();
    }

    os.write(TCUtils.getFullCommandU16(TCUtils.SET_MAXIMUM_PPO2_TANK1, ivSettings.getMaxPPO()));//PPO
    if (terminated) {
      throw new UserTerminationException();
    }

    // Single-byte settings are sent as a two-byte array: the command code followed by the value
    // converted with U8toByte.
    os.write(new byte[] { TCUtils.SET_RESET_O2_MIX_INTERVAL, ByteUtils.U8toByte(ivSettings.get_reset_o2_mix()) });
    if (terminated) {
      throw new UserTerminationException();
    }

    os.write(TCUtils.getFullCommandU16(TCUtils.SET_MAXIMUM_DEPTH_LIMIT, ivSettings.get_max_depth_limit())); // max depth limit
    if (terminated) {
      throw new UserTerminationException();
    }

    os.write(new byte[] { TCUtils.SET_BACKLIGHT_DURATION, ByteUtils.U8toByte(ivSettings.get_backlight_duration()) });
    if (terminated) {
      throw new UserTerminationException();
    }

    // These three writes happen only when the settings object is a SmartComSettings.
    if (ivSettings instanceof SmartComSettings) {
      os.write(TCUtils.getFullCommandU16(TCUtils.SET_WORK_SENSITIVITY, ((SmartComSettings) ivSettings).get_work_sensitivity()));
      if (terminated) {
        throw new UserTerminationException();
      }

      os.write(TCUtils.getFullCommandU16(TCUtils.SET_TANK_WARNING_PRESSURE, ((SmartComSettings) ivSettings).get_tank_warning_pressure()));
      if (terminated) {
        throw new UserTerminationException();
      }

      os.write(TCUtils.getFullCommandU16(TCUtils.SET_TANK_RESERVE_PRESSURE, ((SmartComSettings) ivSettings).get_tank_reserve_pressure()));
      if (terminated) {
        throw new UserTerminationException();
      }
    }

    // The second and deco tank limits, the three O2 mixtures and the pairing resets are sent only
    // for SmartTecSettings.
    if (ivSettings instanceof SmartTecSettings) {
      os.write(TCUtils.getFullCommandU16(TCUtils.SET_MAXIMUM_PPO2_TANK2, ((SmartTecSettings) ivSettings).getMax_ppo_2()));
      if (terminated) {
        throw new UserTerminationException();
      }

      os.write(TCUtils.getFullCommandU16(TCUtils.SET_MAXIMUM_PPO2_TANKD, ((SmartTecSettings) ivSettings).getMax_ppo_d()));
      if (terminated) {
        throw new UserTerminationException();
      }

      os.write(new byte[] { TCUtils.SET_O2_MIXTURE_TANK1, ByteUtils.U8toByte(((SmartTecSettings) ivSettings).getO2_mixture_1()) });
      if (terminated) {
        throw new UserTerminationException();
      }

      os.write(new byte[] { TCUtils.SET_O2_MIXTURE_TANK2, ByteUtils.U8toByte(((SmartTecSettings) ivSettings).getO2_mixture_2()) });
      if (terminated) {
        throw new UserTerminationException();
      }

      os.write(new byte[] { TCUtils.SET_O2_MIXTURE_TANKD, ByteUtils.U8toByte(((SmartTecSettings) ivSettings).getO2_mixture_d()) });
      if (terminated) {
        throw new UserTerminationException();
      }

      // A pairing address is written as 0 only when the flag is false; when it is true, no command
      // is sent and the device keeps its current address.
      if (!((SmartTecSettings) ivSettings).isTank1paaring()) {
        os.write(TCUtils.getFullCommandU16(TCUtils.SET_PAIRING_ADRESS_TANK1, 0));
        if (terminated) {
          throw new UserTerminationException();
        }
      }
      if (!((SmartTecSettings) ivSettings).isTank2paaring()) {
        os.write(TCUtils.getFullCommandU16(TCUtils.SET_PAIRING_ADRESS_TANK2, 0));
        if (terminated) {
          throw new UserTerminationException();
        }
      }
      if (!((SmartTecSettings) ivSettings).isTankDpaaring()) {
        os.write(TCUtils.getFullCommandU16(TCUtils.SET_PAIRING_ADRESS_TANKD, 0));
        if (terminated) {
          throw new UserTerminationException();
        }
      }
    }

    // Computer Type
    os.write(TCUtils.GET_DEVICE_TYPE);
    byte computer = (byte) is.read();
    if (terminated) {
      throw new UserTerminationException();
    }

    // The reply byte selects the settings class and progress maximum. An unrecognised type leaves
    // settings null, skips the whole read-back, and execute() returns null even though the writes
    // above were already sent.
    if (computer == TCUtils.DEVICE_TYPE_SMART_TEC) {
      ivProgressListener.setStatusLabel(Resources.getString("id.txt.computer") + ": SmartTEC");
      settings = new SmartTecSettings();
      iv_rangeModel.setMaximum(25);
    } else if (computer == TCUtils.DEVICE_TYPE_SMART_Z) {
      ivProgressListener.setStatusLabel(Resources.getString("id.txt.computer") + ": SmartZ");
      settings = new SmartZSettings();
      iv_rangeModel.setMaximum(17);
    } else if (computer == TCUtils.DEVICE_TYPE_SMART_COM) {
      settings = new SmartComSettings();
      iv_rangeModel.setMaximum(17);
      ivProgressListener.setStatusLabel(Resources.getString("id.txt.computer") + ": SmartCom");
    } else if (computer == TCUtils.DEVICE_TYPE_SMART_PRO) {
      settings = new SmartProSettings();
      iv_rangeModel.setMaximum(13);
      ivProgressListener.setStatusLabel(Resources.getString("id.txt.computer") + ": SmartPro");
    } else if (computer == TCUtils.DEVICE_TYPE_ALADIN) {
      settings = new AladinSettings();
      iv_rangeModel.setMaximum(13);
      ivProgressListener.setStatusLabel(Resources.getString("id.txt.computer") + ": Aladin Prime/Tec");
    }

    if (settings != null) {
      // The first step marks the device type as read, before the bar switches to determinate mode.
      progress();
      ivProgressListener.setIndeterminate(false);

      // ID
      os.write(TCUtils.GET_ID_NUMBER);
      byte4[0] = (byte) is.read();
      byte4[1] = (byte) is.read();
      byte4[2] = (byte) is.read();
      byte4[3] = (byte) is.read();
      // The ID on the returned object comes from the device, not from the settings that were
      // written.
      settings.setDeviceID(ByteUtils.ByteToU32(byte4));
      progress();
      if (terminated) {
        throw new UserTerminationException();
      }

      // software Version
      os.write(TCUtils.GET_SOFTWARE_VER);
      settings.set_software_version(ByteUtils.BCDByteToU8((byte) is.read()));
      progress();
      if (terminated) {
        throw new UserTerminationException();
      }

      // hardware Version
      os.write(TCUtils.GET_HARDWARE_VER);
      settings.set_hardware_version(ByteUtils.BCDByteToU8((byte) is.read()));
      progress();
      if (terminated) {
        throw new UserTerminationException();
      }

      // number dives total
      os.write(TCUtils.GET_TOTAL_NUMBER_OF_DIVES);
      byte4[0] = (byte) is.read();
      byte4[1] = (byte) is.read();
      // Only two bytes are read here; ByteToU16 turns them into an unsigned 16-bit value.
      settings.set_total_number_dives(ByteUtils.ByteToU16(byte4));
      progress();
      if (terminated) {
        throw new UserTerminationException();
      }

      // time counter
      os.write(TCUtils.GET_TOTAL_DIVE_TIME);
      byte4[0] = (byte) is.read();
      byte4[1] = (byte) is.read();
      byte4[2] = (byte) is.read();
      byte4[3] = (byte) is.read();
      settings.set_time_counter(ByteUtils.ByteToU32(byte4));
      progress();
      if (terminated) {
        throw new UserTerminationException();
      }

      // ambient pressure
      os.write(TCUtils.GET_AMBIENT_PRESSURE);
      byte4[0] = (byte) is.read();
      byte4[1] = (byte) is.read();
      settings.set_ambient_pressure(ByteUtils.ByteToU16(byte4));
      progress();
      if (terminated) {
        throw new UserTerminationException();
      }

      // battery
      os.write(TCUtils.GET_BATTERY);
      byte4[0] = (byte) is.read();
      byte4[1] = (byte) is.read();
      settings.set_battery(ByteUtils.ByteToU16(byte4));
      progress();
      if (terminated) {
        throw new UserTerminationException();
      }

      // settings dive
      os.write(TCUtils.GET_DIVE_SETTINGS);
      byte4[0] = (byte) is.read();
      byte4[1] = (byte) is.read();
      // Read as signed 16-bit, the same form used when writing the dive settings.
      settings.set_dive_settings(ByteUtils.ByteToS16(byte4));
      progress();
      if (terminated) {
        throw new UserTerminationException();
      }

      // max depth limit
      os.write(TCUtils.GET_MAXIMUM_DEPTH_LIMIT);
      byte4[0] = (byte) is.read();
      byte4[1] = (byte) is.read();
      settings.set_max_depth_limit(ByteUtils.ByteToU16(byte4));
      progress();
      if (terminated) {
        throw new UserTerminationException();
      }
      logger.debug("max depth limit: " + settings.get_max_depth_limit());

      // PPO Limit
      os.write(TCUtils.GET_MAXIMUM_PPO2_TANK1);
      byte4[0] = (byte) is.read();
      byte4[1] = (byte) is.read();
      settings.setMaxPPO(ByteUtils.ByteToU16(byte4));
      progress();
      if (terminated) {
        throw new UserTerminationException();
      }

      // backlight duration
      os.write(TCUtils.GET_BACKLIGHT_DURATION);
      // One reply byte, widened to unsigned by ByteToU8 so values above 127 stay positive.
      settings.set_backlight_duration(ByteUtils.ByteToU8((byte) is.read()));
      progress();
      if (terminated) {
        throw new UserTerminationException();
      }

      // reset O2 mix
      os.write(TCUtils.GET_RESET_O2_MIX_INTERVAL);
      settings.set_reset_o2_mix(ByteUtils.ByteToU8((byte) is.read()));
      progress();
      if (terminated) {
        throw new UserTerminationException();
      }

      // The instanceof tests run on the newly created object, so the extra reads depend on the
      // type the device reported, not on the written settings.
      if (settings instanceof SmartComSettings) {
        os.write(TCUtils.GET_RBT_BUZZER_OFF);
        byte4[0] = (byte) is.read();
        byte4[1] = (byte) is.read();
        int buzzer_off = ByteUtils.ByteToU16(byte4);
        ((SmartComSettings) settings).set_buzzer_off(buzzer_off);
        progress();
        if (terminated) {
          throw new UserTerminationException();
        }

        os.write(TCUtils.GET_TANK_RESERVE_PRESSURE);
        byte4[0] = (byte) is.read();
        byte4[1] = (byte) is.read();
        int tank_reserve_pressure = ByteUtils.ByteToU16(byte4);
        ((SmartComSettings) settings).set_tank_reserve_pressure(tank_reserve_pressure);
        progress();
        if (terminated) {
          throw new UserTerminationException();
        }

        os.write(TCUtils.GET_TANK_WARNING_PRESSURE);
        byte4[0] = (byte) is.read();
        byte4[1] = (byte) is.read();
        int tank_warning_pressure = ByteUtils.ByteToU16(byte4);
        ((SmartComSettings) settings).set_tank_warning_pressure(tank_warning_pressure);
        progress();
        if (terminated) {
          throw new UserTerminationException();
        }

        os.write(TCUtils.GET_WORK_SENSITIVITY);
        byte4[0] = (byte) is.read();
        byte4[1] = (byte) is.read();
        int work_sensitivity = ByteUtils.ByteToU16(byte4);
        ((SmartComSettings) settings).set_work_sensitivity(work_sensitivity);
        progress();
        if (terminated) {
          throw new UserTerminationException();
        }
      }

      if (settings instanceof SmartTecSettings) {
        os.write(TCUtils.GET_MAXIMUM_PPO2_TANK2);
        byte4[0] = (byte) is.read();
        byte4[1] = (byte) is.read();
        int max_ppo_2 = ByteUtils.ByteToU16(byte4);
        ((SmartTecSettings) settings).setMax_ppo_2(max_ppo_2);
        // In this block the termination check comes before progress(), so a cancelled step is not
        // counted on the bar.
        if (terminated) {
          throw new UserTerminationException();
        }
        progress();

        os.write(TCUtils.GET_MAXIMUM_PPO2_TANKD);
        byte4[0] = (byte) is.read();
        byte4[1] = (byte) is.read();
        int max_ppo_d = ByteUtils.ByteToU16(byte4);
        ((SmartTecSettings) settings).setMax_ppo_d(max_ppo_d);
        if (terminated) {
          throw new UserTerminationException();
        }
        progress();

        os.write(TCUtils.GET_O2_MIXTURE_TANK1);
        // The same short variable is reused for all three mixture reads; each value is stored
        // before the next read overwrites it.
        short sh = ByteUtils.ByteToU8((byte) is.read());
        ((SmartTecSettings) settings).setO2_mixture_1(sh);
        if (terminated) {
          throw new UserTerminationException();
        }
        progress();

        os.write(TCUtils.GET_O2_MIXTURE_TANK2);
        sh = ByteUtils.ByteToU8((byte) is.read());
        ((SmartTecSettings) settings).setO2_mixture_2(sh);
        if (terminated) {
          throw new UserTerminationException();
        }
        progress();

        os.write(TCUtils.GET_O2_MIXTURE_TANKD);
        sh = ByteUtils.ByteToU8((byte) is.read());
        ((SmartTecSettings) settings).setO2_mixture_d(sh);
        if (terminated) {
          throw new UserTerminationException();
        }
        progress();

        os.write(TCUtils.GET_PAIRING_ADRESS_TANK1);
        byte4[0] = (byte) is.read();
        byte4[1] = (byte) is.read();
        int tank1Pariring = ByteUtils.ByteToU16(byte4);
        ((SmartTecSettings) settings).setTank1paaring(tank1Pariring != 0);
        if (terminated) {
          throw new UserTerminationException();
        }
        progress();

        os.write(TCUtils.GET_PAIRING_ADRESS_TANK2);
        byte4[0] = (byte) is.read();
        byte4[1] = (byte) is.read();
        int tank2Pariring = ByteUtils.ByteToU16(byte4);
        ((SmartTecSettings) settings).setTank2paaring(tank2Pariring != 0);
        if (terminated) {
          throw new UserTerminationException();
        }
        progress();

        os.write(TCUtils.GET_PAIRING_ADRESS_TANKD);
        byte4[0] = (byte) is.read();
        byte4[1] = (byte) is.read();
        int tankDPairing = ByteUtils.ByteToU16(byte4);
        ((SmartTecSettings) settings).setTankDpaaring(tankDPairing != 0);
        if (terminated) {
          throw new UserTerminationException();
        }
        progress();
      }

    }

    logger.debug("end");

    return settings;
  }

  /**
   * Adds one to the current value. The number of calls per device type must match the maximum set
   * in execute(), or the bar will not end at its maximum.
   */
  private void progress() {
    iv_rangeModel.setValue(iv_rangeModel.getValue() + 1);
  }

  /**
   * Runs execute() and returns the settings read back from the device, or null if the device type
   * was not recognised.
   */
  public SmartSettings executeSaveSettings() throws Exception {
    SmartSettings settings = null;

    try {
      settings = (SmartSettings) execute();
      // The socket is terminated after a normal run and after a user cancel. For other exceptions
      // only close() in the finally block runs.
      socket.terminate();
    } catch (UserTerminationException e) {
      logger.debug(e);
      socket.terminate();
      throw e;
    } catch (Exception e) {
      logger.error(e);
      throw e;
    } finally {
      // close() runs on every path, after any terminate() call above.
      close();
    }

    return settings;
  }
}
