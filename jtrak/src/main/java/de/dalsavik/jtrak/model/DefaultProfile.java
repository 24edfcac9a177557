/*
 * Profile prefilled for a new logbook, used when no other profile exists. The name and every entry
 * come from Resources.getString, so the text follows the current locale. A missing resource key
 * leaves the key itself as the text.
 */
package de.dalsavik.jtrak.model;

import de.dalsavik.jtrak.local.Resources;

//==========================================================================
/**
	Klasse default Profil Information.
**/

public class DefaultProfile extends Profile
{
//==========================================================================

	public DefaultProfile()
	{
		// null is passed as the first Profile argument, and the name comes from the
		// "default.logbook" resource.
		super(null, Resources.getString("default.logbook"));

		//Tauchganstypen
		addDiveType(new Type(Resources.getString("default.type.sweetwater")));
		// Six dive types are added in a fixed order, sweetwater through no_decompression, each as
		// a new unsaved Type.
		addDiveType(new Type(Resources.getString("default.type.oceandive")));
		addDiveType(new Type(Resources.getString("default.type.nitroxdive")));
		addDiveType(new Type(Resources.getString("default.type.rebreatherdive")));
		addDiveType(new Type(Resources.getString("default.type.decompression")));
		addDiveType(new Type(Resources.getString("default.type.no_decompression")));

		//Aktivitaeten
		addActivation(new Activation(Resources.getString("default.activation.training")));
		// Eight activities follow, each a new Activation without ID, so store will persist them as
		// new.
		addActivation(new Activation(Resources.getString("default.activation.photoshooting")));
		addActivation(new Activation(Resources.getString("default.activation.orientation")));
		addActivation(new Activation(Resources.getString("default.activation.nightdive")));
		addActivation(new Activation(Resources.getString("default.activation.wreckdive")));
		addActivation(new Activation(Resources.getString("default.activation.clubdive")));
		addActivation(new Activation(Resources.getString("default.activation.cavedive")));
		addActivation(new Activation(Resources.getString("default.activation.icedive")));
	}
//==========================================================================

}
