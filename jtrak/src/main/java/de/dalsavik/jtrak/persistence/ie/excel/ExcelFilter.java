/*
 * Supplies the base file filter with the "xls" extension and its label.
 */
package de.dalsavik.jtrak.persistence.ie.excel;

import de.dalsavik.jtrak.persistence.ie.AbstractFileFilter;

public class ExcelFilter extends AbstractFileFilter
{

	public ExcelFilter()
	{
		super( new String[]{"xls"}, "Microsoft Excel");
	}


}
