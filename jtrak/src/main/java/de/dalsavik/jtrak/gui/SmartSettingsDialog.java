/*
 * Shows the settings of a dive computer read over IrDA, lets the user edit them, and writes them
 * back to the device. The constructor builds every sub-panel once; loadSettings and saveSettings
 * run the blocking transfer on a background java.util.Timer thread and store its result in
 * iv_settings through loadSettingsCallback. updateView then copies iv_settings into the widgets
 * and puts together a layout for the device type. setData copies the widgets back before a save,
 * and rollView converts the shown values when the unit radio buttons change. The mode field stops
 * a second transfer while one runs, and progressCallback lets the progress dialog end the
 * connection.
 */
package de.dalsavik.jtrak.gui;

import de.dalsavik.jtrak.JTrakConstants;
import de.dalsavik.jtrak.gui.swing.DoubleRadix;
import de.dalsavik.jtrak.gui.swing.IntRadix;
import de.dalsavik.jtrak.irda.IrDAConnection;
import de.dalsavik.jtrak.irda.ReadSettingsIrdaDZ;
import de.dalsavik.jtrak.irda.SaveSettingsIrdaDZ;
import de.dalsavik.jtrak.irda.exception.UserTerminationException;
import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.model.SmartComSettings;
import de.dalsavik.jtrak.model.SmartSettings;
import de.dalsavik.jtrak.model.SmartTecSettings;
import de.dalsavik.jtrak.util.TCUtils;
import de.dalsavik.jtrak.util.UnitUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JToolBar;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Dialog zum Anzeigen, Auslesen und Speichern der Einstellungen eines
 * Smart-Computers über IrDA.
 * Beim Speichern wird gewarnt, wenn ein zu hoher PPO2-Max Wert eingestellt ist.
 */
public class SmartSettingsDialog extends JDialog implements IrDAProgressCallback {


	/**
	 * Warning limit in bar for saveSettings. The stored max PPO2 values are in thousandths, so
	 * saveSettings compares them against this value times 1000. The field is public and non-final,
	 * but the critical mark that updateView sets on the PPO2 field is passed as its own literal
	 * 1.61.
	 */
	public static double ppO2Mix_Critical = 1.61;
	/**
	 * Choices for the O2-mix reset combo, in the same order as the cases in setComboReset. Index
	 * 15 is the "**" entry: setComboReset selects it for any hour value it does not list, and
	 * getComboReset returns 0 for it without parsing.
	 */
	private static String[] str_reset = { "1  h", "2  h", "3  h", "4  h",
			"5  h", "6  h", "8  h", "10 h", "12 h", "14 h", "16 h", "18 h",
			"24 h", "36 h", "48 h", "** h" };
	/**
	 * One entry per second from 2 to 12, so the combo index is the duration minus 2; for example 5
	 * s is index 3. updateView and setData both rely on this offset.
	 */
	private static String[] str_lduration = { "2 s", "3 s", "4 s", "5 s",
			"6 s", "7 s", "8 s", "9 s", "10 s", "11 s", "12 s" };
	/**
	 * rollView turns these two codes into the same 0/1 codes for both the pressure unit and the
	 * length unit it passes to UnitUtils.
	 */
	private static final byte UNITS_MODE_METRIK = 0;

	private static final byte UNITS_MODE_IMPERIAL = 1;

	/**
	 * Units the editable fields are currently shown in. updateView sets it from the settings'
	 * metric flag, and the unit radio listeners set it when the user switches.
	 */
	private byte units_mode;

	/**
	 * Units the fields were in before the last radio-button click; rollView converts from this
	 * value to units_mode. Each listener copies units_mode here before overwriting it, so clicking
	 * the button that is already selected makes both values equal.
	 */
	private byte old_units_mode = UNITS_MODE_METRIK;
	JToolBar iv_toolBar;

	// Toolbar Items
	JButton iv_bt_load;
	JButton iv_bt_save;
	JButton iv_bt_gas;

	// Infos
	JPanel iv_pn_main;
	JPanel iv_pn_data;
	JPanel iv_pn_info;
	JPanel iv_pn_units;
	JPanel iv_pn_buzzer;
	JPanel iv_pn_modus;
	JPanel iv_pn_depth_limit;
	JPanel iv_pn_display_duration;
	JPanel iv_pn_nitrox;
	JPanel iv_pn_accu;
	JPanel iv_pn_no_oxygen;
	JPanel iv_pn_oxygen;
	JPanel iv_pn_nodata;

	JLabel iv_txt_computer;
	JLabel iv_txt_computer_name;
	JLabel iv_txt_id;
	JLabel iv_txt_hw;
	JLabel iv_txt_sw;
	JLabel iv_txt_dives_count;
	JLabel iv_txt_dives_time;
	JLabel iv_txt_pressure;
	JLabel iv_txt_hw_value;
	JLabel iv_txt_sw_value;
	JLabel iv_txt_dives_count_value;
	JLabel iv_txt_dives_time_value;
	JLabel iv_txt_pressure_value;
	JLabel iv_txt_id_value;

	// Nitrox Pane
	JLabel iv_txt_ppo_max;
	JLabel iv_txt_rueckstellung;
	JLabel iv_txt_tank_reserve;
	JLabel iv_txt_tank_warning;
	JLabel iv_txt_rbt_alarm_off;
	JLabel iv_txt_sens;
	JLabel iv_txt_tank_reserve_unit;
	JLabel iv_txt_tank_warning_unit;
	JLabel iv_txt_rbt_alarm_off_field;
	JLabel iv_txt_depth_limit_unit;
	JLabel iv_txt_ppo_max_unit;
	JRadioButton iv_rb_metrik, iv_rb_imper;
	JRadioButton iv_rb_buzzer_on, iv_rb_buzzer_off;
	JRadioButton iv_rb_depth_modus_on, iv_rb_depth_modus_off;
	JRadioButton iv_rb_temp_c, iv_rb_temp_f;

	JComboBox iv_cb_display, iv_cb_reset;
	IntRadix iv_ir_depth_limit;
	IntRadix iv_ir_tank_reserve;
	IntRadix iv_ir_tank_warning;
	DoubleRadix iv_dr_ppo_max;

	// SmartCom
	JSlider iv_sl_sens;
	// Akku
	AccuDisplay iv_ad;
	// Die Computer Daten
	SmartSettings iv_settings = null;

	/**
	 * Connection of the transfer in progress, kept so that disconnect can terminate it when the
	 * progress dialog calls back. Each load or save replaces it.
	 */
	IrDAConnection iv_con;
	// Arbeitsmodus
	int mode = MODE_DEFAULT;

	// Progress-Dialog
	IrDAProgressDialog iv_pd = null;
	// Log4j Logger
	static Logger logger = Logger.getLogger(SmartSettingsDialog.class);

	/**
	 * Toolbar icons, resolved from the classpath root when the class is initialised.
	 */
	private static final URL IRDA_LOAD_PICTURE = SmartSettingsDialog.class
			.getResource("/images/SMART_LOAD.png");

	private static final URL IRDA_SAVE_PICTURE = SmartSettingsDialog.class
			.getResource("/images/SMART_SAVE.png");

	/**
	 * MODE_DEFAULT means no transfer is running. loadSettings and saveSettings start one only in
	 * this state and otherwise show the device-in-use message; each TimerTask sets mode back in
	 * its finally block.
	 */
	private static final int MODE_DEFAULT = 0;

	private static final int MODE_LOAD = 1;

	private static final int MODE_SAVE = 2;

	/**
	 * Erzeugt den Einstellungsdialog
	 */
	public SmartSettingsDialog(JFrame parent) {
		// The dialog is created non-modal; showDialog switches it to modal just before it is
		// shown.
		super(parent, Resources.getString("ss.title"), false);
		// The components must exist before addListeners attaches to the buttons and before
		// updateView fills them.
		initComponents();
		addListeners();

		setSize(700, 400);


		setResizable(false);

		// No settings are loaded yet at this point, so updateView only shows the no-data panel and
		// hides the save button.
		updateView();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Lays the content pane out as a grid bag, with the toolbar in row 0 and iv_pn_main in row 1
	 * taking all extra space. It also creates the progress dialog with this dialog as its
	 * callback. The device panels are built here but only put into iv_pn_main later by the show
	 * methods.
	 */
	private void initComponents() {

		// Initialisierung Top GUI Container
		iv_pn_main = new JPanel(new BorderLayout());
		final Container cp = getContentPane();
		// Top Container Layout setzen
		cp.setLayout(new GridBagLayout());

		iv_pn_main.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		// Initialisiere Toolbar mit Buttons
		initToolBar();

		// Initialisiere Progress-Dialog
		iv_pd = new IrDAProgressDialog(this,
				Resources.getString("id.title"), this);

		// Positioniere Toolbar...
		GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1,
				1.0d, 0.0d, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
		//...und füge sie hinzu
		cp.add(iv_toolBar, constraints);

		// Aktionsbereich
		constraints = new GridBagConstraints(0, 1, 2, 1, 1.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0);
		cp.add(iv_pn_main, constraints);

		// Each sub-panel is built once. The show*Panel methods reuse these same instances, so
		// values that updateView writes into the widgets stay in place when the layout is rebuilt.
		initOxygenPane();
		initNoOxygenPane();
		initNoDataPanel();
	}

	/**
	 * Load is added before save, so it appears first. The toolbar is fixed and cannot be dragged
	 * out of the dialog.
	 */
	private void initToolBar() {
		// Initialisiere Toolbar
		iv_toolBar = new JToolBar();
		iv_bt_save = new JButton(new ImageIcon(IRDA_SAVE_PICTURE));
		iv_bt_load = new JButton(new ImageIcon(IRDA_LOAD_PICTURE));
		// Rahmen der Buttons ausblenden
		iv_bt_save.setBorderPainted(false);
		iv_bt_load.setBorderPainted(false);
		// Toolbar fest verankern
		iv_toolBar.setFloatable(false);
		// Buttons hinzufügen
		iv_toolBar.add(iv_bt_load);
		iv_toolBar.add(iv_bt_save);
	}

	/**
	 * Builds the tank-pressure, buzzer-off and sensitivity panel. Only the SmartCom, SmartZ and
	 * SmartTec panel methods place it, and updateView fills its values only when the settings are
	 * SmartComSettings.
	 */
	private void initOxygenPane() {
		iv_pn_oxygen = new JPanel(new GridBagLayout());

		iv_txt_tank_reserve = new JLabel(Resources.getString("ss.txt.tank_reserve") + ":");
		iv_txt_tank_warning = new JLabel(Resources.getString("ss.txt.tank_warning") + ":");
		iv_txt_rbt_alarm_off = new JLabel(Resources.getString("ss.txt.rbt_buzzer_off") + ":");
		iv_txt_sens = new JLabel(Resources.getString("ss.txt.work_sensitivity") + ":");

		// These are the metric bar ranges. updateView and rollView replace them with 300 to 1750
		// and 750 to 2900 in steps of 50 for imperial units.
		iv_ir_tank_reserve = new IntRadix(20, 120, 5);
		iv_txt_tank_reserve_unit = new JLabel("bar");
		iv_ir_tank_warning = new IntRadix(50, 200, 5);
		iv_txt_tank_warning_unit = new JLabel("bar");
		// Placeholder text until updateView or rollView writes the converted buzzer-off depth
		// here.
		iv_txt_rbt_alarm_off_field = new JLabel("6,5 m");
		iv_sl_sens = new JSlider(-12, 12);

		iv_pn_oxygen.setBorder(BorderFactory.createTitledBorder(Resources
				.getString("ss.txt.oxygen_title")));
		// Label
		Hashtable labels = iv_sl_sens.createStandardLabels(12);
		labels.put(new Integer(-12), new JLabel(Resources
				.getString("ss.txt.minimum")));
		labels.put(new Integer(0), new JLabel(Resources
				.getString("ss.txt.normal")));
		labels.put(new Integer(12), new JLabel(Resources
				.getString("ss.txt.maximum")));
		iv_sl_sens.setLabelTable(labels);
		iv_sl_sens.setPaintTicks(true);
		iv_sl_sens.setPaintLabels(true);

		iv_ir_tank_reserve.setMinimumSize(new Dimension(70, 22));
		iv_ir_tank_reserve.setPreferredSize(new Dimension(70, 22));

		iv_ir_tank_warning.setMinimumSize(new Dimension(70, 22));
		iv_ir_tank_warning.setPreferredSize(new Dimension(70, 22));

		// Oberer Bereich
		GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1,
				0.0d, 1.0d, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_oxygen.add(iv_txt_tank_reserve, constraints);
		constraints = new GridBagConstraints(1, 0, 1, 1, 0.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 0), 0, 0);
		iv_pn_oxygen.add(iv_ir_tank_reserve, constraints);
		constraints = new GridBagConstraints(2, 0, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 2, 5, 5), 0, 0);
		iv_pn_oxygen.add(iv_txt_tank_reserve_unit, constraints);

		constraints = new GridBagConstraints(3, 0, 1, 1, 0.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						5, 5, 5, 5), 0, 0);
		iv_pn_oxygen.add(iv_txt_tank_warning, constraints);
		constraints = new GridBagConstraints(4, 0, 1, 1, 0.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 0), 0, 0);
		iv_pn_oxygen.add(iv_ir_tank_warning, constraints);
		constraints = new GridBagConstraints(5, 0, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 2, 5, 5), 0, 0);
		iv_pn_oxygen.add(iv_txt_tank_warning_unit, constraints);

		// Unterer Bereich
		constraints = new GridBagConstraints(0, 1, 1, 1, 0.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						5, 5, 5, 5), 0, 0);
		iv_pn_oxygen.add(iv_txt_rbt_alarm_off, constraints);
		constraints = new GridBagConstraints(1, 1, 1, 1, 0.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 0), 0, 0);
		iv_pn_oxygen.add(iv_txt_rbt_alarm_off_field, constraints);
		constraints = new GridBagConstraints(3, 1, 1, 1, 0.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						5, 5, 5, 5), 0, 0);
		iv_pn_oxygen.add(iv_txt_sens, constraints);
		constraints = new GridBagConstraints(4, 1, 2, 1, 1.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_oxygen.add(iv_sl_sens, constraints);
	}

	/**
	 * The init helpers run first so the panels added below are not null. Grid: the info panel
	 * spans row 0; units, buzzer and mode fill row 1; depth limit and backlight are stacked in
	 * column 0 over rows 2 and 3; the nitrox and battery panels each span rows 2 and 3.
	 */
	private void initNoOxygenPane() {
		iv_pn_no_oxygen = new JPanel(new GridBagLayout());

		initInfoPane();
		initUnitsPane();
		initBuzzerPane();
		initModusPane();
		initDepthLimitPane();
		initLightPane();
		initNitroxPane();
		initAccuPane();
		GridBagConstraints constraints = new GridBagConstraints(0, 0, 3, 1,
				1.0d, 0.0d, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_no_oxygen.add(iv_pn_info, constraints);

		constraints = new GridBagConstraints(0, 1, 1, 1, 0.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_no_oxygen.add(iv_pn_units, constraints);

		constraints = new GridBagConstraints(1, 1, 1, 1, 0.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_no_oxygen.add(iv_pn_buzzer, constraints);

		constraints = new GridBagConstraints(2, 1, 1, 1, 0.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_no_oxygen.add(iv_pn_modus, constraints);

		constraints = new GridBagConstraints(0, 2, 1, 1, 0.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_no_oxygen.add(iv_pn_depth_limit, constraints);

		constraints = new GridBagConstraints(0, 3, 1, 1, 0.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_no_oxygen.add(iv_pn_display_duration, constraints);

		// Hochkant
		constraints = new GridBagConstraints(1, 2, 1, 2, 0.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_no_oxygen.add(iv_pn_nitrox, constraints);

		constraints = new GridBagConstraints(2, 2, 1, 2, 0.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_no_oxygen.add(iv_pn_accu, constraints);
	}

	/**
	 * The "Test" texts are placeholders that updateView overwrites. The panel has two rows of
	 * three label/value pairs, and only the value columns get extra width.
	 */
	private void initInfoPane() {
		iv_pn_info = new JPanel();
		iv_txt_hw = new JLabel(Resources.getString("ss.txt.hardware") + ":");
		iv_txt_sw = new JLabel(Resources.getString("ss.txt.software") + ":");
		iv_txt_dives_count = new JLabel(Resources.getString("ss.txt.dives_count") + ":");
		iv_txt_dives_time = new JLabel(Resources.getString("ss.txt.total_time") + ":");
		iv_txt_pressure = new JLabel(Resources.getString("ss.txt.pressure") + ":");
		iv_txt_id = new JLabel(Resources.getString("ss.txt.smart_id") + ":");

		iv_txt_hw_value = new JLabel("Test");
		iv_txt_sw_value = new JLabel("Test");
		iv_txt_dives_count_value = new JLabel("Test");
		iv_txt_dives_time_value = new JLabel("Test");
		iv_txt_pressure_value = new JLabel("Test");
		iv_txt_id_value = new JLabel("Test");

		iv_pn_info.setBorder(BorderFactory.createTitledBorder(Resources
				.getString("ss.txt.info_title")));
		iv_pn_info.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1,
				0.0d, 1.0d, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_info.add(iv_txt_id, constraints);
		constraints = new GridBagConstraints(1, 0, 1, 1, 1.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_info.add(iv_txt_id_value, constraints);
		constraints = new GridBagConstraints(2, 0, 1, 1, 0.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_info.add(iv_txt_hw, constraints);
		constraints = new GridBagConstraints(3, 0, 1, 1, 1.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_info.add(iv_txt_hw_value, constraints);
		constraints = new GridBagConstraints(4, 0, 1, 1, 0.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_info.add(iv_txt_sw, constraints);
		constraints = new GridBagConstraints(5, 0, 1, 1, 1.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_info.add(iv_txt_sw_value, constraints);
		constraints = new GridBagConstraints(0, 1, 1, 1, 0.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_info.add(iv_txt_dives_count, constraints);
		constraints = new GridBagConstraints(1, 1, 1, 1, 1.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_info.add(iv_txt_dives_count_value, constraints);
		constraints = new GridBagConstraints(2, 1, 1, 1, 0.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_info.add(iv_txt_dives_time, constraints);
		constraints = new GridBagConstraints(3, 1, 1, 1, 1.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_info.add(iv_txt_dives_time_value, constraints);
		constraints = new GridBagConstraints(4, 1, 1, 1, 0.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_info.add(iv_txt_pressure, constraints);
		constraints = new GridBagConstraints(5, 1, 1, 1, 1.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_info.add(iv_txt_pressure_value, constraints);
	}

	/**
	 * Two separate button groups: one for the unit system and one for the temperature scale.
	 * GridLayout fills row by row, so metric and °C sit on top and imperial and °F below. Only the
	 * unit-system buttons have listeners; setData reads the temperature choice.
	 */
	private void initUnitsPane() {
		ButtonGroup bg = new ButtonGroup();
		ButtonGroup tg = new ButtonGroup();
		iv_pn_units = new JPanel(new GridLayout(2, 2));
		iv_rb_imper = new JRadioButton(Resources.getString("ss.txt.imperial"));
		iv_rb_metrik = new JRadioButton(Resources.getString("ss.txt.metric"));
		iv_rb_temp_c = new JRadioButton("°C");
		iv_rb_temp_f = new JRadioButton("°F");
		iv_pn_units.setBorder(BorderFactory.createTitledBorder(Resources
				.getString("ss.panel.measuring_units")));
		bg.add(iv_rb_metrik);
		bg.add(iv_rb_imper);
		tg.add(iv_rb_temp_c);
		tg.add(iv_rb_temp_f);
		iv_pn_units.add(iv_rb_metrik);
		iv_pn_units.add(iv_rb_temp_c);
		iv_pn_units.add(iv_rb_imper);
		iv_pn_units.add(iv_rb_temp_f);

	}

	/**
	 * Only the selection of this on/off pair matters, and setData reads it into setAllarmsON.
	 */
	private void initBuzzerPane() {
		ButtonGroup bg = new ButtonGroup();
		iv_pn_buzzer = new JPanel(new GridLayout(2, 1));
		iv_pn_buzzer.setBorder(BorderFactory.createTitledBorder(Resources
				.getString("ss.panel.buzzer")));
		iv_rb_buzzer_on = new JRadioButton(Resources.getString("ss.txt.on"));
		iv_rb_buzzer_off = new JRadioButton(Resources.getString("ss.txt.off"));
		bg.add(iv_rb_buzzer_on);
		bg.add(iv_rb_buzzer_off);
		iv_pn_buzzer.add(iv_rb_buzzer_on);
		iv_pn_buzzer.add(iv_rb_buzzer_off);
	}

	/**
	 * The on/off pair here is read in setData into setGaugeModeON.
	 */
	private void initModusPane() {
		ButtonGroup bg = new ButtonGroup();
		iv_pn_modus = new JPanel(new GridLayout(2, 1));
		iv_pn_modus.setBorder(BorderFactory.createTitledBorder(Resources
				.getString("ss.panel.depth_measuring")));
		iv_rb_depth_modus_on = new JRadioButton(Resources.getString("ss.txt.on"));
		iv_rb_depth_modus_off = new JRadioButton(Resources
				.getString("ss.txt.off"));
		bg.add(iv_rb_depth_modus_on);
		bg.add(iv_rb_depth_modus_off);
		iv_pn_modus.add(iv_rb_depth_modus_on);
		iv_pn_modus.add(iv_rb_depth_modus_off);
	}

	/**
	 * Uses the metric range of 5 to 100 in steps of 5. updateView and rollView switch it to 20 to
	 * 330 in steps of 10 and replace the "m" label with the prefix from UnitUtils.
	 */
	private void initDepthLimitPane() {
		iv_pn_depth_limit = new JPanel();
		iv_pn_depth_limit.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
		iv_ir_depth_limit = new IntRadix(5, 100, 5);
		// Metre
		iv_txt_depth_limit_unit = new JLabel("m");
		iv_ir_depth_limit.setPreferredSize(new Dimension(60, 22));
		iv_ir_depth_limit.setMinimumSize(new Dimension(60, 22));
		// Depth Limit
		iv_pn_depth_limit.setBorder(BorderFactory.createTitledBorder(Resources
				.getString("ss.panel.depth_limit")));
		iv_pn_depth_limit.add(iv_ir_depth_limit);
		iv_pn_depth_limit.add(iv_txt_depth_limit_unit);
	}

	/**
	 * Backlight duration combo. Its index runs 2 lower than the duration in seconds, as described
	 * at str_lduration.
	 */
	private void initLightPane() {
		iv_pn_display_duration = new JPanel();
		iv_cb_display = new JComboBox(str_lduration);

		iv_pn_display_duration.setLayout(new BoxLayout(iv_pn_display_duration,
				BoxLayout.LINE_AXIS));

		iv_pn_display_duration.setBorder(BorderFactory
				.createTitledBorder(Resources
						.getString("ss.panel.backlight_duration")));
		iv_cb_display.setPreferredSize(new Dimension(100, 20));
		iv_cb_display.setMaximumSize(new Dimension(80, 20));
		iv_cb_display.setMinimumSize(new Dimension(30, 20));
		iv_pn_display_duration.add(iv_cb_display);

	}

	/**
	 * Only creates the nitrox widgets and the gas button. Where they go depends on the settings
	 * type, so updateNitroxPane places them each time a device panel is built.
	 */
	private void initNitroxPane() {
		iv_pn_nitrox = new JPanel(new GridBagLayout());
		iv_txt_ppo_max = new JLabel(Resources.getString("ss.txt.ppo2_max") + ":");
		iv_txt_rueckstellung = new JLabel(Resources.getString("ss.txt.reset_o2_mix") + ":");

		iv_dr_ppo_max = new DoubleRadix(1.0, 1.95, 0.05, Resources
				.getLocale());

		iv_txt_ppo_max_unit = new JLabel("bar");
		iv_cb_reset = new JComboBox(str_reset);

		// Gas Settings Button
		iv_bt_gas = new JButton(Resources.getString("ns.title") + "...");

		iv_pn_nitrox.setBorder(BorderFactory.createTitledBorder(Resources
				.getString("ss.panel.nitroxsettings")));
	}

	/**
	 * Beim SmartTec werden die PPO2-Werte über den Gas-Dialog eingestellt,
	 * sonst direkt im Nitrox-Bereich.
	 */
	private void updateNitroxPane() {
		// Cleared first because a new load can switch between the gas-button layout and the
		// PPO2-field layout. row is fixed at 0, so the PPO2 line is row 0, the reset line row 1,
		// and the gas button row 2 below it.
		iv_pn_nitrox.removeAll();
		final int row = 0;
		// SmartTec?
		if (this.iv_settings instanceof SmartTecSettings) {
			// Mehr Platz für den Button
			GridBagConstraints constraints = new GridBagConstraints(0, row + 2,
					3, 1, 0.0d, 0.0d, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
			iv_pn_nitrox.add(iv_bt_gas, constraints);
		} else {
			// PPO
			GridBagConstraints constraints = new GridBagConstraints(0, row, 1, 1,
					0.0d, 0.0d, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
			iv_pn_nitrox.add(iv_txt_ppo_max, constraints);
			constraints = new GridBagConstraints(1, row, 1, 1, 0.0d, 0.0d,
					GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0,
					0);
			iv_pn_nitrox.add(iv_dr_ppo_max, constraints);
			constraints = new GridBagConstraints(2, row, 1, 1, 0.0d, 0.0d,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 2, 5, 5), 0, 0);
			iv_pn_nitrox.add(iv_txt_ppo_max_unit, constraints);
		}
		// Rückstellung
		GridBagConstraints constraints = new GridBagConstraints(0, row + 1, 1,
				1, 0.0d, 0.0d, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);

		iv_pn_nitrox.add(iv_txt_rueckstellung, constraints);
		constraints = new GridBagConstraints(1, row + 1, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_nitrox.add(iv_cb_reset, constraints);
	}

	/**
	 * The AccuDisplay spans both rows of column 0. In column 1 the maximum label is anchored at
	 * the top and the minimum label at the bottom. updateView sets its value.
	 */
	private void initAccuPane() {
		final JLabel ladung = new JLabel(Resources.getString("ss.txt.minimum"));
		final JLabel entladung = new JLabel(Resources.getString("ss.txt.maximum"));
		iv_pn_accu = new JPanel(new GridBagLayout());
		iv_pn_accu.setBorder(BorderFactory.createTitledBorder(Resources
				.getString("ss.txt.battery")));
		this.iv_ad = new AccuDisplay();
		GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 2, 1.0d,
				1.0d, GridBagConstraints.EAST,
				GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0);

		iv_pn_accu.add(this.iv_ad, constraints);
		constraints = new GridBagConstraints(1, 0, 1, 2, 1.0d, 1.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0);

		iv_pn_accu.add(entladung, constraints);
		constraints = new GridBagConstraints(1, 1, 1, 2, 1.0d, 1.0d,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0);

		iv_pn_accu.add(ladung, constraints);

	}

	/**
	 * Each of the five panel builders makes a new iv_pn_data with a computer-name header and adds
	 * the shared iv_pn_no_oxygen again; Container.add takes it out of its previous parent. This
	 * one and initSmartProPanel leave out iv_pn_oxygen, and every builder ends by rebuilding the
	 * nitrox area for the current settings.
	 */
	private void initAladinPanel() {
		iv_pn_data = new JPanel(new GridBagLayout());
		iv_txt_computer = new JLabel(Resources.getString("ss.txt.computer"));
		iv_txt_computer_name = new JLabel("Aladin Prime/Tec");

		GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1,
				0.0d, 0.0d, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_data.add(iv_txt_computer, constraints);
		constraints = new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_data.add(iv_txt_computer_name, constraints);

		constraints = new GridBagConstraints(0, 1, 2, 1, 1.0d, 1.0d,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_data.add(iv_pn_no_oxygen, constraints);
		// Nitrox-Bereich aufbauen
		updateNitroxPane();
	}

	private void initSmartProPanel() {
		iv_pn_data = new JPanel(new GridBagLayout());
		iv_txt_computer = new JLabel(Resources.getString("ss.txt.computer"));
		iv_txt_computer_name = new JLabel("SmartPro");

		GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1,
				0.0d, 0.0d, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_data.add(iv_txt_computer, constraints);
		constraints = new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_data.add(iv_txt_computer_name, constraints);

		constraints = new GridBagConstraints(0, 1, 2, 1, 1.0d, 1.0d,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_data.add(iv_pn_no_oxygen, constraints);
		// Nitrox-Bereich aufbauen
		updateNitroxPane();
	}

	/**
	 * Same as the builders before, but it also adds the shared oxygen panel in row 2, as
	 * initSmartZPanel and initSmartTecPanel do.
	 */
	private void initSmartComPanel() {
		iv_pn_data = new JPanel(new GridBagLayout());
		iv_txt_computer = new JLabel(Resources.getString("ss.txt.computer"));
		iv_txt_computer_name = new JLabel("SmartCom");

		GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1,
				0.0d, 0.0d, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_data.add(iv_txt_computer, constraints);
		constraints = new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_data.add(iv_txt_computer_name, constraints);

		constraints = new GridBagConstraints(0, 1, 2, 1, 1.0d, 1.0d,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_data.add(iv_pn_no_oxygen, constraints);

		constraints = new GridBagConstraints(0, 2, 2, 1, 1.0d, 1.0d,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_data.add(iv_pn_oxygen, constraints);

		// Nitrox-Bereich aufbauen
		updateNitroxPane();
	}

	private void initSmartZPanel() {
		iv_pn_data = new JPanel(new GridBagLayout());
		iv_txt_computer = new JLabel(Resources.getString("ss.txt.computer"));
		iv_txt_computer_name = new JLabel("SmartZ");

		GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1,
				0.0d, 0.0d, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_data.add(iv_txt_computer, constraints);
		constraints = new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_data.add(iv_txt_computer_name, constraints);

		constraints = new GridBagConstraints(0, 1, 2, 1, 1.0d, 1.0d,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_data.add(iv_pn_no_oxygen, constraints);

		constraints = new GridBagConstraints(0, 2, 2, 1, 1.0d, 1.0d,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_data.add(iv_pn_oxygen, constraints);

		// Nitrox-Bereich aufbauen
		updateNitroxPane();
	}

	private void initSmartTecPanel() {
		iv_pn_data = new JPanel(new GridBagLayout());
		iv_txt_computer = new JLabel(Resources.getString("ss.txt.computer"));
		iv_txt_computer_name = new JLabel("SmartTec");

		GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1,
				0.0d, 0.0d, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_data.add(iv_txt_computer, constraints);
		constraints = new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_data.add(iv_txt_computer_name, constraints);

		constraints = new GridBagConstraints(0, 1, 2, 1, 1.0d, 1.0d,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_data.add(iv_pn_no_oxygen, constraints);

		constraints = new GridBagConstraints(0, 2, 2, 1, 1.0d, 1.0d,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_data.add(iv_pn_oxygen, constraints);

		// Nitrox-Bereich aufbauen
		updateNitroxPane();
	}

	/**
	 * Built once; it is shown whenever iv_settings is null.
	 */
	private void initNoDataPanel() {
		iv_pn_nodata = new JPanel();

		iv_pn_nodata
				.add(new JLabel(Resources.getString("ss.txt.no_data")));
	}

	/**
	 * The unit listeners call rollView directly, so the fields are converted as soon as the user
	 * clicks, not only when saving.
	 */
	private void addListeners() {
		iv_bt_save.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ev) {
				saveSettings();
			}
		});
		iv_bt_load.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ev) {
				loadSettings();
			}
		});
		// Werte beim Einheitenwechsel umrechnen
		this.iv_rb_imper.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				// The previous units must be saved before units_mode changes, because rollView
				// converts from old_units_mode to units_mode.
				old_units_mode = units_mode;
				units_mode = UNITS_MODE_IMPERIAL;
				rollView();
			}
		});
		this.iv_rb_metrik.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				old_units_mode = units_mode;
				units_mode = UNITS_MODE_METRIK;
				rollView();
			}

		});

		// The gas button only appears in the layout for SmartTecSettings, and showNitroxSettings
		// checks the device type again.
		this.iv_bt_gas.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				showNitroxSettings();
			}
		});
	}

	/**
	 * Swaps the content of iv_pn_main for a freshly built device panel and resizes the dialog.
	 * Layouts that include the oxygen panel get a height of 550, the others 450. Only updateView
	 * calls these methods.
	 */
	private void showSmartTecPanel() {

		iv_pn_main.removeAll();
		initSmartTecPanel();
		iv_pn_main.add(iv_pn_data, BorderLayout.CENTER);
		setSize(700, 550);
	}

	private void showSmartZPanel() {

		iv_pn_main.removeAll();
		initSmartZPanel();
		iv_pn_main.add(iv_pn_data, BorderLayout.CENTER);
		setSize(700, 550);
	}

	private void showSmartComPanel() {

		iv_pn_main.removeAll();
		initSmartComPanel();
		iv_pn_main.add(iv_pn_data, BorderLayout.CENTER);
		setSize(700, 550);
	}

	private void showSmartProPanel() {

		iv_pn_main.removeAll();
		initSmartProPanel();
		iv_pn_main.add(iv_pn_data, BorderLayout.CENTER);
		setSize(700, 450);
	}

	private void showAladinPanel() {

		iv_pn_main.removeAll();
		initAladinPanel();
		iv_pn_main.add(iv_pn_data, BorderLayout.CENTER);
		setSize(700, 450);
	}

	/**
	 * Hides the save button. updateView makes it visible again whenever settings exist, so save
	 * cannot be pressed while iv_settings is null.
	 */
	private void showNoDataPanel() {

		iv_pn_main.removeAll();
		iv_pn_main.add(iv_pn_nodata, BorderLayout.CENTER);
		iv_bt_save.setVisible(false);

		setSize(700, 400);
	}

	/**
	 * Returns right away. The read runs on a new java.util.Timer thread with no delay, and the
	 * progress dialog shows its state and can cancel it.
	 */
	public void loadSettings() {
		if (mode == MODE_DEFAULT) {
			mode = MODE_LOAD;
			TimerTask task = new TimerTask() {
				public void run() {
					try {
						iv_con = new ReadSettingsIrdaDZ(iv_pd);
						// The result replaces iv_settings directly. The finally block below then
						// shows it through updateView.
						loadSettingsCallback(((ReadSettingsIrdaDZ) iv_con)
								.executeReadSettings());
						iv_pd.closeDialog();
					} catch (UserTerminationException e) {
						logger.debug(e);
						iv_pd.closeDialog();
					} catch (Exception e) {
						logger.error("STEP 1");
						// isGreaterOrEqual is true when the effective level is ERROR or lower. So
						// the stack trace is only turned into a string when it will actually be
						// logged.
						if (Level.ERROR.isGreaterOrEqual(logger.getEffectiveLevel())) {
							final ByteArrayOutputStream baos = new ByteArrayOutputStream();
							final PrintStream ps = new PrintStream(baos);
							ps.println("Error stack trace:");
							e.printStackTrace(ps);
							logger.error(baos.toString());
						}
						logger.error("STEP 2");
						iv_pd.closeDialog();
						logger.error("STEP 3");
						showDisconnectMessage();
						logger.error("STEP 4");
					} finally {
						// mode goes back to idle before updateView runs, so an exception from the
						// view update, which is only logged, cannot block later transfers.
						mode = MODE_DEFAULT;
						try {
							updateView();
						} catch (Exception e) {
							if (Level.ERROR.isGreaterOrEqual(logger.getEffectiveLevel())) {
								final ByteArrayOutputStream baos = new ByteArrayOutputStream();
								final PrintStream ps = new PrintStream(baos);
								ps.println("Error stack trace:");
								e.printStackTrace(ps);
								logger.error(baos.toString());
							}
						}
					}
				}
			};

			Timer timer = new Timer();
			timer.schedule(task, 0);
		} else {
			// A load or save is already running.
			showIrdaInUseMessage();
		}
	}

	/**
	 * Needs iv_settings to be non-null, which the hidden save button in the no-data state ensures.
	 * Shows a warning for high PPO2 values, then writes the settings over IrDA in the background.
	 */
	private void saveSettings() {
		logger.debug("start");
		// Übernimmt die aktuellen Daten aus der GUI
		setData();
		boolean warn = false;
		// Warnt vor zu hohem PPO2-Max Wert
		if (iv_settings.getMaxPPO() >= ppO2Mix_Critical * 1000) {
			warn = true;
		} else {
			// Beim SmartTec auch die Gas-Werte prüfen
			if (iv_settings instanceof SmartTecSettings
					&& (((SmartTecSettings) iv_settings).getMax_ppo_2() >= ppO2Mix_Critical * 1000 || ((SmartTecSettings) iv_settings)
							.getMax_ppo_d() >= ppO2Mix_Critical * 1000)) {
				warn = true;
			}
		}
		if (mode == SmartSettingsDialog.MODE_DEFAULT) {
			// The dialog only appears when warn is set. Cancel or closing it returns without a
			// transfer, and mode stays idle.
			if (warn && JOptionPane.showConfirmDialog(this, Resources
					.getString("messages.ppo2max"), Resources
					.getString("messages.jtrak.warning"),
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
				return;
			}

			mode = SmartSettingsDialog.MODE_SAVE;
			TimerTask task = new TimerTask() {
				public void run() {
					try {
						// The save connection gets the current iv_settings. The object it returns
						// goes through loadSettingsCallback and replaces iv_settings, so the view
						// shows what the save step returned.
						iv_con = new SaveSettingsIrdaDZ(iv_pd, iv_settings);
						loadSettingsCallback(((SaveSettingsIrdaDZ) iv_con)
								.executeSaveSettings());
						iv_pd.closeDialog();
					} catch (UserTerminationException e) {
						logger.debug(e);
						iv_pd.closeDialog();
					} catch (Exception e) {
						if (Level.ERROR.isGreaterOrEqual(logger.getEffectiveLevel())) {
							final ByteArrayOutputStream baos = new ByteArrayOutputStream();
							final PrintStream ps = new PrintStream(baos);
							ps.println("Error stack trace:");
							e.printStackTrace(ps);
							logger.error(baos.toString());
						}
						iv_pd.closeDialog();
						showDisconnectMessage();
					} finally {
						// The view is refreshed first, and mode only goes back to idle after
						// updateView returns.
						updateView();
						mode = SmartSettingsDialog.MODE_DEFAULT;
					}
				}
			};
			Timer timer = new Timer();
			timer.schedule(task, 0);
		} else {
			showIrdaInUseMessage();
		}
		// This is logged right after scheduling, before the transfer has finished.
		logger.debug("leaved");
	}

	final void showDisconnectMessage() {
		JOptionPane.showMessageDialog(this, Resources
				.getString("messages.connection_error"));
	}

	private void showIrdaInUseMessage() {
		JOptionPane.showMessageDialog(this, Resources
				.getString("messages.irda_device_error"));
	}

	private void showConnectTimeoutMessage() {
		JOptionPane.showMessageDialog(this, Resources
				.getString("messages.connection_timeout"));
	}

	/**
	 * Aktualisiert den View mit den Daten aus den Einstellungen
	 */
	final void updateView() {
		// Without settings only the no-data panel is shown. Otherwise the steps below fill every
		// widget and then rebuild the device layout.
		if (iv_settings != null) {
			// Metric? => metric
			if (iv_settings.getMetric()) {
				this.iv_rb_metrik.setSelected(true);
				units_mode = UNITS_MODE_METRIK;
				iv_ir_depth_limit.setParameters(5, 100, 5);
				iv_ir_tank_reserve.setParameters(20, 120, 5);
				iv_ir_tank_warning.setParameters(50, 200, 5);
			} else {
				iv_rb_imper.setSelected(true);
				units_mode = UNITS_MODE_IMPERIAL;
				iv_ir_depth_limit.setParameters(20, 330, 10);
				iv_ir_tank_reserve.setParameters(300, 1750, 50);
				iv_ir_tank_warning.setParameters(750, 2900, 50);
			}
			// Nitrox PPO2 ist immer gleich
			iv_dr_ppo_max.setParameters(1.0, 1.95, 0.05);

			// Critical value
			iv_dr_ppo_max.setCritical(1.61);

			// Button anzeigen
			iv_bt_save.setVisible(true);

			// ID
			final long summarize = TCUtils.getSumDeviceID(iv_settings
					.getDeviceID());
			// The device ID is followed by its checksum, padded to two digits. For example, ID
			// 12345 with sum 7 is shown as 1234507.
			iv_txt_id_value.setText(iv_settings.getDeviceID() + (summarize < 10 ? "0" : "") + summarize);
			iv_txt_hw_value.setText(iv_settings.get_hardware_version() + "");
			iv_txt_sw_value.setText(iv_settings.get_software_version() + "");
			iv_txt_dives_count_value.setText(iv_settings.get_total_number_dives() + "");
			iv_txt_dives_time_value.setText(UnitUtils.formatMinutes((int) iv_settings
					.get_time_counter()));
			// In pressure unit 1 the value is shown as a formatted number with its prefix.
			// Otherwise it is shown in mbar: if formatPressure returns 1.0, drucki is 0.980666 and
			// the text is "981mbar".
			double drucki = UnitUtils.formatPressure(iv_settings.getUnitPressure(),
					iv_settings.get_ambient_pressure()) * 0.980666;
			iv_txt_pressure_value.setText((iv_settings.getUnitPressure() == 1)?(UnitUtils.formatDouble(drucki) + UnitUtils
					.getPressurePrefix(iv_settings.getUnitPressure())):(Math.round(drucki*1000) + "mbar"));
			// A raw battery value of 32768 times 0.00152587890625 gives exactly 50 for the
			// display.
			iv_ad.setValue((int) Math.round(iv_settings.get_battery()
					* 0.00152587890625));

			// Sets selected temp scale & modus
			if (iv_settings.getCelsius()) {
				iv_rb_temp_c.setSelected(true);
			} else {
				iv_rb_temp_f.setSelected(true);
			}
			if (iv_settings.getAllarmsON()) {
				iv_rb_buzzer_on.setSelected(true);
			} else {
				iv_rb_buzzer_off.setSelected(true);
			}
			if (iv_settings.getGaugeModeON()) {
				iv_rb_depth_modus_on.setSelected(true);
			} else {
				iv_rb_depth_modus_off.setSelected(true);
			}

			// PPO2 immer in Druckeinheit 0
			iv_dr_ppo_max.setValue(UnitUtils.formatPressure(
					(byte) 0, iv_settings.getMaxPPO()));

			// The stored depth limit is converted to the settings' length unit and rounded to the
			// whole number the IntRadix holds.
			iv_ir_depth_limit.setValue(Math.round(UnitUtils.formatLength(
					iv_settings.getUnitLength(), iv_settings
							.get_max_depth_limit())));

			// The PPO2 unit label always uses pressure unit 0, the same unit used for its value
			// above.
			iv_txt_ppo_max_unit.setText(UnitUtils.getPressurePrefix((byte) 0));
			iv_txt_depth_limit_unit.setText(UnitUtils.getLengthPrefix(iv_settings
					.getUnitLength()));

			// If the duration is out of range, setSelectedIndex throws IllegalArgumentException,
			// which is ignored, and the old selection stays. A duration of 1 gives index -1, which
			// clears the selection, and setData then writes 1 back.
			try {
				iv_cb_display.setSelectedIndex(iv_settings
						.get_backlight_duration() - 2);
			} catch (Exception e) {
				/* Ungültigen Index ignorieren */
			}
			// Combo Reset einstellen
			setComboReset(iv_settings.get_reset_o2_mix());

			// SmartCom Only
			if (iv_settings instanceof SmartComSettings) {
				// The raw tank values are scaled before unit formatting: raw 10 times 7.8125
				// rounds to 78. The raw buzzer-off value is scaled the same way: raw 100 times
				// 0.244140625 rounds to 24.
				final SmartComSettings scs = ((SmartComSettings) iv_settings);
				// Sets rbt, sens, pressure... with magic double conversion

				iv_ir_tank_reserve.setValue((int) UnitUtils.formatPressure(this.iv_settings.getUnitPressure(),
						(int) Math.round(scs.get_tank_reserve_pressure()
								* 7.8125)));
				iv_ir_tank_warning.setValue((int) UnitUtils.formatPressure(this.iv_settings.getUnitPressure(),
						(int) Math.round(scs.get_tank_warning_pressure()
								* 7.8125)));
				iv_txt_rbt_alarm_off_field.setText(UnitUtils.formatStringLength(
								this.iv_settings.getUnitLength(),
								(int) Math.round(scs.get_buzzer_off()
										* 0.244140625)) + " "
						+ UnitUtils.getLengthPrefix(iv_settings.getUnitLength()));
				iv_txt_tank_reserve_unit.setText(UnitUtils.getPressurePrefix(iv_settings.getUnitPressure()));
				iv_txt_tank_warning_unit.setText(UnitUtils.getPressurePrefix(iv_settings.getUnitPressure()));
				// Turns the stored sensitivity into a slider step. setData uses
				// TCUtils.getWorkSensValue for the reverse.
				iv_sl_sens.setValue(TCUtils.getWorkSensStep(scs.get_work_sensitivity()));

			}
			// A device type with no case leaves the previous content of iv_pn_main in place.
			switch (iv_settings.getDeviceType()) {
				case TCUtils.DEVICE_TYPE_SMART_PRO:
					showSmartProPanel();
					break;
				case TCUtils.DEVICE_TYPE_ALADIN:
					showAladinPanel();
					break;
				case TCUtils.DEVICE_TYPE_SMART_COM:
					showSmartComPanel();
					break;
				case TCUtils.DEVICE_TYPE_SMART_TEC:
					showSmartTecPanel();
					break;
				case TCUtils.DEVICE_TYPE_SMART_Z:
					showSmartZPanel();
					break;
			}
			// A hidden dialog is shown. If it is already visible, it is shown again only when
			// JTrakConstants.getOS() returns 2.
			if (!this.isVisible()) {
				showDialog();
			} else {
				if (JTrakConstants.getOS() == 2) {
					showDialog();
				}
			}
		} else {
			showNoDataPanel();
		}
	}

	/**
	 * Rechnet die angezeigten Werte beim Wechsel der Einheiten um.
	 */
	public void rollView() {
		// Both pressure and length follow the single unit switch, so the new and old codes are the
		// same for each.
		int newMode = 0;
		int newUnitLength = 0;
		if (units_mode == UNITS_MODE_METRIK) {
			newMode = 0;
			newUnitLength = 0;
		} else {
			newMode = 1;
			newUnitLength = 1;
		}
		int oldMode = 0;
		int oldUnitLength = 0;
		if (old_units_mode == UNITS_MODE_METRIK) {
			oldMode = 0;
			oldUnitLength = 0;
		} else {
			oldMode = 1;
			oldUnitLength = 1;
		}

		// The ambient pressure is computed again from the stored raw value in the new unit, using
		// the same text rule as updateView.
		double drucki = UnitUtils.formatPressure((byte) newMode, this.iv_settings.get_ambient_pressure()) * 0.980666;
		iv_txt_pressure_value.setText((newMode == 1)?(UnitUtils.formatDouble(drucki)+UnitUtils
				.getPressurePrefix((byte)newMode)):(Math.round(drucki*1000) + "mbar"));

		iv_txt_depth_limit_unit.setText(UnitUtils.getLengthPrefix((byte) newUnitLength));

		// The current field value is read and converted before setParameters replaces the range,
		// so the conversion starts from what the user saw.
		int depthLimit = (int) Math.round(UnitUtils.convertLength(
				(byte) oldUnitLength, (byte) newUnitLength,
				this.iv_ir_depth_limit.getValue()));

		if (newUnitLength == 0) {
			iv_ir_depth_limit.setParameters(5, 100, 5);
		} else {
			iv_ir_depth_limit.setParameters(20, 330, 10);
		}
		iv_ir_depth_limit.setValue(depthLimit);

		// Only SmartComSettings have tank fields. Each value is converted the same way, read
		// before the range is changed and written back after it.
		if (this.iv_settings instanceof SmartComSettings) {
			SmartComSettings scs = (SmartComSettings)this.iv_settings;
			int reserve = (int) Math.round(UnitUtils.convertPressure(
					(byte) oldMode, (byte) newMode, this.iv_ir_tank_reserve
							.getValue()));
			if (newMode == 0) {

				iv_ir_tank_reserve.setParameters(20, 120, 5);
			} else {

				iv_ir_tank_reserve.setParameters(300, 1750, 50);
			}

			iv_ir_tank_reserve.setValue(reserve);

			int warning = (int) Math.round(UnitUtils.convertPressure(
					(byte) oldMode, (byte) newMode, this.iv_ir_tank_warning
							.getValue()));

			if (newMode == 0) {

				iv_ir_tank_warning.setParameters(50, 200, 5);
			} else {

				iv_ir_tank_warning.setParameters(750, 2900, 50);
			}

			iv_ir_tank_warning.setValue(warning);
			// The buzzer-off text is rebuilt from the stored raw value, not from the displayed
			// text, so switching units back and forth does not add up rounding errors.
			iv_txt_rbt_alarm_off_field.setText(UnitUtils.formatStringLength((byte) newUnitLength,
					(int) Math.round(scs.get_buzzer_off()
							* 0.244140625))
					+ " " + UnitUtils.getLengthPrefix((byte) newUnitLength));
			iv_txt_tank_reserve_unit.setText(UnitUtils.getPressurePrefix((byte) newMode));
			iv_txt_tank_warning_unit.setText(UnitUtils.getPressurePrefix((byte) newMode));

		}
	}

	/**
	 * Überträgt die Werte aus der GUI in die Einstellungen.
	 */
	public void setData() {
		// Copies the GUI values into iv_settings. Without loaded settings it does nothing.
		// saveSettings calls it right before the warning check.
		logger.debug("start");
		if (iv_settings != null) {

			if (iv_rb_metrik.isSelected()) {
				iv_settings.setMetric(true);
			} else {
				iv_settings.setMetric(false);
			}
			if (iv_rb_temp_c.isSelected()) {
				iv_settings.setCelsius(true);
			} else {
				iv_settings.setCelsius(false);
			}
			if (iv_rb_buzzer_on.isSelected()) {
				iv_settings.setAllarmsON(true);
			} else {
				iv_settings.setAllarmsON(false);
			}
			if (iv_rb_depth_modus_on.isSelected()) {
				iv_settings.setGaugeModeON(true);
			} else {
				iv_settings.setGaugeModeON(false);
			}

			// The int field value is turned into a string for the parser, which reads it in the
			// settings' own length unit.
			int depthLimit = UnitUtils.parseStringLength_1cm(
					iv_settings.getUnitLength(), ""
					+ iv_ir_depth_limit.getValue());
			iv_settings.set_max_depth_limit(depthLimit);

			// Adds back the offset of 2: "5 s" at index 3 is stored as 5.
			iv_settings.set_backlight_duration((short) (iv_cb_display
					.getSelectedIndex() + 2));

			if (this.iv_settings.getDeviceType() != TCUtils.DEVICE_TYPE_SMART_TEC) {
				// Skipped for the SmartTec case in updateView, whose PPO2 values are
				// set in the gas dialog instead. The field value is multiplied by 1000 and
				// truncated, so 1.5 becomes 1500.
				iv_settings.setMaxPPO((int) ((double) 1000 * iv_dr_ppo_max
						.getValue()));
			}
			// The "** h" entry is stored as 0, and setComboReset maps 0 back to it.
			iv_settings.set_reset_o2_mix((short) getComboReset());

			// SmartCom only
			if (iv_settings instanceof SmartComSettings) {
				SmartComSettings iv_scs = ((SmartComSettings) iv_settings);

				// Druckwerte immer in Druckeinheit 0 umrechnen, unabhängig vom Modus

				double conv = (double) 100 / (double) 12800;

				// conv is 1/128, so dividing by it multiplies by 128. A reserve that converts to
				// 50 in pressure unit 0 is stored as 6400.
				iv_scs.set_tank_reserve_pressure((int) Math.round((UnitUtils
						.convertPressure(this.iv_settings.getUnitPressure(), (byte) 0,
								this.iv_ir_tank_reserve.getValue()) / conv)));

				iv_scs.set_tank_warning_pressure((int) Math.round((UnitUtils
						.convertPressure(this.iv_settings.getUnitPressure(), (byte) 0,
								this.iv_ir_tank_warning.getValue()) / conv)));

				iv_scs.set_work_sensitivity(TCUtils.getWorkSensValue(iv_sl_sens
						.getValue()));
			}
		}
		logger.debug("end");
	}

	// Nötig da loadSettings durch Timer Thread läuft

	public void loadSettingsCallback(Object settings) {
		// Called from the transfer thread. A non-SmartSettings object fails the cast. Null is
		// stored as it is, and the next updateView then shows the no-data panel.
		this.iv_settings = (SmartSettings) settings;
	}

	/**
	 * Terminates the connection only while a load or save is running and a connection object
	 * exists. Otherwise the call does nothing.
	 */
	private void disconnect() {

		if (mode == MODE_LOAD || mode == MODE_SAVE) {
			if (iv_con != null) {
				iv_con.terminate();
			}
		}

	}

	/**
	 * Parses the leading number of the selected entry, for example "12 h" gives 12. Index 15 is
	 * skipped and gives 0, and a ParseException is printed and also gives 0.
	 */
	private int getComboReset() {

		final NumberFormat nf = Resources.getNumberFormat();
		int i = 0;
		// letzer Index gehört zu "**"
		if (iv_cb_reset.getSelectedIndex() != 15) {
			try {
				i = nf.parse((iv_cb_reset.getSelectedItem()).toString())
						.intValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return i;

	}

	/**
	 * The inverse of getComboReset for the listed hour values. Any other value, including 0,
	 * selects index 15.
	 */
	private void setComboReset(int i) {
		switch (i) {
			case 1:
				iv_cb_reset.setSelectedIndex(0);
				break;
			case 2:
				iv_cb_reset.setSelectedIndex(1);
				break;
			case 3:
				iv_cb_reset.setSelectedIndex(2);
				break;
			case 4:
				iv_cb_reset.setSelectedIndex(3);
				break;
			case 5:
				iv_cb_reset.setSelectedIndex(4);
				break;
			case 6:
				iv_cb_reset.setSelectedIndex(5);
				break;
			case 8:
				iv_cb_reset.setSelectedIndex(6);
				break;
			case 10:
				iv_cb_reset.setSelectedIndex(7);
				break;
			case 12:
				iv_cb_reset.setSelectedIndex(8);
				break;
			case 14:
				iv_cb_reset.setSelectedIndex(9);
				break;
			case 16:
				iv_cb_reset.setSelectedIndex(10);
				break;
			case 18:
				iv_cb_reset.setSelectedIndex(11);
				break;
			case 24:
				iv_cb_reset.setSelectedIndex(12);
				break;
			case 36:
				iv_cb_reset.setSelectedIndex(13);
				break;
			case 48:
				iv_cb_reset.setSelectedIndex(14);
				break;
			default:
				iv_cb_reset.setSelectedIndex(15);
				break;
		}
	}

	/**
	 * Zeigt den Dialog zentriert und modal an und wartet, bis er sichtbar ist.
	 */
	public void showDialog() {
		// Centers on the screen and makes the dialog modal, then shows it through a one-shot Swing
		// timer and blocks until it is visible.
		setLocationRelativeTo(null); // Am Bildschirm zentrieren
		setModal(true);
		// A javax.swing.Timer with delay 0 runs show() later on the event dispatch thread, not on
		// the calling thread.
		javax.swing.Timer showSettingsDialog = new javax.swing.Timer(0, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				show();
			}
		});
		showSettingsDialog.setRepeats(false);
		showSettingsDialog.start();
		// Polls every 100 ms. The loop only ends after the timer's show() has run on the event
		// dispatch thread, so this method must be called from another thread, as the transfer
		// tasks and main do.
		while (!isVisible()) {
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Opens the gas dialog only for the SmartTec device type. The cast relies on that type code
	 * coming with a SmartTecSettings object.
	 */
	private void showNitroxSettings() {
		if (iv_settings != null && iv_settings.getDeviceType() == TCUtils.DEVICE_TYPE_SMART_TEC) {
			// Show dialog
			new NitroxSettings(this, (SmartTecSettings) iv_settings);

		}
	}

	/**
	 * Callback Methode um Irda Verbindung abzubrechen
	 */

	public void progressCallback(Object source, Object param) {
		// Any callback from the progress dialog is treated as a cancel request, whatever its
		// source and parameter are.
		disconnect();

	}

	/**
	 * Shows the dialog with locally built sample settings, without any IrDA transfer. updateView
	 * calls showDialog from the main thread, which meets its precondition.
	 */
	public static void main(String[] args) {

		SmartSettingsDialog oc = new SmartSettingsDialog(new JFrame());
		SmartTecSettings set = new SmartTecSettings();
		set.set_backlight_duration((short) 4);
		set.set_work_sensitivity(4992);
		oc.loadSettingsCallback(set);

		oc.updateView();

	}

}
