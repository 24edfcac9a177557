/*
 * Holds three integers that only toString reads, joining them with dots, so 2, 0, 7 gives "2.0.7".
 */
package de.dalsavik.jtrak.util;

/**
 * Program version, shown as major.minor.micro (e.g. 1.1.4).
 */
public class Version
{
	private int iv_major;
	private int iv_minor;
	private int iv_micro;

	public Version(int major, int minor, int micro)
	{
		iv_major = major;
		iv_minor = minor;
		iv_micro = micro;
	}

	public String toString()
	{
		return iv_major + "." + iv_minor + "." + iv_micro;
	}
}
