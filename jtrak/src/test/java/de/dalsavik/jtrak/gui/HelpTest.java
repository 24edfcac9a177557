/*
 * Finds the JavaHelp set for the locale named by the resource jtrak.locale through MainFrame's
 * class loader, resolves its home ID to a URL whose page holds the JTrak heading, and requires a
 * navigator view named TOC.
 */
package de.dalsavik.jtrak.gui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.dalsavik.jtrak.local.Resources;

import java.io.InputStream;
import java.net.URL;

import javax.help.HelpSet;
import javax.help.Map;

import org.junit.Test;

public class HelpTest
{
  /** Looks the help set up as MainFrame.openHelp does and opens its home page. */
  @Test
  public void helpSetIsFoundAndItsHomePageResolves() throws Exception
  {
    ClassLoader cl = MainFrame.class.getClassLoader();
    URL hsURL = HelpSet.findHelpSet(cl, "JTrak_" + Resources.getString("jtrak.locale"));
    assertNotNull(hsURL);
    HelpSet hs = new HelpSet(cl, hsURL);
    URL home = hs.getCombinedMap().getURLFromID(Map.ID.create(hs.getHomeID().id, hs));
    assertNotNull(home);
    InputStream in = home.openStream();
    assertTrue(new String(in.readAllBytes()).contains("<h1>JTrak</h1>"));
    in.close();
    assertNotNull(hs.getNavigatorView("TOC"));
  }
}
