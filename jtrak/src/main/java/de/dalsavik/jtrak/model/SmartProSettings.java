package de.dalsavik.jtrak.model;

import de.dalsavik.jtrak.util.TCUtils;

public class SmartProSettings extends SmartSettings
{
	
	public SmartProSettings()
	{
	}

	public byte getDeviceType()
	{
		// SmartComSettings overrides this code with DEVICE_TYPE_SMART_COM.
		return TCUtils.DEVICE_TYPE_SMART_PRO;
	}
}
