/*
 * Shows the second bottle and the deco bottle of a dive side by side in a grid. The values are
 * formatted in the pressure and volume units of the current logbook's settings, and accept parses
 * them back with the same units. OK runs accept and then hides the dialog. Because the constructor
 * blocks in the modal show, the caller sees the updated dive as soon as construction returns. For
 * a SmartCom dive, the gas and pressure fields of a tank the computer logged are made read-only.
 */
package de.dalsavik.jtrak.gui;

import de.dalsavik.jtrak.gui.format.NumberDocument;
import de.dalsavik.jtrak.gui.swing.FixedTextField;
import de.dalsavik.jtrak.local.LocalizedString;
import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.model.JTrakSettings;
import de.dalsavik.jtrak.model.LogbuchManager;
import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.model.dive.SmartComDive;
import de.dalsavik.jtrak.util.UnitUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal editor of the second bottle and the deco bottle of a dive, which the main mask does not
 * show. OK stores the dive; Cancel changes nothing.
 */
public class EquipmentExtraDialog extends JDialog {

	/**
	 * The dive is edited in place. Only accept writes to it, so Cancel leaves it unchanged.
	 */
	private Dive iv_dive;
	private JTrakSettings iv_settings;

	/**
	 * Both boxes hold LocalizedString entries; accept casts the selected item back and stores its
	 * key.
	 */
	private JComboBox cb_bottle_2;
	private JComboBox cb_bottle_d;
	private FixedTextField tf_volume_2 = new FixedTextField();
	private FixedTextField tf_volume_d = new FixedTextField();
	private FixedTextField tf_o2_2 = new FixedTextField();
	private FixedTextField tf_o2_d = new FixedTextField();
	private FixedTextField tf_start_2 = new FixedTextField();
	private FixedTextField tf_start_d = new FixedTextField();
	private FixedTextField tf_end_2 = new FixedTextField();
	private FixedTextField tf_end_d = new FixedTextField();

	public EquipmentExtraDialog(Frame owner, Dive dive) {
		super(owner, true);
		iv_dive = dive;
		// The settings are taken once from the current logbook. Their unit codes drive both the
		// formatting here and the parsing in accept.
		iv_settings = LogbuchManager.getCurrent().getJTrakSettings();
		// The components must be built and packed before show, or the modal dialog would open
		// empty and unsized.
		initComponents();
		// A null argument centres the dialog on the screen.
		setLocationRelativeTo(null);
		// Modal, so this returns only after the dialog is hidden.
		show();
	}

	public void initComponents() {
		setTitle(Resources.getString("mf.txt.advanced"));
		Vector bottles = new Vector();
		bottles.add(new LocalizedString("db.bottle.steel"));
		bottles.add(new LocalizedString("db.bottle.alu"));
		cb_bottle_2 = new JComboBox(new DefaultComboBoxModel(bottles));
		// A DefaultComboBoxModel uses the Vector it is given as its list. The deco box gets a
		// copy, so the two models do not share one list.
		cb_bottle_d = new JComboBox(new DefaultComboBoxModel(new Vector(bottles)));
		// JComboBox.setSelectedItem on a non-editable box only selects an entry equal to the
		// argument. If none matches, the first entry stays selected.
		cb_bottle_2.setSelectedItem(new LocalizedString(iv_dive.getBottle2()));
		cb_bottle_d.setSelectedItem(new LocalizedString(iv_dive.getBottleD()));

		// Each field gets a NumberDocument before any setText. Replacing the document afterwards
		// would discard the text just set.
		FixedTextField[] fields = { tf_volume_2, tf_volume_d, tf_o2_2, tf_o2_d, tf_start_2, tf_start_d, tf_end_2, tf_end_d };
		for (int i = 0; i < fields.length; i++)
			fields[i].setDocument(new NumberDocument());

		byte up = iv_settings.getUnitPressure();
		byte uv = iv_settings.getUnitVolume();
		tf_volume_2.setText(UnitUtils.formatStringVolume(uv, iv_dive.getTank2Volume()));
		tf_volume_d.setText(UnitUtils.formatStringVolume(uv, iv_dive.getTankDVolume()));
		// The O2 share is shown as a plain number with no unit conversion, and is read back as a
		// percent in accept.
		tf_o2_2.setText("" + iv_dive.getO2mixture2());
		tf_o2_d.setText("" + iv_dive.getO2mixtureD());
		tf_start_2.setText(UnitUtils.formatStringPressureRound(up, iv_dive.getTank2StartPressure()));
		tf_start_d.setText(UnitUtils.formatStringPressureRound(up, iv_dive.getTankDStartPressure()));
		tf_end_2.setText(UnitUtils.formatStringPressureRound(up, iv_dive.getTank2EndPressure()));
		tf_end_d.setText(UnitUtils.formatStringPressureRound(up, iv_dive.getTankDEndPressure()));

		// As for bottle 1 in the main mask: what the computer logged for a tank is not edited.
		if (iv_dive instanceof SmartComDive) {
			// Only the O2 and pressure fields of a logged tank are locked. Volume and bottle kind
			// stay editable.
			boolean logged2 = ((SmartComDive) iv_dive).isTank2On();
			boolean loggedD = ((SmartComDive) iv_dive).isTankDOn();
			tf_o2_2.setEditable(!logged2);
			tf_start_2.setEditable(!logged2);
			tf_end_2.setEditable(!logged2);
			tf_o2_d.setEditable(!loggedD);
			tf_start_d.setEditable(!loggedD);
			tf_end_d.setEditable(!loggedD);
		}

		// Six rows of three cells: a label, the bottle 2 cell and the deco cell. addRow adds
		// exactly three components per call.
		JPanel fieldPanel = new JPanel(new GridLayout(6, 3, 5, 5));
		fieldPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		String bottle = Resources.getString("mf.txt.bottle");
		// Header row: the captions sit in the bottle columns and the label column stays empty.
		addRow(fieldPanel, "", new JLabel(bottle + " (2)"), new JLabel(bottle + " (D)"), "");
		addRow(fieldPanel, bottle + ":", cb_bottle_2, cb_bottle_d, "");
		addRow(fieldPanel, Resources.getString("mf.txt.tank_volume") + ":", tf_volume_2, tf_volume_d, UnitUtils.getVolumePrefix(uv));
		addRow(fieldPanel, Resources.getString("mf.txt.o2") + ":", tf_o2_2, tf_o2_d, "%");
		addRow(fieldPanel, Resources.getString("mf.txt.start_pressure") + ":", tf_start_2, tf_start_d, UnitUtils.getPressurePrefix(up));
		addRow(fieldPanel, Resources.getString("mf.txt.end_pressure") + ":", tf_end_2, tf_end_d, UnitUtils.getPressurePrefix(up));

		JButton btOK = new JButton(Resources.getString("mf.buttons.ok"));
		JButton btCancel = new JButton(Resources.getString("mf.buttons.cancel"));
		btOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// accept runs before hiding, so the dive is stored before the blocked constructor
				// returns to its caller.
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

		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		c.add(fieldPanel, BorderLayout.CENTER);
		c.add(buttonsPanel, BorderLayout.SOUTH);
		pack();
		setResizable(false);
	}

	/**
	 * Each cell wraps its component with a unit label on the east. Two separate unit labels are
	 * made because a Swing component can have only one parent.
	 */
	private void addRow(JPanel panel, String label, java.awt.Component c2, java.awt.Component cd, String unit) {
		panel.add(new JLabel(label));
		JPanel p2 = new JPanel(new BorderLayout(3, 0));
		p2.add(c2, BorderLayout.CENTER);
		p2.add(new JLabel(unit), BorderLayout.EAST);
		JPanel pd = new JPanel(new BorderLayout(3, 0));
		pd.add(cd, BorderLayout.CENTER);
		pd.add(new JLabel(unit), BorderLayout.EAST);
		panel.add(p2);
		panel.add(pd);
	}

	/**
	 * Writes the fields into the dive and stores it. The bottle setters mark the dive data
	 * changed, so the rewrite takes the other columns along.
	 */
	void accept() {
		byte up = iv_settings.getUnitPressure();
		byte uv = iv_settings.getUnitVolume();
		// The same unit codes as used for display, so a value the user leaves unchanged converts
		// back to its stored unit, apart from the rounding done when it was formatted.
		iv_dive.setTank2Volume(UnitUtils.parseVolume_mliter(uv, tf_volume_2.getText()));
		iv_dive.setTankDVolume(UnitUtils.parseVolume_mliter(uv, tf_volume_d.getText()));
		iv_dive.setO2mixture2(UnitUtils.parseStringPrecents(tf_o2_2.getText()));
		iv_dive.setO2mixtureD(UnitUtils.parseStringPrecents(tf_o2_d.getText()));
		iv_dive.setTank2StartPressure((int) UnitUtils.parsePressure_1mbar(up, tf_start_2.getText()));
		iv_dive.setTankDStartPressure((int) UnitUtils.parsePressure_1mbar(up, tf_start_d.getText()));
		iv_dive.setTank2EndPressure((int) UnitUtils.parsePressure_1mbar(up, tf_end_2.getText()));
		iv_dive.setTankDEndPressure((int) UnitUtils.parsePressure_1mbar(up, tf_end_d.getText()));
		// The key of the chosen entry is stored, not its shown text.
		iv_dive.setBottle2(((LocalizedString) cb_bottle_2.getSelectedItem()).getKey());
		iv_dive.setBottleD(((LocalizedString) cb_bottle_d.getSelectedItem()).getKey());
		// The setters above all run before store, so one write saves every change.
		try {
			iv_dive.store();
		} catch (IOException e) {
			// A failed store is printed to standard error. accept still returns normally, and the
			// OK handler then hides the dialog.
			e.printStackTrace();
		}
	}
}
