/*
 * Modal progress dialog with a status label, a value label and a progress bar, implementing
 * IrDAProgressListener so background work can update it. A worker thread calls showDialog and
 * closeDialog. Each one hands the visibility change to the Swing event thread through a one-shot
 * Timer and then sleeps until the change takes effect. Cancel and the window close button both go
 * to the registered callback with CALLBACK_CLOSE rather than hiding the dialog.
 */
package de.dalsavik.jtrak.gui;

import de.dalsavik.jtrak.local.Resources;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

public class IrDAProgressDialog extends JDialog implements IrDAProgressListener {

	private JLabel iv_status_label;
	private JLabel iv_value_label;
	private JProgressBar iv_progress_bar;
	private JButton iv_bt_cancel;
	private IrDAProgressCallback ivCallback = null;
	
	
	/**
	 * dialog_title is a resource key looked up through Resources, not the text that is shown.
	 */
	public IrDAProgressDialog(JFrame parent, String dialog_title, IrDAProgressCallback callback) {
		super(parent, true);

		ivCallback = callback;
		setTitle(Resources.getString(dialog_title));
		setSize(300,150);
		initComponents();
	}

	public IrDAProgressDialog(JDialog parent, String dialog_title, IrDAProgressCallback callback) {
		super(parent, true);

		ivCallback = callback;
		setTitle(Resources.getString(dialog_title));
		setSize(300,150);
		initComponents();
	}
	
	/**
	 * Leaves the callback null, so Cancel and closing do nothing until setCallback is called.
	 */
	public IrDAProgressDialog(JFrame parent, String dialog_title) {
		super(parent, true);

		setTitle(Resources.getString(dialog_title));
		setSize(300,150);
		initComponents();
	}

    public void initComponents() {
		JPanel jp_labels = new JPanel(new GridLayout(3,1, 5, 5));
		JPanel jp_button = new JPanel();

		iv_status_label = new JLabel("Status...");
		iv_value_label  = new JLabel("Value...");
		iv_progress_bar = new JProgressBar();
		iv_bt_cancel	= new JButton(Resources.getString("mf.buttons.cancel"));

		Container c = getContentPane();

		jp_labels.add(iv_status_label);
		jp_labels.add(iv_value_label);
		jp_labels.add(iv_progress_bar);
		jp_button.add(iv_bt_cancel);

		c.setLayout(new BorderLayout(5,5));
		c.add(jp_labels, BorderLayout.CENTER);
		c.add(jp_button, BorderLayout.SOUTH);
		c.add(new JPanel(), BorderLayout.WEST);
		c.add(new JPanel(), BorderLayout.EAST);
		c.add(new JPanel(), BorderLayout.NORTH);
		

		// Closing the window must not hide the dialog by itself; the window listener below passes
		// it to the callback, and hiding is left to closeDialog.
		setDefaultCloseOperation(javax.swing.JDialog.DO_NOTHING_ON_CLOSE);
		setResizable(false);
		
        iv_bt_cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
				cancelClick();
            }
        });

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelClick();
			}
		});
	}

	
	/**
	 * Sends CALLBACK_CLOSE with a null payload; with no callback set, the click is ignored.
	 */
	final void cancelClick() {
		if (ivCallback != null)
			 ivCallback.progressCallback("CALLBACK_CLOSE", null);
	}
	

	public void setIndeterminate(boolean flag) {
		iv_progress_bar.setIndeterminate(flag);
	}


	/**
	 * Returns the bar's own model, so changes to its range and value show directly in the bar.
	 */
	public BoundedRangeModel getModel() {
		return iv_progress_bar.getModel();
	}

	public void setStatusLabel(String label) {
		iv_status_label.setText(label);		
	}

	public void setValueLabel(String label) {
		iv_value_label.setText(label);		
	}

	
	/**
	 * Must run off the event thread, since it sleeps in 100 ms steps until the timer has shown the
	 * dialog. Because the dialog is modal, show blocks inside the timer action, not in this
	 * caller.
	 */
	public void showDialog() {

		setLocationRelativeTo(null);

		Timer timer = new Timer(0, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				show();
			}
		});
		timer.setRepeats(false);
		timer.start();
			
		while(!isVisible()) {
			try {
				Thread.sleep(100L);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
		

	/**
	 * Counterpart of showDialog: hides the dialog on the event thread, then polls every 100 ms
	 * until it is no longer visible.
	 */
	public void closeDialog() {

		Timer timer = new Timer(0, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (isVisible())
					setVisible(false);
			}
				
		});
		timer.setRepeats(false);
		timer.start();

		while(isVisible()) {
			try {
				Thread.sleep(100L);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}


	public void setCallback(IrDAProgressCallback cb) {
		ivCallback = cb;
	}
}
