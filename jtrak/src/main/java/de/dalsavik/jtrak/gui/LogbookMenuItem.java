/*
 * Radio-button menu item that carries a Profile, so a selection handler can get the chosen profile
 * back through getProfile.
 */
package de.dalsavik.jtrak.gui;

import de.dalsavik.jtrak.model.Profile;

import javax.swing.JRadioButtonMenuItem;

public class LogbookMenuItem extends JRadioButtonMenuItem {
	
    private de.dalsavik.jtrak.model.Profile iv_profile;
    
    static final long serialVersionUID = 234234;
    

    /**
     * name is the item label; active is its initial selected state.
     */
    public LogbookMenuItem(String name, boolean active, de.dalsavik.jtrak.model.Profile profile) {
        super(name, active);
        this.iv_profile = profile;
    }
    
    public de.dalsavik.jtrak.model.Profile getProfile() {
        return this.iv_profile;
    }
}
