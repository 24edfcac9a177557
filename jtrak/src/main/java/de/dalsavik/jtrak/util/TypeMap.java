/*
 * Looks up display values by key through getters, each backed by its own hash map. The getter
 * shown maps device type codes to computer names, with a localized string for the other type.
 */
package de.dalsavik.jtrak.util;

import de.dalsavik.jtrak.local.Resources;

import java.util.HashMap;

/**
 * Utility
 */
public class TypeMap {

	/**
	 * Liefert verschiedene Strings (bisher nur diesen) aKomputertypen aus.
	 */
	public abstract static class TypeGetter {
		protected HashMap ivHashMap = new HashMap();

		public Object getType ( Object pKey ) {
			return ivHashMap.get(pKey);
		}
	}

	public static Object getType ( Object pKey, TypeGetter pGetter ) {
		return pGetter.getType(pKey);
	}

	/**
	 * The anonymous subclass fills its map in an instance initializer; keys are Integer, so a Byte
	 * key would not match.
	 */
	public static final TypeGetter GETTER_COMPUTERNAME = new TypeGetter() {{
		ivHashMap.put(new Integer(TCUtils.DEVICE_TYPE_SMART_PRO), "SmartPRO");
		ivHashMap.put(new Integer(TCUtils.DEVICE_TYPE_SMART_COM), "SmartCOM");
		ivHashMap.put(new Integer(TCUtils.DEVICE_TYPE_SMART_Z), "SmartZ");
		ivHashMap.put(new Integer(TCUtils.DEVICE_TYPE_SMART_TEC), "SmartTEC");
		ivHashMap.put(new Integer(TCUtils.DEVICE_TYPE_ALADIN), "Aladin Prime/Tec");
		ivHashMap.put(new Integer(TCUtils.DEVICE_TYPE_OTHER), Resources.getString("mf.cb.computer.other"));
	}};

}
