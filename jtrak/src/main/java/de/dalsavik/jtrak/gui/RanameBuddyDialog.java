/*
 * Modal dialog that edits a Partner's name in a single text field prefilled with the current name.
 * The constructor returns only after OK or Cancel disposes the dialog. OK writes non-empty text
 * back and clears the partner's stored flag, while Cancel leaves the partner untouched.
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

public class RanameBuddyDialog extends JDialog
{
	private JPanel		buttonsPanel, fieldPanel;
	private JButton		btOK, btCancel;
	private JTextField	buddyField;
	
	private Partner		ivPartner = null;
	   

    public RanameBuddyDialog(Frame owner, Partner partner)
	{
        // The true argument makes the dialog modal, so show below blocks the caller.
        super(owner,true);
		ivPartner = partner;
        initComponents();
    	// A null argument centres the dialog on the screen rather than on its owner.
    	setLocationRelativeTo(null);
    	show();
    }

    public void initComponents()
	{
		buttonsPanel	= new JPanel();
		fieldPanel		= new JPanel();
		btOK			= new JButton(Resources.getString("mf.buttons.ok"));
		btCancel		= new JButton(Resources.getString("mf.buttons.cancel"));
		// ivPartner must already be assigned here, since the field is filled from its name.
		buddyField      = new JTextField(ivPartner.getName());
		

        setTitle(Resources.getString("bd.title.edit"));

        Container con = getContentPane();
        con.setLayout(new BorderLayout());
		
		
		btOK.addActionListener(new ActionListener()
		{
	   	    public void actionPerformed(ActionEvent evt)
			{
			    btnOKActionPerformed(evt);
			}
	    });

		btCancel.addActionListener(new ActionListener()
		{
	   	    public void actionPerformed(ActionEvent evt)
			{
				btnCancelActionPerformed(evt);
			}
	    });

		
		buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonsPanel.add(btOK);
		buttonsPanel.add(btCancel);
		
		fieldPanel .setLayout(new BorderLayout());
		fieldPanel .setBorder(BorderFactory.createTitledBorder(Resources.getString("bd.pn.buddy_name")));
		fieldPanel .add(buddyField,BorderLayout.CENTER);
		
		con.add(fieldPanel,BorderLayout.CENTER);
		con.add(buttonsPanel,BorderLayout.SOUTH);
		
		setResizable(false);
		setSize(300,115);
    }

	
	private void btnOKActionPerformed(ActionEvent evt)
	{
		// Empty text leaves the old name in place; whitespace-only text is not empty and is
		// written.
		if(buddyField.getText().length() != 0)
		{
			ivPartner.setName(buddyField.getText());
			// Marks the partner as changed so it no longer counts as stored.
			ivPartner.setStored(false);
		}
		
		dispose();
	}

	private void btnCancelActionPerformed(ActionEvent evt)
	{
		dispose();
	}

}
