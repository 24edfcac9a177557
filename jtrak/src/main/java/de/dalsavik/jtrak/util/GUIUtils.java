package de.dalsavik.jtrak.util;

import java.io.File;

public class GUIUtils
{
	/**
	 * The file's extension in lower case, without the dot; "" when the name has none.
	 */
	public static String getExtension(File file)
	{
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0)
			return "";
		return name.substring(dot + 1).toLowerCase();
	}
}
