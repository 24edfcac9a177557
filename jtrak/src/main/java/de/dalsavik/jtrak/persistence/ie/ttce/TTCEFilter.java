/*
 * Offers TravelTrak CE dump files, matched by the asd extension, for import.
 */
package de.dalsavik.jtrak.persistence.ie.ttce;

import de.dalsavik.jtrak.persistence.ie.AbstractFileFilter;

public class TTCEFilter extends AbstractFileFilter {
    
    public TTCEFilter(){
        super(new String[] {"asd"},"TravelTrak CE");
    }
    
}
