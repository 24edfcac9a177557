package de.dalsavik.jtrak.persistence.ie.dan;

import de.dalsavik.jtrak.persistence.ie.AbstractFileFilter;

/**
 * File filter accepting only the DAN zxu extension.
 */
public class DANFilter extends AbstractFileFilter
{
	public DANFilter()
	{
		super(new String[] {"zxu"}, "DAN DL7");
	}
}
