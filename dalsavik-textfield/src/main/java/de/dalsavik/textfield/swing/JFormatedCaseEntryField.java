/*
 * An entry field that can force typed characters to upper or lower case. setCase stores the mode
 * and recases the current text at once, and processKeyEvent recases each key character before the
 * superclass handles it.
 */
package de.dalsavik.textfield.swing;

import java.awt.event.KeyEvent;

public class JFormatedCaseEntryField extends JFormatedEntryField
{
  /**
  Eintrag in Gross-/Kleinschreibung ermoeglichen
  */
  public static final int   CASE_MIXED   = 0;
  public static final int   CASE_UPPER   = 1;
  public static final int   CASE_LOWER   = 2;
  public static final int   CASE_MIN     = CASE_MIXED;
  public static final int   CASE_MAX     = CASE_LOWER;
    
  protected int aktCase = CASE_MIXED;
  
  public JFormatedCaseEntryField()
  {
    super();
  }
  
  public JFormatedCaseEntryField( String pFormat )
  {
    super(pFormat);
  }

  public JFormatedCaseEntryField( String pPicture, 
		                        boolean pHandleChar )     
  {
    super(pPicture,pHandleChar);
  }

  public JFormatedCaseEntryField( String pFormat, String pPicture )
  {
    super(pFormat,pPicture);
  }
  
  /**
  setzt den Caseeintrag z.B. Setzt GrossKlein Schreibung          
  */
  public void setCase(int pType) {
    	String  str = getText();
    	
    	// Out-of-range values are clamped, e.g. 7 becomes CASE_LOWER and -1 becomes CASE_MIXED.
    	pType = pType < CASE_MIN ? CASE_MIN : pType;
    	pType = pType > CASE_MAX ? CASE_MAX : pType;
    	
    	aktCase = pType;
    	
    	// CASE_MIXED leaves the existing text as it is; only later input is affected by the mode.
    	switch(pType) {
    		case CASE_UPPER:
    		           setText(str.toUpperCase());
    		           break;
    		case CASE_LOWER:
    		           setText(str.toLowerCase());
    		           break;
    	}
  }
  
  /**
  holt den Case der Eingabe   
  */
  public int getCase() {
    return aktCase;
  }
  
  protected void processKeyEvent(KeyEvent pE)
  {
    // The character is changed before super.processKeyEvent, so the inherited handling and any key
    // listeners on the field see the recased character.
    switch(aktCase) {
	    case CASE_UPPER:
	           pE.setKeyChar(Character.toUpperCase(pE.getKeyChar()));
	           break;
	    case CASE_LOWER:
	           pE.setKeyChar(Character.toLowerCase(pE.getKeyChar()));
	           break;
    }
    
    super.processKeyEvent(pE);
  }
}
