package de.dalsavik.jtrak.model;

//==========================================================================
/**
	Klasse zum verwalten der Aladin Einstellungen.
**/

public class AladinSettings extends SmartProSettings
{

/*---------  member ------------*/
	public byte getDeviceType()
	{
		// Fixed device type code, the same for every instance.
		return(18);
	}
//==========================================================================

}
