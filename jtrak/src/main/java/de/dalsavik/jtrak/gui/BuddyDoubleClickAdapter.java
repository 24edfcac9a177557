/*
 * Calls the main frame's buddyDoubleClick with the clicked list only on exact double clicks; the
 * event source must be a JList.
 */
package de.dalsavik.jtrak.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

class BuddyDoubleClickAdapter extends MouseAdapter {
	private final MainFrame mainFrame;

	BuddyDoubleClickAdapter(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void mouseClicked(MouseEvent evt) {
		if (evt.getClickCount() == 2) {
			mainFrame.buddyDoubleClick((JList) evt.getSource());
		}
	}
}
