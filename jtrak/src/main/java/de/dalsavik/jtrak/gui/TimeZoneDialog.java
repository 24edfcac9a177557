/*
 * Offers every Java time zone id in sorted order and preselects the zone of the first selected
 * dive. On OK it hands the chosen zone and the whole selection to the profile that is the first
 * dive's parent. The constructor blocks in the modal show until OK or Cancel hides the dialog.
 */
package de.dalsavik.jtrak.gui;

import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.model.Profile;
import de.dalsavik.jtrak.model.dive.Dive;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Modal choice of a time zone for the selected dives. It shows the zone of the first dive; OK
 * hands the choice to the dives' profile, Cancel changes nothing.
 */
public class TimeZoneDialog extends JDialog {

	/**
	 * Must hold at least one Dive: element 0 is read both when building the list and in accept.
	 */
	private Vector iv_dives;
	private JComboBox cb_zones;

	public TimeZoneDialog(Frame owner, Vector selectedDives) {
		super(owner, true);
		iv_dives = selectedDives;
		initComponents();
		setLocationRelativeTo(null);
		// Modal, so this returns only after the dialog is hidden.
		show();
	}

	/**
	 * One entry per zone id, shown by its display name in the program's locale.
	 */
	static class ZoneItem {
		/**
		 * The combo box shows each item by its toString, so the id and the display name appear
		 * together.
		 */
		final TimeZone zone;

		ZoneItem(TimeZone zone) {
			this.zone = zone;
		}

		public String toString() {
			return zone.getID() + " - " + zone.getDisplayName(Resources.getLocale());
		}
	}

	public void initComponents() {
		setTitle(Resources.getString("mf.menu.extras.timezone"));
		String[] ids = TimeZone.getAvailableIDs();
		// One item is added per id in this sorted order, so an index into ids is also the combo
		// box index used to preselect.
		Arrays.sort(ids);
		cb_zones = new JComboBox();
		String current = ((Dive) iv_dives.get(0)).getTimeZone().getID();
		for (int i = 0; i < ids.length; i++) {
			cb_zones.addItem(new ZoneItem(TimeZone.getTimeZone(ids[i])));
			// If the dive's zone id is not among the available ids, the first item stays selected,
			// because JComboBox selects the first item added to an empty box.
			if (ids[i].equals(current))
				cb_zones.setSelectedIndex(i);
		}

		JButton btOK = new JButton(Resources.getString("mf.buttons.ok"));
		JButton btCancel = new JButton(Resources.getString("mf.buttons.cancel"));
		btOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				accept();
				setVisible(false);
			}
		});
		btCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setVisible(false);
			}
		});

		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonsPanel.add(btOK);
		buttonsPanel.add(btCancel);

		JPanel fieldPanel = new JPanel(new BorderLayout());
		TitledBorder b = BorderFactory.createTitledBorder(Resources.getString("mf.menu.extras.timezone"));
		fieldPanel.setBorder(b);
		fieldPanel.add(cb_zones, BorderLayout.CENTER);

		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		c.add(fieldPanel, BorderLayout.CENTER);
		c.add(buttonsPanel, BorderLayout.SOUTH);
		setResizable(false);
		// A fixed size is set instead of pack, and the dialog cannot be resized.
		setSize(420, 115);
	}

	void accept() {
		// The first dive's parent serves as the profile for the whole selection, and the cast
		// requires it to be a Profile.
		Profile profile = (Profile) ((Dive) iv_dives.get(0)).getParent();
		profile.setTimeZoneToSelection(((ZoneItem) cb_zones.getSelectedItem()).zone, iv_dives);
	}
}
