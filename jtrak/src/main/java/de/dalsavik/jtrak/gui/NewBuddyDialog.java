/*
 * Modal dialog that asks for a buddy name and, on Add, appends a new Partner with that name to the
 * given list model. The constructor shows the dialog and returns only after it closes, so the
 * model is already updated when the constructor returns. Cancel and an empty field both close
 * without adding anything.
 */
package de.dalsavik.jtrak.gui;

import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.model.Partner;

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

public class NewBuddyDialog extends JDialog {

	private DynamicListModel iv_model;
	private JPanel buttonsPanel;
	private JPanel fieldPanel;
	private JButton btOK;
	private JButton btCancel;
	private JTextField buddyField;

	/**
	 * model receives the new Partner; the dialog keeps no other result.
	 */
	public NewBuddyDialog(Frame owner, DynamicListModel model) {

		super(owner, true);
		iv_model = model;
		initComponents();
		setLocationRelativeTo(null);
		show();
	}

	public void initComponents() {

		buttonsPanel = new JPanel();
		fieldPanel = new JPanel();

		btOK = new JButton(Resources.getString("mf.buttons.add"));
		btCancel = new JButton(Resources.getString("mf.buttons.cancel"));

		buddyField = new JTextField();

		setTitle(Resources.getString("bd.title.new"));

		Container c = getContentPane();

		c.setLayout(new BorderLayout());

		btOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnOKActionPerformed(evt);
			}
		});

		btCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnCancelActionPerformed(evt);
			}
		});

		buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonsPanel.add(btOK);
		buttonsPanel.add(btCancel);

		fieldPanel.setLayout(new BorderLayout());
		TitledBorder b = BorderFactory.createTitledBorder(Resources.getString("bd.pn.buddy_name"));
		fieldPanel.setBorder(b);
		fieldPanel.add(buddyField, BorderLayout.CENTER);

		c.add(fieldPanel, BorderLayout.CENTER);
		c.add(buttonsPanel, BorderLayout.SOUTH);

		setResizable(false);
		setSize(300, 115);
	}

	private void btnOKActionPerformed(ActionEvent evt) {

		// Only an empty field is rejected; a name made of spaces is still added, and duplicates
		// are not checked.
		if (buddyField.getText().length() != 0) {
			Partner partner = new Partner();
			partner.setName(buddyField.getText());
			iv_model.addElement(partner);
		}

		// Disposes in both branches, so Add with an empty field simply closes like Cancel.
		dispose();
	}

	private void btnCancelActionPerformed(ActionEvent evt) {
		dispose();
	}
}
