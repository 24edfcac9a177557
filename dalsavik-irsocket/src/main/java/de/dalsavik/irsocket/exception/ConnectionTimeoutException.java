/*
 * Checked IOException subtype with no added fields or behaviour, for connection timeouts.
 */
package de.dalsavik.irsocket.exception;

import java.io.IOException;

public class ConnectionTimeoutException extends IOException {

}
