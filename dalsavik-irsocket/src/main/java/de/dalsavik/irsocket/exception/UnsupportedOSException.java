/*
 * Checked exception that is not an IOException and adds no state of its own.
 */
package de.dalsavik.irsocket.exception;

@SuppressWarnings("serial")
public class UnsupportedOSException extends Exception {

}
