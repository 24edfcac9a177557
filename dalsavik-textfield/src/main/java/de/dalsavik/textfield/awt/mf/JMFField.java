/*
 * Abstract base for AWT text fields whose input is steered by a picture format. setFormat parses
 * the format into a chain of PictureString elements. The nested key listener diverts key presses
 * to processTypedKey, which lets that chain apply the key and then has the subclass rebuild the
 * whole text in checkCompleteString. setText is redirected to the subclass's setValue, so values
 * set from outside are formatted like typed input. setTextFieldText writes raw text, and
 * subclasses use it internally so they do not loop back into setValue.
 */
package de.dalsavik.textfield.awt.mf;

import de.dalsavik.textfield.picture.PictureEntryField;
import de.dalsavik.textfield.picture.PictureString;
import de.dalsavik.textfield.picture.PushbackString;
import de.dalsavik.textfield.picture.SyntaxErrorException;
import de.dalsavik.textfield.swing.JFormatedEntryField;

import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.border.Border;


public abstract class JMFField extends TextField implements PictureEntryField, FocusListener
{

	private static final Border DEFAULT_BORDER = 
		new JFormatedEntryField().getBorder();

	
	protected PushbackString format;
	protected PictureString firstElement;
	protected String	string;
	protected boolean isParsed;
	protected PictureKey aSymKey = new PictureKey(this);
	protected boolean isDisplayField =	false;
	protected boolean isBlankWhenZero = false;
	protected boolean boolDisplayField =	false;

	public JMFField()
	{
		super();
		addFocusListener(this);
	}

	/**
	 * Turning the flag on makes the field read-only, which also removes it from focus traversal.
	 * Turning it off leaves editability as it is. A property change fires only when the flag
	 * actually changes.
	 */
	public void setDisplayField(boolean flag)
	{
		boolean f = this.isDisplayField;
		isDisplayField = flag;
		
		if (isDisplayField)	setEditable(false);

		if (f != flag)
			firePropertyChange("displayField", f, flag);
	}
	public boolean isDisplayField()
	{
		return(this.isDisplayField);
	}

	public void setBlankWhenZero(boolean flag)
	{
		isBlankWhenZero = flag;
	}
	public boolean isBlankWhenZero()
	{
		return(isBlankWhenZero);
	}

	/**
	 * On a format syntax error isParsed stays false and firstElement keeps whatever it held
	 * before.
	 */
	private void parseFormat()
	{
		try
		{
			if ((format != null)&&(!isParsed))
				firstElement = new PictureString(format);
		}	
		catch(SyntaxErrorException e)
		{
		    isParsed = false;
            return;
		}
		isParsed = true;
	}

	/**
	 * firstElement comes only from parseFormat, so setFormat must have run with a valid format
	 * before any keys arrive.
	 */
	public boolean processTypedKey(KeyEvent e)
	{
		boolean bool = firstElement.processTypedKey(this,e);
		checkCompleteString();
		return(bool);
	}
	
	abstract void checkCompleteString();
	
	public boolean checkString(String s)
	{
		boolean bool = firstElement.checkString(s);
		checkCompleteString();
		return(bool);
	}
	
	public boolean checkString()
	{
      	return(checkString(getText()));
   	}

	public void clear()
	{
		StringBuffer tempStringBuffer = new StringBuffer();
		setTextFieldText(tempStringBuffer.toString());
	}

	/**
	 * The key listener is removed before it is added, so repeated setFormat calls register it only
	 * once. Current text that the new format rejects is cleared.
	 */
	public void setFormat(String aFormat)
	{
    	format = new PushbackString(aFormat);
		isParsed = false;
		
		if (aSymKey != null)
			 removeKeyListener(aSymKey);
		addKeyListener(aSymKey);
		parseFormat();
		if(getText() != null)
		{
      		if(!firstElement.checkTempString(getText())) clear();
		}
	}


	public boolean isFocusTraversable()
	{
		return isEditable();
	}
	/**
	 * Writes the text directly and bypasses setValue. Subclasses call this from setValue and
	 * checkCompleteString.
	 */
	public void setTextFieldText(String aMaskString)
	{
		super.setText(aMaskString);
	}

	@Override
	public void setText(String text)
	{
		setValue(text);
	}
	
	
	public void setValue(String text)
	{
		super.setText(text);
	}
	
	
	public void focusGained(FocusEvent fe)
	{
		selectAll();
	}

	public void focusLost(FocusEvent fe)
	{
		
	}


	
	/**
	 * keyTyped and keyReleased consume every non-action event from the field, so the TextField
	 * never inserts characters by itself and all editing happens in keyPressed.
	 */
	static class PictureKey extends KeyAdapter 
	{
		private final JMFField field;
		
		PictureKey(JMFField a)
		{
			this.field = a;
		}
		
		public void keyTyped(KeyEvent e)
        {
  			Object source =	e.getSource();
		    if ((source == field) && (!e.isActionKey()))
		    {
		      e.consume();
		    }
        }

		public void keyReleased(KeyEvent e)
        {
  			Object source =	e.getSource();
		    if ((source == field) && (!e.isActionKey()))
		    {
		      e.consume();
		    }
        }
	    public void keyPressed(KeyEvent e)
	    {
	    	Object source = e.getSource();
	      if (source == field)
	      {
		      // Tab, Shift alone, read-only fields and Ctrl or Alt combinations other than paste
		      // and cut pass through untouched. Action keys such as the arrows are not consumed
		      // either, so the caret still moves normally.
		      if (e.getKeyCode() == KeyEvent.VK_TAB)	return;
					
     			if (!field.isEditable())	return;
  					
		      if (e.getKeyCode() == KeyEvent.VK_SHIFT)	return;
			
					// copy is swallowed
					if	((e.isControlDown())&&((e.getKeyCode() == KeyEvent.VK_C)||(e.getKeyCode() == KeyEvent.VK_INSERT)))
					{
						e.consume();
						return;
					}
					// Paste (Ctrl+V, Shift+Insert) and cut (Ctrl+X, Shift+Delete) go through the
					// picture logic like typed keys.
					if	(((e.isControlDown())&&(e.getKeyCode() == KeyEvent.VK_V))||((e.isShiftDown())&&(e.getKeyCode() == KeyEvent.VK_INSERT)))
    			{
	    			e.consume();
				    field.processTypedKey(e);
					  return;
		  		}
					if	(((e.isControlDown())&&(e.getKeyCode() == KeyEvent.VK_X))||((e.isShiftDown())&&(e.getKeyCode() == KeyEvent.VK_DELETE)))
    			{
	    			e.consume();
				    field.processTypedKey(e);
					  return;
		  		}


		      // The instanceof test also matches JMFDDMMDateField, so both date fields handle
		      // backspace themselves. Other fields pass backspace on to processTypedKey.
		      if (source instanceof JMFDateField)
		      {
		      	if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
    				{ 	e.consume();
		           ((JMFDateField) source).backSpacePressed();
	   				return;
		        }	
		      }
			
		      if	((e.isControlDown()) || (e.isAltDown())) return;

			if(!e.isActionKey())
			{
				e.consume();

				field.processTypedKey(e);
									
			}
		}

	  }
	}
}
