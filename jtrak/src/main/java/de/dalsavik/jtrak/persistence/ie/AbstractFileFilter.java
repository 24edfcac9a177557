/*
 * Swing file-chooser filter that matches a file's lowercased extension against a fixed list. The
 * first entry of the list gives the shown description and the default extension.
 */
package de.dalsavik.jtrak.persistence.ie;

import de.dalsavik.jtrak.util.GUIUtils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for a list of extensions; the first one is the default.
 */
public abstract class AbstractFileFilter extends FileFilter
{
	private String[] iv_extensions;
	private String iv_description;

	/**
	 * extensions needs at least one lowercase entry, or getDescription throws and no file matches.
	 */
	public AbstractFileFilter(String[] extensions, String description)
	{
		iv_extensions = extensions;
		iv_description = description;
	}

	public boolean accept(File f)
	{
		// Folders always pass, so the chooser can still browse into them.
		if (f.isDirectory())
			return true;
		String ext = GUIUtils.getExtension(f);
		for (int i = 0; i < iv_extensions.length; i++)
			if (iv_extensions[i].equals(ext))
				return true;
		return false;
	}

	public String getDescription()
	{
		return iv_description + " (*." + iv_extensions[0] + ")";
	}

	public String getDefaultExt()
	{
		return iv_extensions[0];
	}
}
