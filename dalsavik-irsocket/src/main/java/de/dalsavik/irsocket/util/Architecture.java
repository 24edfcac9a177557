/*
 * Reduces the os.arch property to one of three shared instances, meant to be compared by identity.
 */
package de.dalsavik.irsocket.util;

public class Architecture {
	public static final Architecture ARCH_PPC   = new Architecture();
	public static final Architecture ARCH_X86   = new Architecture();
	public static final Architecture ARCH_OTHER = new Architecture();

	
	/**
	 * Declared after the constants so create returns initialised instances. For example, x86_64
	 * gives ARCH_X86, ppc64 gives ARCH_PPC and aarch64 gives ARCH_OTHER.
	 */
	private static Architecture ARCH_CURRENT = create();
	
	public Architecture getCurrent() {
		return ARCH_CURRENT;
	}
	
	private static Architecture create() {
		if (System.getProperty("os.arch").indexOf("86") != -1) return ARCH_X86;
		if (System.getProperty("os.arch").indexOf("ppc") != -1) return ARCH_PPC;
		return ARCH_OTHER;
	}
}
