package de.dalsavik.jtrak.irda.exception;

/**
 * Die <code>UserTerminationException</code> wird ausgeloest, wenn der User den Vorgang abbricht.
 */
public class UserTerminationException extends Exception
{
/* --------------- constructors ----------------*/

public UserTerminationException()
{
	// Carries no message; LogbuchManager only logs it at debug level and sends no event.
	super();
}
}
