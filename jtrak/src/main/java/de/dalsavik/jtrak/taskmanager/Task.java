package de.dalsavik.jtrak.taskmanager;

/**
 *
 * Ein Task ist eine im Hintergund ausgefürte Operation, der eine <code>ProgressBar</code> augedrückt werden soll.
 */

public interface Task {

	/**
	 * Value passed to userCallback when the user presses Cancel in the progress pane.
	 */
	public final static String CALLBACK_CANCEL = "CANCEL";

	/**
	 * Bei Start des Tasks.
	 */
	public void runTask();

	/**
	 * Bei anfrage des Users.
	 */
	public void userCallback( Object pObject );

	/**
	 * Initialisierung des Tasks.
	 */
	public void init ( ProgressListener pProgress );
}
