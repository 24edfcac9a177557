/*
 * Modal dialog with one text field. When the add button is pressed, it turns the typed text into
 * an Activation and appends it to the supplied DynamicListModel; cancel closes without change. The
 * constructor stores the model, builds the components and then shows the dialog. Because show
 * blocks while the dialog is modal, the model must be assigned before show, or the OK handler
 * would find it null.
 */
package de.dalsavik.jtrak.gui;

import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.model.Activation;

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

/**
 * Dialog zum Eingeben einer Aktivierung.
 * 
 */
public class ActivationDialog extends JDialog
{
    // Variablen
    private DynamicListModel iv_model;

    private JPanel           buttonsPanel;
    private JPanel           fieldPanel;

    private JButton          btOK;
    private JButton          btCancel;

    private JTextField       field;

    public ActivationDialog(Frame parent, DynamicListModel add)
    {
        // true makes the dialog modal, so show() below blocks the caller until OK or Cancel
        // disposes it.
        super(parent, true);

        iv_model = add;

        initComponents();

        // Passing null centres the dialog on the screen rather than over the parent frame.
        this.setLocationRelativeTo(null);

        show();
    }

    public void initComponents()
    {
        this.buttonsPanel = new JPanel();
        this.fieldPanel = new JPanel();

        this.btOK = new JButton(Resources.getString("mf.buttons.add"));
        this.btCancel = new JButton(Resources.getString("mf.buttons.cancel"));

        this.field = new JTextField();

        this.setTitle(Resources.getString("ad.title"));

        Container cp = this.getContentPane();
        cp.setLayout(new BorderLayout());

        // ActionListener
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

        // Buttonspanel
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        buttonsPanel.add(btOK);
        buttonsPanel.add(btCancel);

        // Hauptfenster
        fieldPanel.setLayout(new BorderLayout());
        fieldPanel.setBorder(BorderFactory.createTitledBorder(Resources.getString("ad.pn.activation")));

        fieldPanel.add(field, BorderLayout.CENTER);

        cp.add(fieldPanel, BorderLayout.CENTER);
        cp.add(buttonsPanel, BorderLayout.SOUTH);

        this.setResizable(false);
        // The size is fixed and resizing is off: the field stretches across the titled centre
        // panel, and the two buttons sit right-aligned along the bottom.
        this.setSize(300, 115);
    }

    private void btnOKActionPerformed(ActionEvent evt)
    {
        // The text is taken exactly as typed, including an empty string; nothing is checked before
        // it is added to the model.
        Activation act = new Activation(field.getText());

        iv_model.addElement(act);

        dispose();

    }

    private void btnCancelActionPerformed(ActionEvent evt)
    {
        dispose();
    }

}
