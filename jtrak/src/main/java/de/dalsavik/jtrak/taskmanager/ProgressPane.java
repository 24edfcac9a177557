/*
 * Gives one task a panel with a progress bar, a value label above it and a Cancel button to its
 * right. The progress callbacks are forwarded to these components, and the status text becomes the
 * panel's titled border. Pressing Cancel passes the cancel constant to the task's userCallback.
 */
package de.dalsavik.jtrak.taskmanager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressPane extends JPanel implements ProgressListener {

    private JProgressBar ivProgressBar;
    private JButton ivButton;
    private JLabel ivLabel;
    private Task ivTask = null;

    public ProgressPane ( Task pTask ) {
	ivTask = pTask;
	initComponents();
    }

    private void initComponents() {

	ivProgressBar = new JProgressBar();
	ivButton = new JButton("Cancel");
	ivLabel = new JLabel("X");

	// The "X" texts are placeholders until the task sets the status and value labels.
	setBorder(BorderFactory.createTitledBorder("X"));
	setLayout(new BorderLayout());
	add(ivProgressBar, BorderLayout.CENTER);
	add(ivButton, BorderLayout.EAST);
	add(ivLabel, BorderLayout.NORTH);

	ivButton.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent pEvent) {
		ivTask.userCallback(Task.CALLBACK_CANCEL);
	    }
	});
    }

    // ProgressListener Impl
    public void setIndeterminate(boolean pIndet) {
	ivProgressBar.setIndeterminate(pIndet);
    }

    public BoundedRangeModel getModel() {
	// This is the bar's live model, so a task that changes its value or range moves the bar
	// directly.
	return ivProgressBar.getModel();
    }

    public void setStatusLabel(String pStatus) {
	setBorder(BorderFactory.createTitledBorder ( pStatus ) );
    }

    public void setValueLabel(String pText) {
	ivLabel.setText(pText);
    }
}
