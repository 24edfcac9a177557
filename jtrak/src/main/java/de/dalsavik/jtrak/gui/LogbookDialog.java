/*
 * Modal dialog for editing one logbook text value. The constructor builds the components and shows
 * the dialog. Because the dialog is modal, the constructor returns only after OK, Cancel or
 * closing, and the caller then reads result and getFieldValue.
 */
package de.dalsavik.jtrak.gui;

import de.dalsavik.jtrak.local.Resources;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class LogbookDialog extends JDialog {
	
	private JPanel buttonsPanel;
	private JPanel fieldPanel;
	private JButton btOK;
	private JButton btCancel;
	private JTextField logbookField; 
	
	/**
	 * Starts as RESULT_CANCEL, so closing through the window frame reports a cancel.
	 */
	public int result = -1;

	/**
	 * Holds the initial value until OK copies the field text in; Cancel leaves it unchanged.
	 */
	private String iv_value = "";
	
	public static final int RESULT_OK = 0;
	public static final int RESULT_CANCEL = -1;
	
	/**
	 * iv_value must be set before initComponents, which copies it into the text field.
	 */
	public LogbookDialog(Frame owner, String value) {		
		
		super(owner, true);
		iv_value = value;
		initComponents();
		setLocationRelativeTo(null);
		show();
	}
	
	public void initComponents() {

		buttonsPanel = new JPanel();
		fieldPanel = new JPanel();

		btOK = new JButton(Resources.getString("mf.buttons.ok"));
		btCancel = new JButton(Resources.getString("mf.buttons.cancel"));

		logbookField = new JTextField(); 
		logbookField.setText(iv_value);
		
		setTitle(Resources.getString("ld.title"));

		Container c = getContentPane();

		c.setLayout(new BorderLayout());

		btOK.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				iv_value = logbookField.getText();
				result = RESULT_OK;
				setVisible(false);
			}
		});

		btCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				result = RESULT_CANCEL;
				setVisible(false);
			}
		});

		
		buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonsPanel.add(btOK);
		buttonsPanel.add(btCancel);

		fieldPanel.setLayout(new BorderLayout());
		TitledBorder b = BorderFactory.createTitledBorder(Resources.getString("ld.panel.logbook"));
		fieldPanel.setBorder(b);
		fieldPanel.add(logbookField, BorderLayout.CENTER);

		c.add(fieldPanel, BorderLayout.CENTER);
		c.add(buttonsPanel, BorderLayout.SOUTH);

		setResizable(false);
		setSize(300, 115);
	}

	/**
	 * After Cancel or closing, this is still the value passed to the constructor.
	 */
	public String getFieldValue() {
		return iv_value;
	}
	
}
