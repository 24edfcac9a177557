/*
 * Forwards each window-closing event unchanged to the main frame's appExit method.
 */
package de.dalsavik.jtrak.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AppExitAdapter extends WindowAdapter {
	private final MainFrame mainFrame;

	AppExitAdapter(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void windowClosing(WindowEvent e) {
		mainFrame.appExit(e);
	}
}
