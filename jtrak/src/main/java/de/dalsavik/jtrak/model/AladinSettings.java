/*
 * Reuses SmartProSettings and overrides only getDeviceType, so this settings object reports
 * TCUtils.DEVICE_TYPE_ALADIN.
 */
package de.dalsavik.jtrak.model;

import de.dalsavik.jtrak.util.TCUtils;

//==========================================================================
/**
	Klasse zum verwalten der Aladin Einstellungen.
**/

public class AladinSettings extends SmartProSettings
{

/*---------  member ------------*/
	public byte getDeviceType()
	{
		return(TCUtils.DEVICE_TYPE_ALADIN);
	}
//==========================================================================

}
