/*
 * Holds a dive computer's settings as plain fields, most of them set and read unchanged. The short
 * iv_dive_settings packs several flags into one value, and the boolean accessors each test or
 * change single bits of it. getUnitLength and getUnitPressure derive their codes from the same bit
 * as getMetric. Subclasses supply the device type code.
 */
package de.dalsavik.jtrak.model;

public abstract class SmartSettings
{
	/**
	 * Bounds for the maximum depth limit; set_max_depth_limit stores its value without checking
	 * them.
	 */
	public static final int 		MIN_DEPTH_LIMIT = 500;
	public static final int 		MAX_DEPTH_LIMIT = 10000;

	private long			iv_device_id;

    private short			iv_hardware_version;
    private short			iv_software_version;
    private int  			iv_total_number_dives;
    private long			iv_time_counter;
    private int				iv_ambient_pressure;
	private int			iv_battery;
	/**
	 * Bit 0x8000 is set for non-Celsius, 0x4000 for non-metric, 0x1000 for gauge mode, and the low
	 * ten bits (0x03FF) are set when alarms are off.
	 */
	private short			iv_dive_settings;
	private int  			iv_max_depth_limit;
	private short			iv_backlight_duration;
	private short			iv_reset_o2_mix;
	private int 			iv_max_ppo;


	public SmartSettings()
	{
	}

	public void setDeviceID(long id)
	{
		iv_device_id = id;
	}

	public long getDeviceID()
	{
		return iv_device_id;
	}



	public int get_ambient_pressure()
	{
		return iv_ambient_pressure;
	}

	public short get_hardware_version()
	{
		return iv_hardware_version;
	}

	public short get_software_version()
	{
		return iv_software_version;
	}

	public long get_time_counter()
	{
		return iv_time_counter;
	}

	public int get_total_number_dives()
	{
		return iv_total_number_dives;
	}

	public void set_ambient_pressure(int p_ambient_pressure)
	{
		iv_ambient_pressure = p_ambient_pressure;
	}

	public void set_hardware_version(short p_hardware_version)
	{
		iv_hardware_version = p_hardware_version;
	}

	public void set_software_version(short p_software_version)
	{
		iv_software_version = p_software_version;
	}

	public void set_time_counter(long p_time_counter)
	{
		iv_time_counter = p_time_counter;
	}

	public void set_total_number_dives(int p_total_number_dives)
	{
		iv_total_number_dives = p_total_number_dives;
	}


	public short get_backlight_duration()
	{
		return iv_backlight_duration;
	}

	public int get_battery()
	{
		return iv_battery;
	}


	public short get_dive_settings()
	{
		return iv_dive_settings;
	}

	public int get_max_depth_limit()
	{
		return iv_max_depth_limit;
	}

	public short get_reset_o2_mix()
	{
		return iv_reset_o2_mix;
	}

	public void set_backlight_duration(short p_backlight_duration)
	{
		iv_backlight_duration = p_backlight_duration;
	}


	public void set_battery(int p_battery)
	{
		iv_battery = p_battery;
	}


	public void set_dive_settings(short p_dive_settings)
	{
		iv_dive_settings = p_dive_settings;
	}


	public void set_max_depth_limit(int p_max_depth_limit)
	{
		iv_max_depth_limit = p_max_depth_limit;
	}

	public void set_reset_o2_mix(short p_reset_o2_mix)
	{
		iv_reset_o2_mix = p_reset_o2_mix;
	}

	public void setMetric(boolean metric)
	{
		if (metric)
		{
			// The & result is an int, so it is cast back to short; other bits stay, e.g. 0xC000 &
			// 0xBFFF gives 0x8000, which is metric while keeping the temperature flag.
			iv_dive_settings = (short)  (iv_dive_settings & 0xBFFF);
		}
		else
		{
			iv_dive_settings = (short) (iv_dive_settings | 0x4000);
		}
	}

	public boolean getMetric()
	{
		if ((iv_dive_settings & 0x4000 ) == 0)
		{
		 return true;
		}
		else
		{
		  return false;
		}
	}


	public void setCelsius(boolean celsius)
	{
		if (celsius)
		{
			iv_dive_settings = (short)  (iv_dive_settings & 0x7FFF);
		}
		else
		{
			// 0x8000 does not fit a positive short, so the cast gives a negative value; the tests
			// still work because sign extension keeps bit 0x8000 set.
			iv_dive_settings = (short) (iv_dive_settings | 0x8000);
		}
	}

	public boolean getCelsius()
	{
		if ((iv_dive_settings & 0x8000 ) == 0)
		{
		 return true;
		}
		else
		{
		  return false;
		}
	}

	public int getMaxPPO()
	{
		return iv_max_ppo;
	}

	public void setMaxPPO(int max_ppo)
	{
		iv_max_ppo = max_ppo;
	}

	public boolean getGaugeModeON()
	{
		boolean result = true;
		if ((iv_dive_settings & 0x1000) == 0)
		{
			result = false;
		}
		return result;
	}

	public void setGaugeModeON(boolean gauge_mode)
	{
		if (gauge_mode)
		{
			iv_dive_settings = (short) (iv_dive_settings | 0x1000);
		}
		else
		{
			iv_dive_settings = (short) (iv_dive_settings & 0xEFFF);
		}
	}


	public boolean getAllarmsON()
	{
		boolean result=true;
		// Alarms count as on only when all ten low bits are clear; e.g. 0x0001 already reads as
		// off.
		if ((iv_dive_settings & 0x03FF) == 0)
		{
			result = true;
		}
		else
		{
			result = false;
		}
		return result;
	}

	public void setAllarmsON(boolean allarms_on)
	{
		if (allarms_on)
		{
			// 0xFC00 clears the ten alarm bits and keeps the flags above them.
			iv_dive_settings = (short) (iv_dive_settings & 0xFC00);
		}
		else
		{
			iv_dive_settings = (short) (iv_dive_settings | 0x03FF);
		}
	}

	public byte getUnitLength()
	{
		byte lenght_unit = (byte) 0;
		// 0 for metric, 1 otherwise; getUnitPressure derives its code from the same bit.
		if (getMetric())
		{
			lenght_unit = (byte) 0x00;
		}
		else
		{
			lenght_unit = (byte) 0x01;
		}
		return lenght_unit;
	}

	public byte getUnitPressure()
	{
		byte pressure_unit = (byte) 0;
		if (getMetric())
		{
			pressure_unit = (byte) 0x00;
		}
		else
		{
			pressure_unit = (byte) 0x01;
		}
		return pressure_unit;
	}

	public abstract byte getDeviceType();

}
