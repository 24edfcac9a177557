/*
 * A timer task that keeps one object, set at construction, for subclasses.
 */
package de.dalsavik.jtrak.util;

import java.util.TimerTask;

public abstract class TimerTaskWithParameter extends TimerTask {
	
	protected Object obj;
	
	public TimerTaskWithParameter(Object pObj) {
		obj = pObj;
	}
	
}
