/*
 * Timer task that runs the manager's reciveNewDives on the timer thread, passing in the main
 * frame's progress dialog.
 */
package de.dalsavik.jtrak.gui;

import java.util.TimerTask;

class DiveReceiveTask extends TimerTask {
	private final MainFrame mainFrame;

	DiveReceiveTask(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void run() {
		mainFrame.iv_manager.reciveNewDives(mainFrame.iv_progress_dialog);
	}
}
