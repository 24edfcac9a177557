/*
 * Keeps one shared, non-modal dialog that stacks progress panes vertically, one per running task.
 * The dialog appears centered on screen when the first pane is added and hides when the last pane
 * is removed. Adding and removing are synchronized on the dialog, and each ends by recomputing
 * visibility and size.
 */
package de.dalsavik.jtrak.taskmanager;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JDialog;

public class ProgressDialog extends JDialog {

    // Singleton!
    private static ProgressDialog cvProgressDialog = null;

    private final static boolean MODAL = false;

    public static ProgressDialog instance() {
	if ( cvProgressDialog == null ) {
	    cvProgressDialog = new ProgressDialog();
	}
	return cvProgressDialog;
    }

    private ProgressDialog() {
	getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
	setSize(200, 200);
	setModal ( MODAL );
    }

    public synchronized void addProgressPane ( ProgressPane pPane ) {
	getContentPane().add ( pPane );
	prepareView();
    }

    public synchronized void removeProgressPane ( ProgressPane pPane ) {
	// A pane that is not present is ignored, but the view is still refreshed.
	if ( containts ( pPane ) ) {
	    getContentPane().remove ( pPane );
	}
	prepareView();
    }

    private boolean containts ( ProgressPane pPane ) {

	Component[] components = getContentPane().getComponents();
	for ( int i = 0; i < components.length; i++ ) {
	    if ( pPane == components[i] )
		return true;
	}
	return false;
    }

    private void prepareView() {

	if ( getContentPane().getComponentCount() > 0 ) {
	    if ( !isVisible() ) {
		setLocationRelativeTo(null);
		setVisible(true);
	    }
	} else {
	    if ( isVisible() ) {
		setVisible(false);
	    }
	}

	// Packing only while visible makes the dialog grow or shrink to fit the current number of
	// panes.
	if ( isVisible() ) {
	    pack();
	}
    }
}
