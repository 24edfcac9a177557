/*
 * Modal dialog with one text field for adding a type to a list. The add button wraps the entered
 * text in a model Type, appends it to the given DynamicListModel and closes the dialog. Cancel
 * closes it without changing the model. The constructor builds and shows the dialog itself, so
 * callers only construct it.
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

public class TypeDialog extends JDialog
{
  private DynamicListModel ivModel;

  // Panels
  private JPanel buttonsPanel;
  private JPanel fieldPanel;

  // Buttons
  private JButton btOK;
  private JButton btCancel;

  private JTextField field;

  public TypeDialog(Frame frame, DynamicListModel ivModel)
  {
    // The true flag makes the dialog modal, so show in the constructor blocks the caller until the
    // dialog is disposed.
    super(frame, true);

    this.ivModel = ivModel;

    initComponents();

    setLocationRelativeTo(null);

    this.show();
  }

  public void initComponents()
  {

    // UI-Variablen
    buttonsPanel = new JPanel();
    fieldPanel = new JPanel();

    // Button and title texts come from the Resources bundle by key, so they follow the chosen
    // language.
    btOK = new JButton(Resources.getString("mf.buttons.add"));
    btCancel = new JButton(Resources.getString("mf.buttons.cancel"));

    field = new JTextField();

    // Dialog config
    setTitle(Resources.getString("td.title"));
    Container cp = getContentPane();
    cp.setLayout(new BorderLayout());

    // Button actions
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

    // Panels layout and placement
    buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    buttonsPanel.add(btOK);
    buttonsPanel.add(btCancel);

    /*****************
     * Field Panel
     *****************/
    fieldPanel.setLayout(new BorderLayout());
    fieldPanel.setBorder(BorderFactory.createTitledBorder(Resources.getString("td.pn.type")));

    fieldPanel.add(field, BorderLayout.CENTER);

    cp.add(fieldPanel, BorderLayout.CENTER);
    cp.add(buttonsPanel, BorderLayout.SOUTH);

    // Dialog size
    setResizable(false);
    // The fixed 300x115 size is kept because resizing is turned off.
    setSize(300, 115);
  }

  // Button listeners
  private void btnOKActionPerformed(ActionEvent evt)
  {
    // The text is used exactly as typed, with no check, so an empty field still adds a Type with
    // empty text.
    de.dalsavik.jtrak.model.Type type = new de.dalsavik.jtrak.model.Type(field.getText());
    ivModel.addElement(type);
    // dispose ends the modal wait, so the caller continues only once the type has been added.
    dispose();
  }

  private void btnCancelActionPerformed(ActionEvent evt)
  {
    dispose();
  }
}
