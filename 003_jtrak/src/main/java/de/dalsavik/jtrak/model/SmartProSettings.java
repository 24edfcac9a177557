package de.dalsavik.jtrak.model;

public class SmartProSettings extends SmartSettings
{
	
	public SmartProSettings()
	{
	}

	public byte getDeviceType()
	{
		// SmartComSettings overrides this code with 0x14.
		return (byte) 0x10;
	}
}
