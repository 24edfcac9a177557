/*
 * Shows an undecorated 320x240 window centred on screen that holds one splash image; the
 * constructor sizes, centres, builds and shows it at once.
 */
package de.dalsavik.jtrak.gui;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class StartPane extends JWindow
{
  private JLabel iv_label;

  public StartPane()
  {
    setSize(320, 240);
    // Passing null centres the window on the screen.
    setLocationRelativeTo(null);

    initComponents();

    this.show();
  }

  public void initComponents()
  {
    iv_label = new JLabel("");  //$NON-NLS-1$
    iv_label.setIcon(new ImageIcon(de.dalsavik.jtrak.gui.StartPane.class.getResource(
      "/images/STARTPANE.png"))); //$NON-NLS-1$
    getContentPane().add(iv_label, BorderLayout.CENTER);
  }
}
