/*
 * Shows a fixed-size modal dialog, centred on screen, whose only content is the start-pane image.
 * The constructor builds, sizes and shows it, so it blocks the caller until the user closes it.
 */
package de.dalsavik.jtrak.gui;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Zeigt den About-Dialog an.
 *
 */
public class AboutDialog extends JDialog
{

    public AboutDialog()
    {
        this.initComponents();

        setModal(true);
        // pack must come after initComponents so the dialog takes its size from the image label.
        pack();
        setResizable(false);
        setLocationRelativeTo(null);

        show();
    }

    private void initComponents()
    {
        Container pane = this.getContentPane();
        pane.setLayout(new BorderLayout());

        JLabel label = new JLabel("");
        label.setIcon(new ImageIcon(AboutDialog.class.getResource("/images/STARTPANE.png")));
        pane.add(label, BorderLayout.CENTER);

    }

}
