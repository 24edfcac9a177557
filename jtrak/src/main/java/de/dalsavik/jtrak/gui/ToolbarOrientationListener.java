/*
 * Every component added to the watched container sets the main frame's dd_toolbar to vertical
 * orientation, whatever component was added.
 */
package de.dalsavik.jtrak.gui;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.SwingConstants;

class ToolbarOrientationListener extends ContainerAdapter {
	private final MainFrame mainFrame;

	ToolbarOrientationListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void componentAdded(ContainerEvent e) {
		mainFrame.dd_toolbar.setOrientation(SwingConstants.VERTICAL);
	}
}
