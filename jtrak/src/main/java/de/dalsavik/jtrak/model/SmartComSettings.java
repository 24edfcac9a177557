/*
 * Adds four integer device values to the Smart Pro settings, each a plain field with a getter and
 * setter, and reports DEVICE_TYPE_SMART_COM as its device type code.
 */
package de.dalsavik.jtrak.model;

import de.dalsavik.jtrak.util.TCUtils;

public class SmartComSettings extends SmartProSettings
{
	/**
	 * Values are stored exactly as given; none of the setters checks a range.
	 */
	private int		iv_work_sensitivity;
	private int		iv_tank_warning_pressure;
	private int		iv_tank_reserve_pressure;
	private int		iv_buzzer_off;
	

	public SmartComSettings()
	{
	}

	public int get_buzzer_off()
	{
		return iv_buzzer_off;
	}

	public int get_tank_reserve_pressure()
	{
		return iv_tank_reserve_pressure;
	}

	public int get_tank_warning_pressure()
	{
		return iv_tank_warning_pressure;
	}

	public int get_work_sensitivity()
	{
		return iv_work_sensitivity;
	}

	public void set_buzzer_off(int p_buzzer_off)
	{
		iv_buzzer_off = p_buzzer_off;
	}

	public void set_tank_reserve_pressure(int p_tank_reserve_pressure)
	{
		iv_tank_reserve_pressure = p_tank_reserve_pressure;
	}

	public void set_tank_warning_pressure(int p_tank_warning_pressure)
	{
		iv_tank_warning_pressure = p_tank_warning_pressure;
	}

	public void set_work_sensitivity(int p_work_sensitivity)
	{
		iv_work_sensitivity = p_work_sensitivity;
	}


	public byte getDeviceType()
	{
		// Overrides the inherited DEVICE_TYPE_SMART_PRO so this model reports its own device type code.
		return TCUtils.DEVICE_TYPE_SMART_COM;
	}


}
