/*
 * Stand-in for the Mac application-menu adapter (net.roydesign.app), which no registry serves.
 * It keeps only what JTrakMac calls: the about item is a plain menu item that no menu shows.
 */
package net.roydesign.app;

import javax.swing.JMenuItem;

public class Application
{
  private static Application instance = null;

  private JMenuItem aboutItem = new JMenuItem("About");

  public static synchronized Application getInstance()
  {
    if (instance == null)
      instance = new Application();
    return instance;
  }

  public JMenuItem getAboutJMenuItem()
  {
    return aboutItem;
  }
}
