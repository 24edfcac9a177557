/*
 * Table that uses a Profile directly as its model and maps selected rows back to that profile's
 * dive list.
 */
package de.dalsavik.jtrak.gui;

import de.dalsavik.jtrak.model.Profile;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class LogbookTable extends JTable {

	public LogbookTable() {
		super();
	}
		
	/**
	 * Widths are set after setModel because a new model rebuilds the columns.
	 */
	public void setProfile(Profile profile) {
		super.setModel(profile);
		initColumns();
	}
	
	public Vector getSelectedDives() {
		
		Vector diveList = new Vector();
		Vector profileDives = ((Profile)getModel()).getTauchgangList();
		int[] selectedRows = getSelectedRows();
		
		// A row index is used as the list index, and indices past the list end are skipped; for
		// example, rows {1,5} on three dives yield only dive 1.
		for (int i = 0; i < selectedRows.length; ++i) {
			if (selectedRows[i] < profileDives.size()) {
				diveList.add(profileDives.get(selectedRows[i]));
			}
		}
		
		return diveList;
	}
	
	
	/**
	 * Assumes at least four columns; column 1 keeps the default widths.
	 */
	private void initColumns() {

		TableColumn column;

		column = columnModel.getColumn(0);
		column.setPreferredWidth(30);
		column.setMinWidth(25);
		column.setMaxWidth(40);

		column = columnModel.getColumn(2);
		column.setPreferredWidth(80);
		column.setMaxWidth(150);

		column = columnModel.getColumn(3);
		column.setPreferredWidth(60);
		column.setMaxWidth(75);
	}
}
