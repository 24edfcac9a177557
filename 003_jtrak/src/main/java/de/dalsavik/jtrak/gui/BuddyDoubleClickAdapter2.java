package de.dalsavik.jtrak.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

class BuddyDoubleClickAdapter2 extends MouseAdapter {
	private final MainFrame mainFrame;

	BuddyDoubleClickAdapter2(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	/**
	 * Same as BuddyDoubleClickAdapter: double clicks only, and the source must be a JList.
	 */
	public void mouseClicked(MouseEvent evt) {
		if (evt.getClickCount() == 2) {
			mainFrame.buddyDoubleClick((JList)evt.getSource());
		}
	}
}
