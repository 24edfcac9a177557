/*
 * Builds the main window of a dive logbook: a table of the logbook's dives on the left and, on the
 * right, tabbed forms for the chosen dive's data, buddies, equipment, location, dive types and
 * activations, with a device-specific display and a profile chart. It observes the LogbuchManager
 * and reacts to its String messages in update(), mostly by calling updateDiveView(), which copies
 * the current dive's values into the widgets and keeps that dive in ivCurrentDive. Edits go back
 * through setData(), which parses every widget into ivCurrentDive, followed by a store on the
 * dive. Key and combo listeners raise the ivGuiEdited flag, and validateMask() offers to save
 * pending edits before the form is refilled, the logbook switches or the program exits. Menu items
 * and toolbar buttons start logbook management, import and export, time zone changes, settings
 * dialogs and an infrared download that runs on a timer thread.
 */
package de.dalsavik.jtrak.gui;

import de.dalsavik.jtrak.JTrakConstants;
import de.dalsavik.jtrak.gui.format.NumberDocument;
import de.dalsavik.jtrak.gui.format.TimeDocument;
import de.dalsavik.jtrak.gui.swing.FixedTextField;
import de.dalsavik.jtrak.local.LocalizedString;
import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.model.Activation;
import de.dalsavik.jtrak.model.DefaultProfile;
import de.dalsavik.jtrak.model.JTrakSettings;
import de.dalsavik.jtrak.model.LogbuchManager;
import de.dalsavik.jtrak.model.Partner;
import de.dalsavik.jtrak.model.Profile;
import de.dalsavik.jtrak.model.dive.CustomDive;
import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.model.dive.LoggedDive;
import de.dalsavik.jtrak.model.dive.SmartComDive;
import de.dalsavik.jtrak.model.dive.SmartProDive;
import de.dalsavik.jtrak.persistence.ie.AbstractFileFilter;
import de.dalsavik.jtrak.persistence.ie.dan.DANFilter;
import de.dalsavik.jtrak.persistence.ie.dan.DANWriter;
import de.dalsavik.jtrak.persistence.ie.excel.ExcelFilter;
import de.dalsavik.jtrak.persistence.ie.excel.ExcelWriter;
import de.dalsavik.jtrak.persistence.ie.ttce.TTCEFilter;
import de.dalsavik.jtrak.util.GUIUtils;
import de.dalsavik.jtrak.util.TCUtils;
import de.dalsavik.jtrak.util.UnitUtils;
import de.dalsavik.textfield.swing.JCalendarEntryLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * The constructor registers the frame with the manager, so every model notification arrives in
 * update() as a String message and is matched there.
 */
public class MainFrame extends JFrame implements Observer {

	private javax.swing.JButton iv_bt_dive_new;
	private javax.swing.JButton iv_bt_dive_del;
	private javax.swing.JButton iv_bt_ok;
	private javax.swing.JButton iv_bt_cancel;
	private javax.swing.JButton iv_bt_trash;
	private javax.swing.JButton iv_bt_auswertung;
	private javax.swing.JButton iv_bt_tabs;
	private javax.swing.JButton iv_bt_search;
	private javax.swing.JButton iv_bt_irda;
	private javax.swing.JButton iv_bt_settings;
	private javax.swing.JButton iv_bt_timezone;
	private javax.swing.JButton iv_bt_smart_settings;
	private javax.swing.JTabbedPane iv_tabs;

	private javax.swing.JMenuBar iv_menuBar;
	private javax.swing.JMenu iv_menu_logbook;
	private javax.swing.JMenu iv_menu_dive;
	private javax.swing.JMenu iv_menu_extras;
	private javax.swing.JMenu iv_menu_help;
	private javax.swing.JMenu iv_menu_logbook_open;

	private javax.swing.JMenuItem iv_mi_dive_new;
	private javax.swing.JMenuItem iv_mi_dive_delete;
	private javax.swing.JMenuItem iv_mi_computer_settings;
	private javax.swing.JMenuItem iv_mi_extras_options;
	private javax.swing.JMenuItem iv_mi_extras_timezone;
	private javax.swing.JMenuItem iv_mi_help_contents;
	private javax.swing.JMenuItem iv_mi_logbook_import;
	private javax.swing.JMenuItem iv_mi_logbook_export;
	private javax.swing.JMenuItem iv_mi_logbook_new;
	private javax.swing.JMenuItem iv_mi_logbook_delete;
	private javax.swing.JMenuItem iv_mi_logbook_rename;

	private javax.swing.JToolBar iv_toolBar;
	private javax.swing.JPanel iv_pn_left;
	private javax.swing.JPanel iv_pn_right;
	private javax.swing.JPanel iv_pn_buddy_comments;
	private javax.swing.JPanel iv_pn_eq_location;
	private javax.swing.JPanel iv_pn_type_act;
	private javax.swing.JPanel iv_pn_newpane;

	private javax.swing.JSplitPane iv_split;

	private de.dalsavik.jtrak.gui.LogbookTable iv_table;

	private javax.swing.JLabel iv_txt_location;
	/**
	 * Package-visible so the download code can reach it; update() hides it on each download
	 * outcome and the catch in reciveIrda() hides it when the download throws.
	 */
	IrDAProgressDialog iv_progress_dialog = null;
	/**
	 * A fresh dialog replaces this reference on every call to showComputerSettings(); nothing else
	 * reads it.
	 */
	private SmartSettingsDialog iv_smart_settings_dialog = null;
	/**
	 * Stays null until updateSmartDisplay() first picks a display, which is why
	 * repaintSmartDisplay() checks it before redrawing.
	 */
	private SmartDisplay currentSmartDisplay;

	/**
	 * Source of the current profile, the unit settings and the change notifications; every form
	 * value is read from or written to objects reached through it.
	 */
	LogbuchManager iv_manager;

	// Liste der Anzug Typen
	private Vector iv_Suits = new Vector();

	// Liste der Wetter Typen
	private Vector iv_Weathers = new Vector();

	// Liste der Bottle Typen
	private Vector iv_Bottles = new Vector();

	// Flag ob Änderungen am Gui gemacht wurden, einesetzen und auslesen über getter/setter
	// Funktionen.
	private boolean ivGuiEdited = false;
	/**
	 * The dive the form was last filled from; only updateDiveView() assigns it, while setData(),
	 * accept() and validateMask() read it. Because update() runs validateMask() before
	 * updateDiveView(), it still names the old dive when pending edits are saved on a dive change.
	 */
	private Dive ivCurrentDive = null;

	/** Grenzen das Hoe fälen */
	private final static String[] cvAltitudeFT = { "0..2800ft", "2800...5400ft", "5400..8700ft", "8700..13100ft", ">13100ft" };
	/**
	 * Both altitude lists have five entries in the same order, so the combo index stored as the
	 * dive's altitude class means the same band whichever length unit is shown; index 2 is
	 * "1650...2650m" in metres and "5400..8700ft" in feet.
	 */
	private final static String[] cvAltitudeM = { "0...850m", "850...1650m", "1650...2650m", "2650...4000m", ">4000m" };

	static Logger logger = Logger.getLogger(MainFrame.class);

	/**
	 * The order matters: the three value lists must exist before updateDiveView() fills the
	 * combos, the widgets must exist before addListeners() and updateLogbookMenu() touch them, and
	 * the frame registers as observer before the first fill so no later notification is missed.
	 * The window is sized, centred and shown only after all of that.
	 */
	public MainFrame(LogbuchManager aManager) {
		logger.debug("start");
		iv_manager = aManager;
		initSuitsList();
		initWeathersList();
		initBottleList();
		initComponents();
		addListeners();
		updateLogbookMenu();
		iv_manager.addObserver(this);
		updateProfileView();
		setSize(900, 650);
		setLocationRelativeTo(null);
		show();
		logger.debug("end");
	}

	/** Initialisert alle Standart Dialog Komponentes */
	private void initComponents() {

		Container c = getContentPane();
		iv_split = new JSplitPane();
		// The menu, toolbar and both panels are built before being placed, because the placement
		// code below only adds already created components.
		initJMenuBar();
		initToolBar();
		initLeftPanel();
		initRightPanel();
		// Needs iv_manager, which the constructor assigns before calling initComponents().
		initProgressDialog();

		// adding all components

		this.setJMenuBar(iv_menuBar);
		// The left panel holds the dive table, the right panel the forms for the dive chosen in
		// it.
		iv_split.add(iv_pn_left, JSplitPane.LEFT);
		iv_split.add(iv_pn_right, JSplitPane.RIGHT);

		// The content pane has two rows: the toolbar in row 0 with no vertical weight, and the
		// split pane in row 1 with weighty 1.0, so all extra height of the window goes to the
		// split pane.
		c.setLayout(new GridBagLayout());
		GridBagConstraints cc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0);
		c.add(iv_toolBar, cc);
		cc = new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
		c.add(iv_split, cc);

	}

	/**
	 * Builds four menus with localized titles; the Open submenu is created empty here and
	 * updateLogbookMenu() fills it with one entry per profile, rebuilding it whenever profiles
	 * change.
	 */
	private void initJMenuBar() {
		iv_menuBar = new javax.swing.JMenuBar();
		iv_menu_logbook = new JMenu(Resources.getString("mf.menu.logbook"));
		iv_menu_dive = new JMenu(Resources.getString("mf.menu.dive"));
		iv_menu_extras = new JMenu(Resources.getString("mf.menu.extras"));
		iv_menu_help = new JMenu(Resources.getString("mf.menu.help"));

		iv_mi_dive_new = new JMenuItem(Resources.getString("mf.menu.dive.new"));
		iv_mi_dive_delete = new JMenuItem(Resources.getString("mf.menu.dive.delete"));
		iv_mi_computer_settings = new JMenuItem(Resources.getString("mf.menu.computer.settings") + "...");

		iv_mi_extras_options = new JMenuItem(Resources.getString("mf.menu.extras.options") + "...");
		iv_mi_extras_timezone = new JMenuItem(Resources.getString("mf.menu.extras.timezone") + "...");
		iv_mi_help_contents = new JMenuItem(Resources.getString("mf.menu.help.contents"));

		iv_mi_logbook_import = new JMenuItem(Resources.getString("mf.menu.logbook.import") + "...");
		iv_mi_logbook_export = new JMenuItem(Resources.getString("mf.menu.logbook.export") + "...");
		iv_mi_logbook_new = new JMenuItem(Resources.getString("mf.menu.logbook.new") + "...");
		iv_mi_logbook_delete = new JMenuItem(Resources.getString("mf.menu.logbook.remove"));
		iv_menu_logbook_open = new JMenu(Resources.getString("mf.menu.logbook.open"));
		iv_mi_logbook_rename = new JMenuItem(Resources.getString("mf.menu.logbook.rename") + "...");

		iv_menu_dive.add(iv_mi_dive_new);
		iv_menu_dive.add(iv_mi_dive_delete);
		iv_menu_dive.add(new JSeparator());
		// The time zone item sits in the dive menu although it is created next to the extras
		// items; its action handler is attached in addListeners().
		iv_menu_dive.add(iv_mi_extras_timezone);

		iv_menu_extras.add(iv_mi_computer_settings);
		iv_menu_extras.add(new JSeparator());
		iv_menu_extras.add(iv_mi_extras_options);

		iv_menu_help.add(iv_mi_help_contents);

		iv_menu_logbook.add(iv_mi_logbook_new);
		iv_menu_logbook.add(iv_menu_logbook_open);
		iv_menu_logbook.add(iv_mi_logbook_delete);
		iv_menu_logbook.add(iv_mi_logbook_rename);
		iv_menu_logbook.add(new JSeparator());
		iv_menu_logbook.add(iv_mi_logbook_import);
		iv_menu_logbook.add(iv_mi_logbook_export);

		iv_menuBar.add(iv_menu_logbook);
		iv_menuBar.add(iv_menu_dive);
		iv_menuBar.add(iv_menu_extras);
		iv_menuBar.add(iv_menu_help);
	}

	/**
	 * The icon URLs are static fields declared at the end of the class; static initialisation runs
	 * before any instance exists, so they are already set here despite their position. Borders are
	 * hidden so only the icons show, and tool tips carry the localized action names.
	 */
	private void initToolBar() {
		iv_toolBar = new JToolBar();
		iv_bt_trash = new JButton(new ImageIcon(TRASH24_PICTURE_FILENAME));
		iv_bt_irda = new JButton(new ImageIcon(IRDA_PICTURE_FILENAME));
		iv_bt_settings = new JButton(new ImageIcon(SETTINGS_PICTURE_FILENAME));
		iv_bt_timezone = new JButton(new ImageIcon(TIMEZONE_PICTURE_FILENAME));
		iv_bt_smart_settings = new JButton(new ImageIcon(SMARTSETTINGS_PICTURE_FILENAME));
		iv_bt_irda.setBorderPainted(false);
		iv_bt_trash.setBorderPainted(false);
		iv_bt_timezone.setBorderPainted(false);
		iv_bt_settings.setBorderPainted(false);
		iv_bt_smart_settings.setBorderPainted(false);
		iv_bt_irda.setToolTipText(Resources.getString("mf.download"));
		iv_bt_trash.setToolTipText(Resources.getString("mf.delete_dive"));
		iv_bt_timezone.setToolTipText(Resources.getString("mf.menu.extras.timezone"));
		iv_bt_settings.setToolTipText(Resources.getString("mf.menu.extras.options"));
		iv_bt_smart_settings.setToolTipText(Resources.getString("mf.menu.computer.settings"));

		iv_toolBar.add(iv_bt_irda);
		iv_toolBar.add(iv_bt_smart_settings);
		iv_toolBar.add(iv_bt_timezone);
		iv_toolBar.add(iv_bt_settings);
		iv_toolBar.add(iv_bt_trash);
		// A non-floatable toolbar stays in row 0 of the content pane.
		iv_toolBar.setFloatable(false);
	}

	/**
	 * Builds the dive list with the new and delete buttons under it.
	 */
	private void initLeftPanel() {
		JScrollPane jscrlp_table = new JScrollPane();
		iv_pn_left = new JPanel(new GridBagLayout());
		GridBagConstraints cc;

		iv_bt_dive_new = new JButton(Resources.getString("mf.buttons.new"));
		iv_bt_dive_del = new JButton(Resources.getString("mf.buttons.delete"));

		iv_table = new LogbookTable();
		// With auto-resize off the columns keep their own widths, and the always-present
		// horizontal scrollbar lets the user scroll to columns that do not fit the narrow panel.
		iv_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jscrlp_table.setPreferredSize(new Dimension(150, 500));
		jscrlp_table.setViewportView(iv_table);
		jscrlp_table.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		jscrlp_table.getViewport().setBackground(Color.WHITE);
		// The table spans rows 0 to 9 and both columns with full weight, so it takes all extra
		// space; the two buttons share row 11 side by side with equal horizontal weight.
		cc = new GridBagConstraints(0, 0, 2, 10, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
		iv_pn_left.add(jscrlp_table, cc);
		cc = new GridBagConstraints(0, 11, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10),
				0, 0);
		iv_pn_left.add(iv_bt_dive_new, cc);
		cc = new GridBagConstraints(1, 11, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10),
				0, 0);
		iv_pn_left.add(iv_bt_dive_del, cc);
	}

	/**
	 * Builds the header row, the tabbed form and the save and cancel buttons of the right-hand
	 * panel.
	 */
	private void initRightPanel() {
		GridBagConstraints cc;
		JPanel jp_tabs = new JPanel(new BorderLayout());
		iv_pn_right = new JPanel(new GridBagLayout());
		iv_txt_location = new JLabel("location");
		el_cef_date = new JCalendarEntryLabel(Resources.getLocale());

		iv_bt_ok = new JButton(Resources.getString("mf.buttons.save"));
		iv_bt_cancel = new JButton(Resources.getString("mf.buttons.cancel"));

		// The text set here is replaced by updateDiveView() with the display name of the current
		// dive's time zone.
		el_txt_timezone = new JLabel("Berlin/Europe");
		iv_tabs = new JTabbedPane();
		iv_bt_ok.setSelected(true);

		// The date label, the location label and the time zone label all sit in row 0: the date
		// anchored west in column 0, the location centred across all four columns and the time
		// zone anchored east in columns 2 and 3.
		cc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_right.add(el_cef_date, cc);
		cc = new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_right.add(iv_txt_location, cc);
		cc = new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_right.add(el_txt_timezone, cc);
		// Save and cancel sit in row 2 under the tabs, pushed to the right corner; only the save
		// button gets horizontal weight, which keeps the pair right-aligned.
		cc = new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_right.add(iv_bt_ok, cc);
		cc = new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_right.add(iv_bt_cancel, cc);

		// Each tab panel is created before it is added; the order of the adds fixes the tab order,
		// with dive data first and types and activations last.
		initDiveDataPane();
		initBuddyPane();
		initEquipmentLocationPane();
		initTypeActivationPane();
		iv_tabs.add(iv_pn_newpane, Resources.getString("mf.tabs.dive_data"));
		iv_tabs.add(iv_pn_buddy_comments, Resources.getString("mf.tabs.buddy_comments"));
		iv_tabs.add(iv_pn_eq_location, Resources.getString("mf.tabs.equipment_location"));
		iv_tabs.add(iv_pn_type_act, Resources.getString("mf.tabs.type_activations"));
		jp_tabs.add(iv_tabs, BorderLayout.CENTER);
		cc = new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		iv_pn_right.add(jp_tabs, cc);

	}

	private javax.swing.JLabel bc_txt_buddy_all;
	private javax.swing.JLabel bc_txt_buddy_select;
	private javax.swing.JLabel bc_txt_comments;
	private javax.swing.JList bc_l_buddy_all;
	private javax.swing.JList bc_l_buddy_select;
	private javax.swing.JTextArea bc_ta_comments;

	private javax.swing.JButton bc_bt_add;
	private javax.swing.JButton bc_bt_del;
	private javax.swing.JButton bc_bt_new;
	private javax.swing.JButton bc_bt_remove;

	/**
	 * Builds the buddy tab: a list of all known buddies, a list of the buddies chosen for this
	 * dive, the move and edit buttons between them and a comments area. The initial list contents
	 * are replaced with DynamicListModel instances by updateDiveView(); the button handlers cast
	 * the list models to DynamicListModel, which holds only after such a fill.
	 */
	private void initBuddyPane() {
		JScrollPane jsc_buddy_all = new JScrollPane();
		JScrollPane jsc_buddy_select = new JScrollPane();
		JScrollPane jsc_comments = new JScrollPane();
		iv_pn_buddy_comments = new JPanel(new GridBagLayout());
		GridBagConstraints cc;

		bc_bt_add = new JButton(Resources.getString("mf.buttons.add") + " ->");
		bc_bt_del = new JButton(Resources.getString("mf.buttons.delete") + " <-");
		bc_bt_new = new JButton(Resources.getString("mf.buttons.new"));
		bc_bt_remove = new JButton(Resources.getString("mf.buttons.remove"));
		bc_txt_buddy_all = new JLabel(Resources.getString("mf.txt.buddy") + ":");
		bc_txt_buddy_select = new JLabel(Resources.getString("mf.txt.selected") + ":");
		bc_txt_comments = new JLabel(Resources.getString("mf.txt.comments") + ":");
		bc_l_buddy_all = new JList(new String[] { "buddy 1", "buddy 2" });
		bc_l_buddy_select = new JList(new String[] { "buddy 3", "buddy 4" });
		bc_ta_comments = new JTextArea("comments");
		Insets in = new Insets(5, 5, 5, 5);

		// A fixed cell width keeps both lists 200 pixels wide whatever names they hold.
		bc_l_buddy_all.setFixedCellWidth(200);
		bc_l_buddy_select.setFixedCellWidth(200);

		jsc_buddy_all.setViewportView(bc_l_buddy_all);
		jsc_buddy_select.setViewportView(bc_l_buddy_select);
		jsc_comments.setViewportView(bc_ta_comments);
		bc_bt_remove.setIcon(new ImageIcon(TRASH16_PICTURE_FILENAME));
		bc_bt_remove.setFont(bc_bt_remove.getFont().deriveFont(13f));

		cc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_buddy_comments.add(bc_txt_buddy_all, cc);
		cc = new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_buddy_comments.add(bc_txt_buddy_select, cc);
		// Both lists span rows 1 to 4 with full weight, and the four buttons take column 1 in
		// those same rows, so they stand between the lists.
		cc = new GridBagConstraints(0, 1, 1, 4, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, in, 0, 0);
		iv_pn_buddy_comments.add(jsc_buddy_all, cc);
		cc = new GridBagConstraints(2, 1, 1, 4, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, in, 0, 0);
		iv_pn_buddy_comments.add(jsc_buddy_select, cc);
		// The comments area spans all three columns in row 6 with half the vertical weight of the
		// lists above it.
		cc = new GridBagConstraints(0, 6, 3, 1, 0.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, in, 0, 0);
		iv_pn_buddy_comments.add(jsc_comments, cc);

		cc = new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_buddy_comments.add(bc_bt_add, cc);
		cc = new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_buddy_comments.add(bc_bt_del, cc);
		cc = new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_buddy_comments.add(bc_bt_new, cc);
		cc = new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_buddy_comments.add(bc_bt_remove, cc);
		cc = new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_buddy_comments.add(bc_txt_comments, cc);
	}

	private javax.swing.JLabel el_txt_equipment;
	private javax.swing.JLabel el_txt_location;
	private javax.swing.JLabel el_txt_computer;
	private javax.swing.JLabel el_txt_tank_data;
	private javax.swing.JLabel el_txt_volume;
	private javax.swing.JLabel el_txt_tank_start;
	private javax.swing.JLabel el_txt_tank_end;
	private javax.swing.JLabel el_txt_consumption;
	private javax.swing.JLabel el_txt_place;
	private javax.swing.JLabel el_txt_country;
	private javax.swing.JLabel el_txt_weather;
	private javax.swing.JLabel el_txt_suite;
	private javax.swing.JLabel el_txt_air_temp;
	private javax.swing.JLabel el_txt_weight;
	private javax.swing.JLabel el_txt_visibility;
	private javax.swing.JLabel el_txt_water_max_temp;
	private javax.swing.JLabel el_txt_water_min_temp;
	private javax.swing.JLabel el_txt_bottle;
	private javax.swing.JLabel el_txt_water;
	private javax.swing.JLabel el_txt_o2;
	private javax.swing.JLabel el_txt_date;
	private javax.swing.JLabel el_txt_volume_unit;
	private javax.swing.JLabel el_txt_tank_start_unit;
	private javax.swing.JLabel el_txt_tank_end_unit;
	private javax.swing.JLabel el_txt_consumption_unit;
	private javax.swing.JLabel el_txt_air_temp_unit;
	private javax.swing.JLabel el_txt_weight_unit;
	private javax.swing.JLabel el_txt_visibility_unit;
	private javax.swing.JLabel el_txt_water_max_temp_unit;
	private javax.swing.JLabel el_txt_water_min_temp_unit;
	private javax.swing.JLabel el_txt_o2_unit;
	private javax.swing.JLabel el_txt_timezone;

	private FixedTextField el_tf_volume;
	private FixedTextField el_tf_tank_start;
	private FixedTextField el_tf_tank_end;
	private FixedTextField el_tf_consumption;
	private FixedTextField el_tf_air_temp;
	private FixedTextField el_tf_weight;
	private FixedTextField el_tf_visibility;
	private FixedTextField el_tf_water_max_temp;
	private FixedTextField el_tf_water_min_temp;
	private FixedTextField el_tf_o2;

	private javax.swing.JComboBox el_cb_computer;
	private javax.swing.JComboBox el_cb_place;
	private javax.swing.JComboBox el_cb_country;
	private javax.swing.JComboBox el_cb_suite;
	private javax.swing.JComboBox el_cb_weather;
	private javax.swing.JComboBox el_cb_bottle;

	private javax.swing.JPanel el_pn_tank;
	private javax.swing.JPanel el_pn_location;
	private javax.swing.JPanel el_pn_equipment;
	private javax.swing.JPanel el_pn_water;
	private javax.swing.JPanel el_pn_oxigen;

	private javax.swing.JButton el_bt_erweitert;
	private de.dalsavik.textfield.swing.JCalendarEntryLabel el_cef_date;

	/**
	 * Builds the equipment and location tab as one grid with three sections headed by a label and
	 * a separator: equipment from row 2, location from row 7 and water from row 10.
	 */
	private void initEquipmentLocationPane() {
		JPanel jspace1, jspace2, jspace3;
		iv_pn_eq_location = new JPanel(new GridBagLayout());
		GridBagConstraints cc;
		el_txt_date = new JLabel(Resources.getString("mf.txt.date") + ":");
		el_txt_equipment = new JLabel(Resources.getString("mf.txt.equipment"));
		el_txt_location = new JLabel(Resources.getString("mf.txt.location"));
		el_tf_visibility = new FixedTextField();
		el_txt_place = new JLabel(Resources.getString("mf.txt.place") + ":");
		el_txt_country = new JLabel(Resources.getString("mf.txt.country") + ":");
		el_cb_place = new JComboBox(new String[] { "place" });
		el_cb_country = new JComboBox(new String[] { "country" });
		el_txt_weather = new JLabel(Resources.getString("mf.txt.weather") + ":");
		el_txt_air_temp = new JLabel(Resources.getString("mf.txt.air_temp") + ":");
		el_tf_air_temp = new FixedTextField();
		el_txt_air_temp_unit = new JLabel("C'");

		el_cb_weather = new JComboBox(new String[] { "w" });
		el_txt_visibility = new JLabel(Resources.getString("mf.txt.visibility") + ":");
		el_txt_water_min_temp = new JLabel(Resources.getString("mf.txt.min_temp") + ":");
		el_txt_water_max_temp = new JLabel(Resources.getString("mf.txt.max_temp") + ":");
		el_tf_visibility = new FixedTextField();
		el_txt_visibility_unit = new JLabel("m");
		el_tf_water_min_temp = new FixedTextField();
		el_txt_water_min_temp_unit = new JLabel("C'");
		el_tf_water_max_temp = new FixedTextField();
		el_txt_water_max_temp_unit = new JLabel("C'");
		el_txt_water = new JLabel(Resources.getString("mf.txt.water"));
		el_txt_o2 = new JLabel(Resources.getString("mf.txt.o2") + ":");
		el_tf_o2 = new FixedTextField();
		el_txt_o2_unit = new JLabel("%");
		el_txt_volume = new JLabel(Resources.getString("mf.txt.tank_volume") + ":");
		el_txt_tank_start = new JLabel(Resources.getString("mf.txt.start_pressure") + ":");
		el_txt_tank_end = new JLabel(Resources.getString("mf.txt.end_pressure") + ":");
		el_txt_consumption = new JLabel(Resources.getString("mf.txt.consumption") + ":");
		el_txt_bottle = new JLabel(Resources.getString("mf.txt.bottle") + " (1):");

		el_tf_volume = new FixedTextField();
		el_txt_volume_unit = new JLabel("Liter");
		el_tf_tank_start = new FixedTextField();
		el_txt_tank_start_unit = new JLabel("bar");
		el_tf_tank_end = new FixedTextField();
		el_txt_tank_end_unit = new JLabel("bar");
		el_tf_consumption = new FixedTextField();
		el_txt_consumption_unit = new JLabel("bar");
		el_cb_bottle = new JComboBox(new String[] { "Steel", "Alu" });
		el_txt_suite = new JLabel(Resources.getString("mf.txt.suit") + ":");
		el_cb_suite = new JComboBox(new String[] { "shorty" });

		// The position of each entry is its device index: getSelectedDevice() and the switch in
		// updateDiveView() map device codes to positions 0 to 5 in this order, so adding or
		// reordering an entry needs both switches changed.
		el_cb_computer = new JComboBox(new String[] { "SmartPRO", "SmartCOM", "SmartZ", "SmartTEC", "Aladin Prime/Tec", Resources.getString("mf.cb.computer.other") });
		el_txt_computer = new JLabel(Resources.getString("mf.txt.computer") + ":");
		el_tf_weight = new FixedTextField();
		el_txt_weight_unit = new JLabel("Kg");
		el_txt_weight = new JLabel(Resources.getString("mf.txt.weight") + ":");
		el_bt_erweitert = new JButton(Resources.getString("mf.txt.advanced") + "...");

		Insets in = new Insets(8, 5, 5, 5);
		Insets inl = new Insets(8, 0, 5, 5);
		Insets inb = new Insets(8, 5, 0, 5);

		// The consumption field is read-only because updateDiveView() derives it as start pressure
		// minus end pressure, and setData() never reads it back.
		el_tf_consumption.setEditable(false);

		// Place and country accept typed text; setData() takes getSelectedItem().toString(), so a
		// newly typed name is stored as it stands.
		el_cb_place.setEditable(true);
		el_cb_country.setEditable(true);

		// NumberDocument restricts what the numeric fields accept; the three temperature fields
		// get the NumberDocument(true) form while all other numeric fields use the no-argument
		// form.
		el_tf_weight.setDocument(new NumberDocument());
		el_tf_consumption.setDocument(new NumberDocument());
		el_tf_tank_start.setDocument(new NumberDocument());
		el_tf_tank_end.setDocument(new NumberDocument());
		el_tf_volume.setDocument(new NumberDocument());
		el_tf_o2.setDocument(new NumberDocument());
		el_tf_water_min_temp.setDocument(new NumberDocument(true));
		el_tf_water_max_temp.setDocument(new NumberDocument(true));
		el_tf_air_temp.setDocument(new NumberDocument(true));
		el_tf_visibility.setDocument(new NumberDocument());

		// fixe label breiten...
		Dimension d = new Dimension(40, 1);
		// Three empty 40-pixel panels in row 12, placed in columns 1, 4 and 7, give those value
		// columns a minimum width so the grid does not collapse when the fields are narrow.
		jspace1 = new JPanel();
		jspace2 = new JPanel();
		jspace3 = new JPanel();
		jspace1.setPreferredSize(d);
		jspace2.setPreferredSize(d);
		jspace3.setPreferredSize(d);

		// adding all components
		cc = new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_eq_location.add(el_txt_equipment, cc);
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so each section separator runs from
		// column 1 to the end of its row.
		cc = new GridBagConstraints(1, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_eq_location.add(new JSeparator(SwingConstants.HORIZONTAL), cc);

		cc = new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_eq_location.add(el_txt_suite, cc);
		cc = new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, inb, 0, 0);
		iv_pn_eq_location.add(el_cb_suite, cc);

		cc = new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_eq_location.add(el_txt_computer, cc);
		cc = new GridBagConstraints(4, 3, 2, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, inb, 0, 0);
		iv_pn_eq_location.add(el_cb_computer, cc);

		cc = new GridBagConstraints(6, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_eq_location.add(el_txt_weight, cc);
		cc = new GridBagConstraints(7, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_eq_location.add(el_tf_weight, cc);

		// The advanced button opens the extra equipment dialog through openBottleExtra(), which
		// saves the form first.
		cc = new GridBagConstraints(7, 6, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, inb, 0, 0);
		iv_pn_eq_location.add(el_bt_erweitert, cc);

		cc = new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_eq_location.add(el_txt_bottle, cc);
		cc = new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, inb, 0, 0);
		iv_pn_eq_location.add(el_cb_bottle, cc);
		cc = new GridBagConstraints(6, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_eq_location.add(el_txt_volume, cc);
		cc = new GridBagConstraints(7, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_eq_location.add(el_tf_volume, cc);
		cc = new GridBagConstraints(8, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, inl, 0, 0);
		iv_pn_eq_location.add(el_txt_volume_unit, cc);

		cc = new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_eq_location.add(el_txt_tank_start, cc);
		cc = new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_eq_location.add(el_tf_tank_start, cc);
		cc = new GridBagConstraints(5, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, inl, 0, 0);
		iv_pn_eq_location.add(el_txt_tank_start_unit, cc);

		cc = new GridBagConstraints(6, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_eq_location.add(el_txt_o2, cc);
		cc = new GridBagConstraints(7, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_eq_location.add(el_tf_o2, cc);
		cc = new GridBagConstraints(8, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, inl, 0, 0);
		iv_pn_eq_location.add(el_txt_o2_unit, cc);

		cc = new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_eq_location.add(el_txt_tank_end, cc);
		cc = new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_eq_location.add(el_tf_tank_end, cc);
		cc = new GridBagConstraints(5, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, inl, 0, 0);
		iv_pn_eq_location.add(el_txt_tank_end_unit, cc);

		cc = new GridBagConstraints(8, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, inl, 0, 0);
		iv_pn_eq_location.add(el_txt_weight_unit, cc);

		cc = new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_eq_location.add(el_txt_consumption, cc);
		cc = new GridBagConstraints(4, 6, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_eq_location.add(el_tf_consumption, cc);
		cc = new GridBagConstraints(5, 6, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, inl, 0, 0);
		iv_pn_eq_location.add(el_txt_consumption_unit, cc);

		cc = new GridBagConstraints(0, 7, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_eq_location.add(el_txt_location, cc);
		cc = new GridBagConstraints(1, 7, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_eq_location.add(new JSeparator(SwingConstants.HORIZONTAL), cc);

		cc = new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_eq_location.add(el_txt_country, cc);
		cc = new GridBagConstraints(1, 8, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, inb, 0, 0);
		iv_pn_eq_location.add(el_cb_country, cc);

		cc = new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_eq_location.add(el_txt_place, cc);
		cc = new GridBagConstraints(4, 8, 3, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, inb, 0, 0);
		iv_pn_eq_location.add(el_cb_place, cc);

		cc = new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_eq_location.add(el_txt_weather, cc);
		cc = new GridBagConstraints(1, 9, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, inb, 0, 0);
		iv_pn_eq_location.add(el_cb_weather, cc);

		cc = new GridBagConstraints(3, 9, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_eq_location.add(el_txt_air_temp, cc);
		cc = new GridBagConstraints(4, 9, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_eq_location.add(el_tf_air_temp, cc);
		cc = new GridBagConstraints(5, 9, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, inl, 0, 0);
		iv_pn_eq_location.add(el_txt_air_temp_unit, cc);

		cc = new GridBagConstraints(0, 10, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_eq_location.add(el_txt_water, cc);
		cc = new GridBagConstraints(1, 10, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_eq_location.add(new JSeparator(SwingConstants.HORIZONTAL), cc);

		cc = new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_eq_location.add(el_txt_water_max_temp, cc);
		cc = new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_eq_location.add(el_tf_water_max_temp, cc);
		cc = new GridBagConstraints(2, 11, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, inl, 0, 0);
		iv_pn_eq_location.add(el_txt_water_max_temp_unit, cc);

		cc = new GridBagConstraints(3, 11, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_eq_location.add(el_txt_water_min_temp, cc);
		cc = new GridBagConstraints(4, 11, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_eq_location.add(el_tf_water_min_temp, cc);
		cc = new GridBagConstraints(5, 11, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, inl, 0, 0);
		iv_pn_eq_location.add(el_txt_water_min_temp_unit, cc);

		cc = new GridBagConstraints(6, 11, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_eq_location.add(el_txt_visibility, cc);
		cc = new GridBagConstraints(7, 11, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_eq_location.add(el_tf_visibility, cc);
		cc = new GridBagConstraints(8, 11, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, inl, 0, 0);
		iv_pn_eq_location.add(el_txt_visibility_unit, cc);

		cc = new GridBagConstraints(1, 12, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
		iv_pn_eq_location.add(jspace1, cc);

		cc = new GridBagConstraints(4, 12, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
		iv_pn_eq_location.add(jspace2, cc);

		// Only the last spacer has vertical weight, so it absorbs spare height below the water row
		// together with the weighted section labels.
		cc = new GridBagConstraints(7, 12, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
		iv_pn_eq_location.add(jspace3, cc);

	}

	private javax.swing.JLabel ta_txt_type_all;
	private javax.swing.JLabel ta_txt_type_selected;
	private javax.swing.JLabel ta_txt_act_all;
	private javax.swing.JLabel ta_txt_act_selected;
	private javax.swing.JList ta_l_type_all;
	private javax.swing.JList ta_l_type_selected;
	private javax.swing.JList ta_l_act_all;
	private javax.swing.JList ta_l_act_selected;

	private javax.swing.JButton ta_bt_type_add;
	private javax.swing.JButton ta_bt_type_del;
	private javax.swing.JButton ta_bt_type_new;
	private javax.swing.JButton ta_bt_type_remove;
	private javax.swing.JButton ta_bt_act_add;
	private javax.swing.JButton ta_bt_act_del;
	private javax.swing.JButton ta_bt_act_new;
	private javax.swing.JButton ta_bt_act_remove;

	/**
	 * Builds the types and activations tab as two stacked pairs of lists, each pair with add,
	 * delete, new and remove buttons between them. As with the buddy lists, the initial list
	 * contents are replaced by DynamicListModel instances in updateDiveView().
	 */
	private void initTypeActivationPane() {
		JScrollPane jsc_type_all = new JScrollPane();
		JScrollPane jsc_type_selected = new JScrollPane();
		JScrollPane jsc_act_all = new JScrollPane();
		JScrollPane jsc_act_selected = new JScrollPane();
		iv_pn_type_act = new JPanel(new GridBagLayout());
		GridBagConstraints cc;

		ta_txt_type_all = new JLabel(Resources.getString("mf.txt.type") + ":");
		ta_txt_type_selected = new JLabel(Resources.getString("mf.txt.selected") + ":");
		ta_txt_act_all = new JLabel(Resources.getString("mf.txt.activation") + ":");
		// The label over the selected activations list is created with empty text.
		ta_txt_act_selected = new JLabel("");
		ta_l_type_all = new JList(new String[] { "type 1" });
		ta_l_type_selected = new JList(new String[] { "type 2" });
		ta_l_act_all = new JList(new String[] { "activation 1" });
		ta_l_act_selected = new JList(new String[] { "activation 2" });
		ta_bt_type_add = new JButton(Resources.getString("mf.buttons.add") + " ->");
		ta_bt_type_del = new JButton(Resources.getString("mf.buttons.delete") + " <-");
		ta_bt_type_new = new JButton(Resources.getString("mf.buttons.new"));
		ta_bt_type_remove = new JButton(Resources.getString("mf.buttons.remove"));
		ta_bt_act_add = new JButton(Resources.getString("mf.buttons.add") + " ->");
		ta_bt_act_del = new JButton(Resources.getString("mf.buttons.delete") + " <-");
		ta_bt_act_new = new JButton(Resources.getString("mf.buttons.new"));
		ta_bt_act_remove = new JButton(Resources.getString("mf.buttons.remove"));
		Insets in = new Insets(5, 5, 5, 5);

		// All four lists get the same fixed 200-pixel cell width, so the two pairs line up.
		ta_l_type_all.setFixedCellWidth(200);
		ta_l_type_selected.setFixedCellWidth(200);
		ta_l_act_all.setFixedCellWidth(200);
		ta_l_act_selected.setFixedCellWidth(200);

		jsc_type_all.setViewportView(ta_l_type_all);
		jsc_type_selected.setViewportView(ta_l_type_selected);
		jsc_act_all.setViewportView(ta_l_act_all);
		jsc_act_selected.setViewportView(ta_l_act_selected);

		ta_bt_type_remove.setIcon(new ImageIcon(TRASH16_PICTURE_FILENAME));
		ta_bt_act_remove.setIcon(new ImageIcon(TRASH16_PICTURE_FILENAME));

		ta_bt_type_remove.setFont(ta_bt_type_remove.getFont().deriveFont(13f));
		ta_bt_act_remove.setFont(ta_bt_act_remove.getFont().deriveFont(13f));

		cc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_type_act.add(ta_txt_type_all, cc);
		cc = new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_type_act.add(ta_txt_type_selected, cc);
		cc = new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_type_act.add(ta_txt_act_all, cc);
		cc = new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, in, 0, 0);
		iv_pn_type_act.add(ta_txt_act_selected, cc);

		cc = new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_type_act.add(ta_bt_type_add, cc);
		cc = new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_type_act.add(ta_bt_type_del, cc);
		cc = new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_type_act.add(ta_bt_type_new, cc);
		// The remove buttons carry vertical weight and a SOUTH anchor, which pushes each of them
		// to the bottom of its group of rows.
		cc = new GridBagConstraints(1, 4, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_type_act.add(ta_bt_type_remove, cc);

		cc = new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_type_act.add(ta_bt_act_add, cc);
		cc = new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_type_act.add(ta_bt_act_del, cc);
		cc = new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_type_act.add(ta_bt_act_new, cc);
		cc = new GridBagConstraints(1, 9, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, in, 0, 0);
		iv_pn_type_act.add(ta_bt_act_remove, cc);

		// The type lists span rows 1 to 4 and the activation lists rows 6 to 9, matching the rows
		// of their button columns.
		cc = new GridBagConstraints(0, 1, 1, 4, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, in, 0, 0);
		iv_pn_type_act.add(jsc_type_all, cc);
		cc = new GridBagConstraints(2, 1, 1, 4, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, in, 0, 0);
		iv_pn_type_act.add(jsc_type_selected, cc);
		cc = new GridBagConstraints(0, 6, 1, 4, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, in, 0, 0);
		iv_pn_type_act.add(jsc_act_all, cc);
		cc = new GridBagConstraints(2, 6, 1, 4, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, in, 0, 0);
		iv_pn_type_act.add(jsc_act_selected, cc);
	}

	/** für die Smart Computer Relevanten Infos */
	private void initDiveDataPane() {
		// The dive data tab puts the options grid at the top, the profile chart in the centre and
		// the device displays on the right.
		iv_pn_newpane = new JPanel(new BorderLayout());

		dd_smartComDisplay = new SmartComDisplay(iv_manager);
		dd_smartProDisplay = new SmartProDisplay(iv_manager);
		dd_smartZDisplay = new SmartZDisplay(iv_manager);
		dd_smartTecDisplay = new SmartTecDisplay(iv_manager);
		dd_otherDisplay = new OtherDisplay(iv_manager);
		dd_pn_bp = new JPanel(new BorderLayout());

		// All six device displays live in one vertical toolbar; updateSmartDisplay() hides all of
		// them and then shows only the one that fits the current dive's device type.
		dd_toolbar = new JToolBar(JToolBar.VERTICAL);
		dd_aladinDisplay = new AladinDisplay(iv_manager);

		dd_toolbar.add(dd_smartProDisplay);
		dd_toolbar.add(dd_smartComDisplay);
		dd_toolbar.add(dd_smartZDisplay);
		dd_toolbar.add(dd_smartTecDisplay);
		dd_toolbar.add(dd_aladinDisplay);
		dd_toolbar.add(dd_otherDisplay);

		dd_smartProDisplay.setVisible(false);
		dd_smartComDisplay.setVisible(false);
		dd_smartTecDisplay.setVisible(false);
		dd_smartZDisplay.setVisible(false);
		dd_aladinDisplay.setVisible(false);
		dd_otherDisplay.setVisible(false);

		// The profile chart and the options panel must exist before they are added to the tab
		// panel below.
		initProfileGroupPane();
		initOptionsPane();

		iv_pn_newpane.add(dd_pn_profile, BorderLayout.CENTER);
		iv_pn_newpane.add(dd_pn_options, BorderLayout.NORTH);
		iv_pn_newpane.add(dd_pn_bp, BorderLayout.EAST);
		// BEFORE_FIRST_LINE is the same position as PAGE_START, so the toolbar sits at the top of
		// the right-hand column.
		dd_pn_bp.add(dd_toolbar, BorderLayout.BEFORE_FIRST_LINE);

	}

	/** für das Profil in der DiveDataPane */
	private void initProfileGroupPane() {
		// The chart is built with the manager and receives no dive here; it is only repainted from
		// update() on DIVE_POSITION_CHANGED.
		dd_pn_profile = new JPanel(new BorderLayout());
		dd_profileMainChart = new ProfileMainChart(iv_manager);

		dd_pn_profile.add(dd_profileMainChart, BorderLayout.CENTER);
		dd_pn_profile.setBorder(BorderFactory.createTitledBorder(Resources.getString("mf.txt.profile")));
	}

	private javax.swing.JLabel dd_txt_altitude;
	private javax.swing.JLabel dd_txt_level;
	private javax.swing.JLabel dd_txt_interval;
	private javax.swing.JLabel dd_txt_saturation;
	private javax.swing.JLabel dd_txt_start;
	private javax.swing.JLabel dd_txt_duration;
	private javax.swing.JLabel dd_txt_max_depth;
	private javax.swing.JLabel dd_txt_max_depth_unit;
	private javax.swing.JLabel dd_txt_end;
	private FixedTextField dd_tf_level;
	private FixedTextField dd_tf_interval;
	private FixedTextField dd_tf_saturation;
	private FixedTextField dd_tf_start;
	private FixedTextField dd_tf_duration;
	private FixedTextField dd_tf_max_depth;
	private FixedTextField dd_tf_end;
	private javax.swing.JPanel dd_pn_profile;
	private javax.swing.JPanel dd_pn_options;
	private javax.swing.JPanel dd_pn_bp;

	JToolBar dd_toolbar;
	private ProfileMainChart dd_profileMainChart;
	private javax.swing.JComboBox dd_cb_altitude;

	private SmartComDisplay dd_smartComDisplay;
	private SmartProDisplay dd_smartProDisplay;
	private SmartZDisplay dd_smartZDisplay;
	private SmartTecDisplay dd_smartTecDisplay;
	private AladinDisplay dd_aladinDisplay;
	private OtherDisplay dd_otherDisplay;

	private void initOptionsPane() {
		Dimension cvd100x20 = new Dimension(50, 20);
		Dimension cvd30x20 = new Dimension(30, 20);

		// init der ganzen pan
		dd_pn_options = new JPanel(new GridBagLayout());
		dd_txt_altitude = new JLabel(Resources.getString("mf.txt.altitude") + ":");
		dd_txt_level = new JLabel(Resources.getString("mf.txt.level") + ":");
		dd_txt_interval = new JLabel(Resources.getString("mf.txt.interval") + ":");
		dd_txt_saturation = new JLabel(Resources.getString("mf.txt.saturation") + ":");
		dd_tf_level = new FixedTextField();
		dd_tf_interval = new FixedTextField();
		dd_tf_saturation = new FixedTextField();
		dd_cb_altitude = new JComboBox();
		dd_txt_start = new JLabel(Resources.getString("mf.txt.start_time") + ":");
		dd_txt_duration = new JLabel(Resources.getString("mf.txt.duration") + ":");
		dd_txt_max_depth = new JLabel(Resources.getString("mf.txt.max_depth") + ":");
		dd_txt_end = new JLabel(Resources.getString("mf.txt.end_time") + ":");
		dd_tf_start = new FixedTextField();
		dd_tf_duration = new FixedTextField();
		dd_tf_max_depth = new FixedTextField();
		dd_txt_max_depth_unit = new JLabel("m");
		dd_tf_end = new FixedTextField();

		JLabel jl_hour_duration = new JLabel(Resources.getString("units.hour"));
		JLabel jl_hour_interval = new JLabel(Resources.getString("units.hour"));
		JLabel jl_hour_saturation = new JLabel(Resources.getString("units.hour"));

		// Duration starts read-only; enableComponents() makes it editable only for CustomDive
		// instances.
		dd_tf_duration.setEditable(false);
		// Time fields get a TimeDocument and the depth and level fields a NumberDocument, which
		// governs the text typed into them.
		dd_tf_end.setDocument(new TimeDocument());
		dd_tf_interval.setDocument(new TimeDocument());
		dd_tf_max_depth.setDocument(new NumberDocument());
		dd_tf_duration.setDocument(new TimeDocument());
		dd_tf_start.setDocument(new TimeDocument());
		dd_tf_saturation.setDocument(new TimeDocument());
		dd_tf_interval.setDocument(new TimeDocument());
		dd_tf_level.setDocument(new NumberDocument());

		Insets in = new Insets(8, 5, 5, 5);
		Insets inl = new Insets(8, 0, 5, 5);
		Insets inb = new Insets(8, 5, 0, 5);

		GridBagConstraints cc;
		// Row 0 holds start time, end time, duration with its hour label and maximum depth with
		// its unit; row 1 holds level, altitude, saturation and interval.
		cc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		dd_pn_options.add(dd_txt_start, cc);
		cc = new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		dd_pn_options.add(dd_tf_start, cc);

		cc = new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		dd_pn_options.add(dd_txt_end, cc);
		cc = new GridBagConstraints(4, 0, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		dd_pn_options.add(dd_tf_end, cc);

		cc = new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		dd_pn_options.add(dd_txt_duration, cc);
		cc = new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		dd_pn_options.add(dd_tf_duration, cc);

		cc = new GridBagConstraints(7, 0, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, inl, 0, 0);
		dd_pn_options.add(jl_hour_duration, cc);

		cc = new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		dd_pn_options.add(dd_txt_max_depth, cc);
		cc = new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, in, 0, 0);
		dd_pn_options.add(dd_tf_max_depth, cc);
		cc = new GridBagConstraints(10, 0, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, inl, 0, 0);
		dd_pn_options.add(dd_txt_max_depth_unit, cc);

		cc = new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		dd_pn_options.add(dd_txt_level, cc);
		cc = new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		dd_pn_options.add(dd_tf_level, cc);
		cc = new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		dd_pn_options.add(dd_txt_altitude, cc);
		cc = new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, inb, 0, 0);
		dd_pn_options.add(dd_cb_altitude, cc);
		cc = new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		dd_pn_options.add(dd_txt_saturation, cc);
		cc = new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		dd_pn_options.add(dd_tf_saturation, cc);

		cc = new GridBagConstraints(8, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, in, 0, 0);
		dd_pn_options.add(dd_txt_interval, cc);
		cc = new GridBagConstraints(9, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, in, 0, 0);
		dd_pn_options.add(dd_tf_interval, cc);

		cc = new GridBagConstraints(7, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, inl, 0, 0);
		dd_pn_options.add(jl_hour_saturation, cc);

		cc = new GridBagConstraints(10, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, inl, 0, 0);
		dd_pn_options.add(jl_hour_interval, cc);

		dd_pn_options.setBorder(BorderFactory.createTitledBorder(Resources.getString("mf.txt.options")));
	}

	/** legt im aktuellen Profil einen neuen Tauchgang an */
	private void addNewDive(ActionEvent e) {
		// Only asks the current profile to add a dive; the form is not refreshed here, so any
		// refresh comes through update() once the model notifies.
		logger.debug("");
		iv_manager.getCurrentProfile().addNewTauchgang();
	}

	private void initProgressDialog() {
		// A single progress dialog is built at start-up and reused for every download.
		iv_progress_dialog = new IrDAProgressDialog(this, Resources.getString("id.title"), iv_manager);
	}

	private void addListeners() {

		ActionListener al_combo = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (ae.getActionCommand().equals("comboBoxEdited")) {
					accept();
				}
			}
		};

		// Sollte das accept() aufrufen udn nichts weiter...
		final KeyListener kl_accept = new KeyListener() {
			public void keyTyped(KeyEvent e) {
			}

			// Enter saves the form through accept(); the same listener object is attached to every
			// editable field and to several combos.
			public void keyPressed(KeyEvent e) {
				// bei ENTER werden die Daten übernommen
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					accept();
				}
			}

			public void keyReleased(KeyEvent e) {
			}
		};

		// Setzt nur gui_edited auf true, wird bei allen text feldern benötigt
		final KeyListener kl_gui_edit = new KeyListener() {
			public void keyTyped(KeyEvent e) {
			}

			// Enter is left out so that saving with Enter does not mark the form as edited again
			// right after accept() has cleared the flag.
			public void keyPressed(KeyEvent e) {
				// sollte eine taste gedrückt worden sein dann wenn es nicht enter ist dannw ird
				// gui_edited auf true gesetzt.
				if (e.getKeyCode() != KeyEvent.VK_ENTER) {
					setGuiEdited(true);
				}
			}

			public void keyReleased(KeyEvent e) {
			}
		};

		// Setzt nur gui_edited auf true, wird bei allen combo feldern benötigt
		final ActionListener al_gui_edit = new ActionListener() {
			// Also fires on programmatic selection changes, because JComboBox.setSelectedItem
			// sends an action event; updateDiveView() selects items in these combos and therefore
			// clears the flag only at its end.
			public void actionPerformed(ActionEvent e) {
				setGuiEdited(true);
			}

		};

		// window adapter zum abfangen des beenen kommandos
		addWindowListener(new java.awt.event.WindowAdapter() {
			// appExit() offers to save, closes the manager and ends the whole process, whatever
			// close operation the frame has.
			public void windowClosing(java.awt.event.WindowEvent evt) {
				appExit(evt);
			}
		});

		// Speicher knopf
		iv_bt_ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				accept();
			}
		});

		// IR DA RECIVE KNOPF
		iv_bt_irda.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				reciveIrda();
			}
		});

		// delete button
		iv_bt_trash.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteDives();
			}
		});

		// Und los gehts, erstmal die tabelle, dann der rest.
		// Tabellen wechsel Aktion

		iv_table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			// Every selection change in the table goes through tableValueChanged(), which filters
			// out the events that must not change the current dive.
			public void valueChanged(ListSelectionEvent e) {
				tableValueChanged(e);
			}
		});

		// Neue Tauchgang knopf
		iv_bt_dive_new.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addNewDive(e);
			}
		});

		// delete tauchgang knopf
		iv_bt_dive_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The delete button, the trash icon and the delete menu item all share
				// deleteDives().
				deleteDives();
			}
		});

		// Buddy hinzufügen/löschen/neu/remove knöpfe
		bc_bt_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addBuddy();
			}
		});
		bc_bt_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteBuddy();
			}
		});
		bc_bt_new.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newBuddy();
			}
		});
		bc_bt_remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				killBuddy();
			}
		});

		// Activation hinzufügen/löschen/neu/remove knöpfe
		ta_bt_act_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addActivation();
			}
		});
		ta_bt_act_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteActivation();
			}
		});
		ta_bt_act_new.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newActivation();
			}
		});
		ta_bt_act_remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				killActivation();
			}
		});

		// Type hinzufügen/löschen/neu/remove knöpfe
		ta_bt_type_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addType();
			}
		});
		ta_bt_type_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteType();
			}
		});
		ta_bt_type_new.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newType();
			}
		});
		ta_bt_type_remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				killType();
			}
		});

		// Menu feld abarbeitung...
		iv_mi_dive_new.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addNewDive(e);
			}
		});
		iv_mi_dive_delete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteDives();
			}
		});
		iv_mi_extras_options.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showOptionsDialog();
			}
		});
		// The toolbar buttons repeat the menu actions: settings, time zone and computer settings
		// each reach the same method from two places.
		iv_bt_settings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showOptionsDialog();
			}
		});
		iv_mi_extras_timezone.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeTimeZone();
			}
		});
		iv_bt_timezone.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeTimeZone();
			}
		});
		iv_mi_help_contents.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openHelp();
			}
		});
		iv_bt_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		iv_mi_computer_settings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showComputerSettings();
			}
		});
		iv_bt_smart_settings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showComputerSettings();
			}
		});
		iv_mi_logbook_import.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startImport();
			}
		});
		iv_mi_logbook_new.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newLogbook();
			}
		});
		iv_mi_logbook_rename.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				renameCurrentLogbook();
			}
		});
		iv_mi_logbook_delete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeCurrentLogbook();
			}
		});
		iv_mi_logbook_export.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startExport();
			}
		});

		el_bt_erweitert.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openBottleExtra();
			}
		});

		// Spezial listener für die listen
		bc_l_buddy_all.addMouseListener(new BuddyDoubleClickAdapter(this));

		bc_l_buddy_select.addMouseListener(new BuddyDoubleClickAdapter(this));

		// kl_gui_edit goes on every text field and on the comments area so that any non-Enter key
		// marks the form as edited.
		dd_tf_level.addKeyListener(kl_gui_edit);
		dd_tf_level.addKeyListener(kl_gui_edit);
		dd_tf_interval.addKeyListener(kl_gui_edit);
		dd_tf_saturation.addKeyListener(kl_gui_edit);
		dd_tf_start.addKeyListener(kl_gui_edit);
		dd_tf_duration.addKeyListener(kl_gui_edit);
		dd_tf_max_depth.addKeyListener(kl_gui_edit);
		dd_tf_end.addKeyListener(kl_gui_edit);
		el_tf_o2.addKeyListener(kl_gui_edit);
		el_tf_volume.addKeyListener(kl_gui_edit);
		el_tf_tank_start.addKeyListener(kl_gui_edit);
		el_tf_tank_end.addKeyListener(kl_gui_edit);
		el_tf_air_temp.addKeyListener(kl_gui_edit);
		el_tf_weight.addKeyListener(kl_gui_edit);
		el_tf_water_max_temp.addKeyListener(kl_gui_edit);
		el_tf_water_min_temp.addKeyListener(kl_gui_edit);
		el_tf_visibility.addKeyListener(kl_gui_edit);
		bc_ta_comments.addKeyListener(kl_gui_edit);

		dd_cb_altitude.addActionListener(al_gui_edit);
		el_cb_computer.addActionListener(al_gui_edit);
		el_cb_place.addActionListener(al_gui_edit);
		el_cb_country.addActionListener(al_gui_edit);
		el_cb_suite.addActionListener(al_gui_edit);
		el_cb_weather.addActionListener(al_gui_edit);
		el_cb_bottle.addActionListener(al_gui_edit);
		// The date label takes its action listener through setActionListener() and its key
		// listener through addFieldKeyListener() rather than the usual component methods.
		el_cef_date.setActionListener(al_gui_edit);

		// KeyListener für ENTER key actions
		el_cef_date.addFieldKeyListener(kl_accept);
		// The Enter listener goes on the same fields as the edit listener plus several combos, but
		// not on the comments area, so Enter there types a new line instead of saving.
		dd_tf_level.addKeyListener(kl_accept);
		dd_tf_interval.addKeyListener(kl_accept);
		dd_tf_saturation.addKeyListener(kl_accept);
		dd_tf_start.addKeyListener(kl_accept);
		dd_tf_duration.addKeyListener(kl_accept);
		dd_tf_max_depth.addKeyListener(kl_accept);
		dd_tf_end.addKeyListener(kl_accept);
		el_tf_o2.addKeyListener(kl_accept);
		dd_cb_altitude.addKeyListener(kl_accept);
		el_tf_volume.addKeyListener(kl_accept);
		el_tf_tank_start.addKeyListener(kl_accept);
		el_tf_tank_end.addKeyListener(kl_accept);
		el_tf_air_temp.addKeyListener(kl_accept);
		el_tf_weight.addKeyListener(kl_accept);
		el_cb_computer.addKeyListener(kl_accept);
		el_cb_suite.addKeyListener(kl_accept);
		el_cb_weather.addKeyListener(kl_accept);
		el_tf_water_max_temp.addKeyListener(kl_accept);
		el_tf_water_min_temp.addKeyListener(kl_accept);
		el_tf_visibility.addKeyListener(kl_accept);
		el_cb_bottle.addKeyListener(kl_accept);

		// Änderungen am Teilfenster der Computer-Anzeige behandeln
		dd_pn_bp.addContainerListener(new ContainerAdapter() {
			/**
			 * Sorgt dafür, das die Datenmask halbwegs mitlesbar bleibt.
			 */
			public void componentAdded(ContainerEvent e) {
				// Recomputes the main toolbar's preferred size whenever the device display column
				// gains or loses a component: the new width is the current preferred height and
				// the new height is 24 pixels per toolbar component minus one, so five buttons
				// give 96 pixels. The parent is validated so the new size is laid out at once.
				Dimension d = iv_toolBar.getPreferredSize();
				iv_toolBar.setPreferredSize(new Dimension(d.height, (iv_toolBar.getComponentCount() - 1) * 24));
				iv_toolBar.getParent().validate();
			}

			/**
			 * gleiches wie bei add
			 */
			public void componentRemoved(ContainerEvent e) {
				// Same computation as on add, so the size stays in step in both directions.
				Dimension d = iv_toolBar.getPreferredSize();
				iv_toolBar.setPreferredSize(new Dimension(d.height, (iv_toolBar.getComponentCount() - 1) * 24));
				iv_toolBar.getParent().validate();
			}
		});
	}

	/**
	 * Ignores events while the selection is still being dragged, events with nothing selected and
	 * events whose first selected row already is the current dive. That last check also stops the
	 * loop that would follow when updateDiveView() selects the current row itself.
	 */
	private void tableValueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) // abbrechen bei unstable state
			return;
		// abbrechen wenn nichts ausgewählt ist... oder der ausgewählte Tauchgang dem
		// aktuellen entspricht, verhindert
		// das bei aktionen mit mehr zeilen der aktuelle tauchgang 2mal gesetzt wird...
		if (iv_table.getSelectedRows().length == 0 || iv_table.getSelectedRow() == iv_manager.getCurrentProfile().getCurrentDiveIndex())
			return;
		// The second argument is passed as true; any form refresh follows from the profile's
		// notifications through update(), not from this method.
		iv_manager.getCurrentProfile().setCurrentDive(iv_table.getSelectedRow(), true);
	}

	/**
	 * Deletes the selected dives after a confirmation whose wording depends on whether one or
	 * several are selected; with nothing selected it returns at once.
	 */
	private void deleteDives() {
		Vector v = iv_table.getSelectedDives();
		if (v.size() <= 0)
			return;
		if (v.size() == 1) {
			if (JOptionPane.showConfirmDialog(this, Resources.getString("messages.dive.delete"), Resources.getString("messages.jtrak.warning"),
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
				// JTable.setSelectionMode clears the selection before switching modes, so this
				// pair empties the selection and restores multi-selection before the removal;
				// tableValueChanged() then returns early because no row is selected.
				iv_table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
				iv_table.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				// With exactly one row selected, tableValueChanged() has already made that dive
				// current, so removing the current dive removes the selected one.
				iv_manager.getCurrentProfile().removeCurrentdive();
			}
		} else { // mehr als eins ausgewählt
			if (JOptionPane.showConfirmDialog(this, Resources.getString("messages.dives.delete"), Resources.getString("messages.jtrak.warning"),
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
				iv_table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
				iv_table.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				// Several dives are removed as the Vector of selected dives captured before the
				// selection was cleared.
				iv_manager.getCurrentProfile().removeDives(v);
			}
		}
	}

	/** Appexit nur ein replacement */
	final void appExit(WindowEvent evt) {
		// With a manager present, pending edits are offered for saving and the manager is closed
		// before the process ends; the exit happens even when the manager is null.
		if (iv_manager != null) {
			validateMask();
			iv_manager.close();
		}
		System.exit(0);
	}

	/**
	 * accept
	 */
	protected void accept() {
		// Does nothing when no dive is shown, so Enter or save on an empty logbook has no effect.
		if (ivCurrentDive != null) {
			// The widgets are parsed into ivCurrentDive first, so the store below writes what the
			// user sees.
			setData();
			try {
				// The store goes through the profile's current dive, which is the object
				// updateDiveView() last put into ivCurrentDive unless the current dive changed
				// without a refresh.
				iv_manager.getCurrentProfile().getCurrentDive().store();
				// The flag is cleared only when the dive was stored; a failure is shown and the
				// edits stay marked.
				setGuiEdited(false);
			} catch (IOException e) {
				e.printStackTrace();
				logger.error(e);
				// The user sees the exception text; the method returns with the edited flag still
				// set, so validateMask() will ask again later.
				JOptionPane.showMessageDialog(this, e.getMessage(), Resources.getString("messages.error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
	}

	/**
	 * cancel
	 */
	private void cancel() {
		// Cancelling refills every widget from the stored dive, which discards unsaved input and
		// clears the edited flag at the end of updateDiveView().
		updateDiveView();
	}

	/**
	 * Öffnet den HTML Manager
	 */
	private void openHelp() {
		// Opens the JavaHelp viewer for the help set that matches the resource locale, centred on
		// the screen.
		logger.debug("start");

		String lang = Resources.getString("jtrak.locale");

		// The help set name is built from the localized "jtrak.locale" string; a value of "de"
		// looks up a help set named JTrak_de through the class loader.
		String hsName = "JTrak_" + lang;
		String url = "JTrak_" + lang + ".hs";

		ClassLoader cl = getClass().getClassLoader();
		HelpSet hs;

		try {
			// A missing or broken help set lands in the catch below, which prints the trace and
			// returns without showing anything.
			URL hsURL = HelpSet.findHelpSet(cl, hsName);
			hs = new HelpSet(cl, hsURL);

		} catch (Exception ee) {
			System.out.println("Trouble in createHelpSet;");
			ee.printStackTrace();
			return;
		}

		Dimension d = getToolkit().getScreenSize();
		HelpBroker hb = hs.createHelpBroker();
		// Centres the help window: on a 1920-pixel-wide screen a help window 800 pixels wide gets
		// x = (1920 - 800) / 2 = 560, and the same is done for height.
		hb.setLocation(new Point((d.width - hb.getSize().width) / 2, (d.height - hb.getSize().height) / 2));
		hb.setDisplayed(true);

		logger.debug("leaved");
	}

	/** Öffnet ein IRDA-Dialog */
	private void reciveIrda() {
		logger.debug("start");
		// The download starts only when the user confirms that the hardware is connected;
		// cancelling leaves everything unchanged.
		if (JOptionPane.showConfirmDialog(this, Resources.getString("messages.dives.hardware_plugged"), Resources.getString("messages.jtrak.info"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.OK_OPTION) {

			// The download runs on a java.util.Timer thread so the event thread stays free for the
			// progress dialog. update() hides the dialog on divesRecived, NoDivesRecived or
			// IrDAError, and the catch below hides it when the download throws. The timer ends with
			// its one task.
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				public void run() {
					try {
						// run() is called directly, so the whole download happens on the timer
						// thread rather than on a thread of its own.
						new DiveReceiveTask(MainFrame.this).run();
					} catch (Exception e) {
						iv_progress_dialog.setVisible(false);
						logger.error(e);
						e.printStackTrace();
						// The error message is shown with a null parent, so it is centred on the
						// screen rather than on the frame.
						JOptionPane.showMessageDialog(null, Resources.getString("messages.connection_error"));
					} finally {
						timer.cancel();
					}
				}
			};

			// A delay of 0 runs the single task as soon as the timer thread starts.
			timer.schedule(task, 0);
		}

	}

	/**
	 * Moves the chosen buddy from the all list to the selected list; only the list models change,
	 * and the dive and profile are updated when setData() runs at the next save.
	 */
	private void addBuddy() {
		Object addPartner = bc_l_buddy_all.getSelectedValue();
		if (addPartner != null) {
			((DynamicListModel) bc_l_buddy_all.getModel()).removeElement(addPartner);
			((DynamicListModel) bc_l_buddy_select.getModel()).addElement(addPartner);
			setGuiEdited(true);
		}
	}

	private void deleteBuddy() {
		Object delPartner = bc_l_buddy_select.getSelectedValue();
		if (delPartner != null) {
			((DynamicListModel) bc_l_buddy_select.getModel()).removeElement(delPartner);
			((DynamicListModel) bc_l_buddy_all.getModel()).addElement(delPartner);
			setGuiEdited(true);
		}
	}

	/**
	 * The dialog receives the selected-list model, so a buddy it creates goes straight into this
	 * dive's selection; the form is marked edited even if the dialog is cancelled.
	 */
	private void newBuddy() {
		new NewBuddyDialog(this, (DynamicListModel) bc_l_buddy_select.getModel());
		setGuiEdited(true);
	}

	/**
	 * Deletes a buddy from the profile, not just from this dive; it acts only on the all list, so
	 * a buddy must be moved out of the selection first.
	 */
	private void killBuddy() {
		Object delPartner = bc_l_buddy_all.getSelectedValue();
		Vector v = iv_manager.getCurrentProfile().getPartnerList();
		if (delPartner != null) {
			// Pending edits are saved first, because setBuddyData() during that save re-adds every
			// listed buddy to the profile and must run before the removal below.
			accept();
			Partner p = (Partner) delPartner;
			// A buddy that is not yet in the profile's partner list is only dropped from the list
			// model.
			if (v.contains(delPartner)) {
				try {
					iv_manager.getCurrentProfile().removePartner(p);
				} catch (IOException e) {
					// An IOException from removePartner is reported as the buddy still being in
					// use, and the list is left as it was.
					JOptionPane.showMessageDialog(this, Resources.getString("messages.buddy_in_use"));
					return;
				}
			}
			((DynamicListModel) bc_l_buddy_all.getModel()).removeElement(delPartner);
		}
	}

	/**
	 * Same move as addBuddy() between the two type lists; the dive's types change only when
	 * setTypesData() runs at the next save.
	 */
	private void addType() {
		Object addType = ta_l_type_all.getSelectedValue();
		if (addType != null) {
			((DynamicListModel) ta_l_type_all.getModel()).removeElement(addType);
			((DynamicListModel) ta_l_type_selected.getModel()).addElement(addType);
			setGuiEdited(true);
		}
	}

	private void deleteType() {
		Object delType = ta_l_type_selected.getSelectedValue();
		if (delType != null) {
			((DynamicListModel) ta_l_type_selected.getModel()).removeElement(delType);
			((DynamicListModel) ta_l_type_all.getModel()).addElement(delType);
			setGuiEdited(true);
		}
	}

	private void newType() {
		new TypeDialog(this, (DynamicListModel) ta_l_type_selected.getModel());
		setGuiEdited(true);
	}

	/**
	 * Deletes a dive type from the profile, following the same save-then-remove steps as
	 * killBuddy(); an IOException is shown as the type still being in use.
	 */
	private void killType() {
		Object delType = ta_l_type_all.getSelectedValue();
		Vector v = iv_manager.getCurrentProfile().getDiveTypes();
		if (delType != null) {
			accept();
			de.dalsavik.jtrak.model.Type t = (de.dalsavik.jtrak.model.Type) delType;
			if (v.contains(delType)) {
				try {
					iv_manager.getCurrentProfile().removeType(t);
				} catch (IOException e) {
					JOptionPane.showMessageDialog(this, Resources.getString("messages.type_in_use"));
					return;
				}
			}
			((DynamicListModel) ta_l_type_all.getModel()).removeElement(delType);
		}
	}

	/**
	 * Same move as addBuddy() between the two activation lists.
	 */
	private void addActivation() {
		Object addAct = ta_l_act_all.getSelectedValue();
		if (addAct != null) {
			((DynamicListModel) ta_l_act_all.getModel()).removeElement(addAct);
			((DynamicListModel) ta_l_act_selected.getModel()).addElement(addAct);
			setGuiEdited(true);
		}
	}

	private void deleteActivation() {
		Object delAct = ta_l_act_selected.getSelectedValue();
		if (delAct != null) {
			((DynamicListModel) ta_l_act_selected.getModel()).removeElement(delAct);
			((DynamicListModel) ta_l_act_all.getModel()).addElement(delAct);
			setGuiEdited(true);
		}
	}

	private void newActivation() {
		new ActivationDialog(this, (DynamicListModel) ta_l_act_selected.getModel());
		setGuiEdited(true);
	}

	/**
	 * Deletes an activation from the profile after saving pending edits, with the same in-use
	 * handling as killBuddy().
	 */
	private void killActivation() {
		Object delAct = ta_l_act_all.getSelectedValue();
		Vector v = iv_manager.getCurrentProfile().getActivations();
		Activation a;
		if (delAct != null) {
			accept();
			a = (Activation) delAct;
			if (v.contains(delAct)) {
				try {
					iv_manager.getCurrentProfile().removeActivation(a);
				} catch (IOException e) {
					JOptionPane.showMessageDialog(this, Resources.getString("messages.activation_in_use"));
					return;
				}
			}
			((DynamicListModel) ta_l_act_all.getModel()).removeElement(delAct);
		}
	}

	/**
	 * The settings dialog works on the manager's settings object; changes reach the form through
	 * update() on SETTINGS_STORED.
	 */
	private void showOptionsDialog() {
		new SettingsDialog(this, iv_manager.getJTrakSettings());
	}

	/**
	 * Loads settings from the computer only when the dialog is not visible after construction and
	 * the user confirms the hardware is connected.
	 */
	private void showComputerSettings() {
		iv_smart_settings_dialog = new SmartSettingsDialog(this);
		if (!iv_smart_settings_dialog.isVisible() && JOptionPane.showConfirmDialog(this, Resources.getString("messages.dives.hardware_plugged"),
				Resources.getString("messages.jtrak.info"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.OK_OPTION) {
			iv_smart_settings_dialog.loadSettings();
		}
	}

	/**
	 * Refreshes title, table and form for the current profile; the table must receive the profile
	 * before updateDiveView() selects the current dive's row in it.
	 */
	private void updateProfileView() {
		updateTitle();
		iv_table.setProfile(iv_manager.getCurrentProfile());
		updateDiveView();
	}

	/**
	 * Funktion die die Anzeige der Tauchgangsgroßen diven daten aktualisiert.
	 */
	private void updateDiveView() {
		// Copies every value of the current dive into the form, converting numbers into the units
		// chosen in the settings. With no current dive it hides the tabs, the date and the time
		// zone and shows a no-dives text instead.
		logger.debug("start");
		Dive dive = null;
		String tmp = null;
		TimeZone tz = null;
		Profile profile = iv_manager.getCurrentProfile();
		ivCurrentDive = profile.getCurrentDive();
		JTrakSettings js = iv_manager.getJTrakSettings();

		if (ivCurrentDive != null) {
			// Brings the tabs back after they were hidden for an empty logbook.
			if (!iv_tabs.isVisible()) {
				iv_tabs.setVisible(true);
				el_cef_date.setVisible(true);
				el_txt_timezone.setVisible(true);
			}

			// Editability is set before the values are filled, so it follows the type of the dive
			// now shown.
			enableComponents(ivCurrentDive);
			// Selects the current dive's row when nothing is selected or another row is first; the
			// resulting selection event is ignored by tableValueChanged() because the row already
			// matches the current dive.
			if (iv_table.getSelectedRows().length == 0 || iv_table.getSelectedRow() != iv_manager.getCurrentProfile().getCurrentDiveIndex())
				iv_table.getSelectionModel().setSelectionInterval(iv_manager.getCurrentProfile().getCurrentDiveIndex(),
						iv_manager.getCurrentProfile().getCurrentDiveIndex());
			tmp = ivCurrentDive.getLocation();

			// A dive whose location is the key "db.unnamed" shows the localized text for that key
			// instead of the raw key.
			if (tmp.equals("db.unnamed"))
				tmp = Resources.getString("db.unnamed");
			// After this the altitude combo gets feet labels when the length unit setting is 1 and
			// metre labels otherwise; the model must be set before setSelectedIndex() below, since
			// a new model brings its own selection.
			iv_txt_location.setText(tmp);

			// init combo box length! (1 = Fuß)
			if (js.getUnitLength() == 1)
				dd_cb_altitude.setModel(new DefaultComboBoxModel(cvAltitudeFT));
			else
				dd_cb_altitude.setModel(new DefaultComboBoxModel(cvAltitudeM));

			// Maximum depth is converted to the length unit and shown with 0 decimals.
			dd_tf_max_depth.setText(UnitUtils.formatDouble(UnitUtils.formatLength(js.getUnitLength(), ivCurrentDive.getMaxDepth()), 0));
			dd_txt_max_depth_unit.setText(UnitUtils.getLengthPrefix(js.getUnitLength()));

			dd_tf_interval.setText(UnitUtils.formatMinutes(ivCurrentDive.getInterval()));
			dd_tf_saturation.setText(UnitUtils.formatMinutes(ivCurrentDive.getDesatBefore()));
			dd_tf_duration.setText(UnitUtils.formatMinutes(ivCurrentDive.getDiveTime()));
			// The level is shown as a plain integer string.
			dd_tf_level.setText(ivCurrentDive.getMBLevel() + "");

			// Start and end times are formatted in the dive's own time zone, not the machine's.
			dd_tf_start.setText(UnitUtils.formatTimeShort(ivCurrentDive.getDate(), ivCurrentDive.getTimeZone()));
			dd_tf_end.setText(UnitUtils.formatTimeShort(ivCurrentDive.getEndTime(), ivCurrentDive.getTimeZone()));

			// The stored altitude class is used as the combo index, so it must lie between 0 and
			// 4, the range of both altitude lists.
			dd_cb_altitude.setSelectedIndex(ivCurrentDive.getAltiuideClass());
			bc_ta_comments.setText(ivCurrentDive.getComments());

			// The all list gets the profile's partners minus those already on the dive, so no
			// buddy appears in both lists; the copy keeps the profile's own Vector untouched by
			// removeAll().
			Vector tmpPartners = new Vector(iv_manager.getCurrentProfile().getPartnerList());

			// remove selected Partners
			tmpPartners.removeAll(iv_manager.getCurrentProfile().getCurrentDive().getPartners());

			bc_l_buddy_all.setModel(new DynamicListModel(tmpPartners));
			bc_l_buddy_select.setModel(new DynamicListModel(new Vector(iv_manager.getCurrentProfile().getCurrentDive().getPartners())));

			// switch combobox for el_cb_computer
			switch (ivCurrentDive.getDeviceType()) {
			// A code outside these six cases leaves the combo's previous selection, and with it
			// the previous device on the next save.
			case TCUtils.DEVICE_TYPE_SMART_PRO:
				el_cb_computer.setSelectedIndex(0);
				break;
			case TCUtils.DEVICE_TYPE_SMART_COM:
				el_cb_computer.setSelectedIndex(1);
				break;
			case TCUtils.DEVICE_TYPE_SMART_Z:
				el_cb_computer.setSelectedIndex(2);
				break;
			case TCUtils.DEVICE_TYPE_SMART_TEC:
				el_cb_computer.setSelectedIndex(3);
				break;
			case TCUtils.DEVICE_TYPE_ALADIN:
				el_cb_computer.setSelectedIndex(4);
				break;
			case TCUtils.DEVICE_TYPE_OTHER:
				el_cb_computer.setSelectedIndex(5);
				break;
			}

			// tank data
			el_tf_tank_start.setText(UnitUtils.formatStringPressureRound(js.getUnitPressure(), ivCurrentDive.getTankStartPressure()));
			el_txt_tank_start_unit.setText(UnitUtils.getPressurePrefix(js.getUnitPressure()));
			el_tf_tank_end.setText(UnitUtils.formatStringPressureRound(js.getUnitPressure(), ivCurrentDive.getTankEndPressure()));
			el_txt_tank_end_unit.setText(UnitUtils.getPressurePrefix(js.getUnitPressure()));
			// Consumption is start minus end pressure converted as one value; a tank going from
			// 200 to 50 bar shows 150 in the pressure unit.
			el_tf_consumption.setText(UnitUtils.formatStringPressureRound(js.getUnitPressure(),
					ivCurrentDive.getTankStartPressure() - ivCurrentDive.getTankEndPressure()));
			el_txt_consumption_unit.setText(UnitUtils.getPressurePrefix(js.getUnitPressure()));
			el_tf_volume.setText(UnitUtils.formatStringVolume(js.getUnitVolume(), ivCurrentDive.getTankVolume()));
			el_txt_volume_unit.setText(UnitUtils.getVolumePrefix(js.getUnitVolume()));

			// miscellaneous
			el_tf_weight.setText(UnitUtils.formatStringWeight(js.getUnitWeight(), ivCurrentDive.getSuitWeight()));
			// Each unit label is reset from the settings next to its value, so a change of units
			// shows up on the next refresh.
			el_txt_weight_unit.setText(UnitUtils.getWeightPrefix(js.getUnitWeight()));
			el_tf_air_temp.setText(UnitUtils.formatStringTemp(js.getUnitTemperature(), ivCurrentDive.getAirTemp()));
			el_txt_air_temp_unit.setText(UnitUtils.getTempPrefix(js.getUnitTemperature()));

			// location
			el_cb_place.setModel(new DefaultComboBoxModel(profile.getAllLocations()));
			// The place and country combos list all values used in the profile, and the current
			// one is selected after keyToUnnamed() turns the unnamed key into its display text.
			el_cb_place.setSelectedItem(Resources.keyToUnnamed(tmp));
			tmp = ivCurrentDive.getCountry();
			el_cb_country.setModel(new DefaultComboBoxModel(profile.getAllCountrys()));
			el_cb_country.setSelectedItem(Resources.keyToUnnamed(tmp));
			tmp = ivCurrentDive.getSuit();
			el_cb_suite.setModel(new DefaultComboBoxModel(iv_Suits));
			// These three combos are not editable, so Swing selects the new LocalizedString only
			// if the model holds an equal entry; otherwise the model's initial selection, its
			// first entry, remains.
			el_cb_suite.setSelectedItem(new LocalizedString(tmp));
			tmp = ivCurrentDive.getWeather();
			el_cb_weather.setModel(new DefaultComboBoxModel(iv_Weathers));
			el_cb_weather.setSelectedItem(new LocalizedString(tmp));
			tmp = ivCurrentDive.getBottle();
			el_cb_bottle.setModel(new DefaultComboBoxModel(iv_Bottles));
			el_cb_bottle.setSelectedItem(new LocalizedString(tmp));

			// more equipment
			el_tf_water_min_temp.setText(UnitUtils.formatStringTemp(js.getUnitTemperature(), ivCurrentDive.getMinTemp()));
			el_txt_water_min_temp_unit.setText(UnitUtils.getTempPrefix(js.getUnitTemperature()));
			el_tf_water_max_temp.setText(UnitUtils.formatStringTemp(js.getUnitTemperature(), ivCurrentDive.getMaxTemp()));
			el_txt_water_max_temp_unit.setText(UnitUtils.getTempPrefix(js.getUnitTemperature()));
			el_tf_visibility.setText(UnitUtils.formatStringLength(js.getUnitLength(), ivCurrentDive.getVisibility()));
			el_txt_visibility_unit.setText(UnitUtils.getLengthPrefix(js.getUnitLength()));

			// mysc
			el_tf_o2.setText(ivCurrentDive.getO2mixture() + "");
			// The O2 value is written as a plain number with a percent label beside it.
			el_txt_o2_unit.setText(" %");

			// The date label receives the dive's time zone, so it shows the local date of the
			// dive.
			el_cef_date.setDate(ivCurrentDive.getDate(), ivCurrentDive.getTimeZone());
			el_txt_timezone.setText(ivCurrentDive.getTimeZone().getDisplayName(Resources.getLocale()));

			// activations
			Vector allAct = new Vector(profile.getActivations());
			// Activations and types are split like the buddies: every profile entry not on the
			// dive goes to the all list, and the dive's own entries to the selected list.
			allAct.removeAll(profile.getCurrentDive().getActivities());
			ta_l_act_all.setModel(new DynamicListModel(allAct));
			ta_l_act_selected.setModel(new DynamicListModel(new Vector(profile.getCurrentDive().getActivities())));

			// types
			Vector allTypes = new Vector(profile.getDiveTypes());
			allTypes.removeAll(iv_manager.getCurrentProfile().getCurrentDive().getTypes());
			ta_l_type_all.setModel(new DynamicListModel(allTypes));
			ta_l_type_selected.setModel(new DynamicListModel(new Vector(iv_manager.getCurrentProfile().getCurrentDive().getTypes())));
			// The device display is chosen after the device combo is set, from the dive's stored
			// device type.
			updateSmartDisplay();
		} else {
			// The empty-logbook branch leaves the field values as they were; they are hidden along
			// with the tabs.
			iv_txt_location.setText(Resources.getString("mf.txt.no_dives"));
			iv_tabs.setVisible(false);
			el_cef_date.setVisible(false);
			el_txt_timezone.setVisible(false);
		}
		// Cleared last because the combo selections above fire action events that set the flag.
		setGuiEdited(false);
		logger.debug("end");
	}

	/**
	 * Alle Formulare auslesen und auf das Diveobjekt bringen.
	 */
	private void setData() {
		// Parses every widget back into ivCurrentDive, converting from the display units; it does
		// nothing when no dive is shown and does not store the dive itself.
		long basisDate = 0;
		long timePart = 0;

		JTrakSettings js = iv_manager.getJTrakSettings();

		if (ivCurrentDive != null) {
			// Temperatures are parsed into the units the parser name gives, taking the temperature
			// unit setting into account.
			ivCurrentDive.setMinTemp(UnitUtils.parseTemp_01C(js.getUnitTemperature(), el_tf_water_min_temp.getText()));
			ivCurrentDive.setMaxTemp(UnitUtils.parseTemp_01C(js.getUnitTemperature(), el_tf_water_max_temp.getText()));
			// auslesen des Max Depth...
			ivCurrentDive.setMaxDepth(UnitUtils.parseStringLength_1cm(js.getUnitLength(), dd_tf_max_depth.getText()));
			// Maximum depth and visibility are parsed with the length unit, so a value typed in
			// feet is converted back.
			ivCurrentDive.setVisibility(UnitUtils.parseStringLength_1cm(js.getUnitLength(), el_tf_visibility.getText()));
			// The level is rounded to the nearest integer, so "2.6" becomes 3.
			ivCurrentDive.setMBLevel((int) Math.round(UnitUtils.parseDouble(dd_tf_level.getText())));
			ivCurrentDive.setO2mixture(UnitUtils.parseStringPrecents(el_tf_o2.getText()));
			// The combo index is stored directly as the altitude class.
			ivCurrentDive.setAltiuideClass(dd_cb_altitude.getSelectedIndex());
			try {
				// An interval or saturation that does not parse leaves the dive's previous value.
				ivCurrentDive.setInterval(UnitUtils.parseMinutes(dd_tf_interval.getText()));
			} catch (Exception e) {
				// ignorieren
			}
			try {
				ivCurrentDive.setDesatBefore(UnitUtils.parseMinutes(dd_tf_saturation.getText()));
			} catch (Exception e) {
				// ignorieren
			}
			// Datum/Uhrzeit auslesen mit try catch um ruhig bleiben zu können
			if (dd_tf_start.isEditable()) {
				// datum zum verrechnen ermitteln
				try {
					// Only editable start fields are read, which is only the case for CustomDive.
					// The new date is the day part of the date label plus the time part parsed
					// from the start field, added as milliseconds; if either part fails to parse,
					// the matching part of the dive's stored date is used, so a bad time keeps the
					// old time of day on the chosen day.
					basisDate = UnitUtils.cutDate(el_cef_date.getDate(), ivCurrentDive.getTimeZone());
				} catch (java.lang.Exception ex) {
					// ignorieren
					basisDate = UnitUtils.cutDate(ivCurrentDive.getDate(), ivCurrentDive.getTimeZone());
				}
				// Uhrzeit
				try {
					timePart = UnitUtils.parseTimeShort(dd_tf_start.getText(), ivCurrentDive.getTimeZone()).getTime();
				} catch (java.lang.Exception ex) {
					// ignorieren
					timePart = UnitUtils.cutTime(ivCurrentDive.getDate(), ivCurrentDive.getTimeZone());
				}
				ivCurrentDive.setDate(new Date(basisDate + timePart));
			}

			// Haltezeit
			if (dd_tf_duration.isEditable()) {
				// Duration is read only while editable; a parse failure is logged and the old
				// duration is kept.
				try {
					ivCurrentDive.setDiveTime(UnitUtils.parseMinutes(dd_tf_duration.getText()));
				} catch (java.lang.Exception e) {
					logger.error(e);
				}
			}
			ivCurrentDive.setComments(bc_ta_comments.getText());
			// Buddies, types and activations are written through helpers that also register every
			// listed entry with the profile.
			setBuddyData();
			// strings
			ivCurrentDive.setLocation(Resources.unnamedToKey(el_cb_place.getSelectedItem().toString()));
			// Place and country go through unnamedToKey(), the reverse of the keyToUnnamed() used
			// for display, so the unnamed text is stored as its key.
			ivCurrentDive.setCountry(Resources.unnamedToKey(el_cb_country.getSelectedItem().toString()));
			// Suit, weather and bottle combos hold LocalizedString entries, and their keys are
			// stored rather than the shown text.
			ivCurrentDive.setSuit(((LocalizedString) el_cb_suite.getSelectedItem()).getKey());
			ivCurrentDive.setWeather(((LocalizedString) el_cb_weather.getSelectedItem()).getKey());
			ivCurrentDive.setBottle(((LocalizedString) el_cb_bottle.getSelectedItem()).getKey());
			ivCurrentDive.setAirTemp(UnitUtils.parseTemp_01C(js.getUnitTemperature(), el_tf_air_temp.getText()));
			// Pressures are parsed as a long and cast to int before being stored.
			ivCurrentDive.setTankStartPressure((int) UnitUtils.parsePressure_1mbar(js.getUnitPressure(), el_tf_tank_start.getText()));
			ivCurrentDive.setTankEndPressure((int) UnitUtils.parsePressure_1mbar(js.getUnitPressure(), el_tf_tank_end.getText()));
			ivCurrentDive.setSuitWeight(UnitUtils.parseWeight_g(js.getUnitWeight(), el_tf_weight.getText()));
			ivCurrentDive.setTankVolume(UnitUtils.parseVolume_mliter(js.getUnitVolume(), el_tf_volume.getText()));
			// The device combo index is turned back into a device code by getSelectedDevice().
			ivCurrentDive.setDeviceType(getSelectedDevice());
			setTypesData();
			setActivitiesData();
		}
	}

	/**
	 * Adds every buddy from both lists to the profile and stores each one, which keeps buddies
	 * created with the new-buddy dialog; only then does the dive get the selected list as its
	 * partners.
	 */
	private void setBuddyData() {
		ListModel all = bc_l_buddy_all.getModel();
		ListModel select = bc_l_buddy_select.getModel();
		Profile p = iv_manager.getCurrentProfile();
		try {
			// alle buddies durchlaufen und hinzufügen
			for (int i = 0; i < all.getSize(); i++) {
				p.addPartner((Partner) all.getElementAt(i));
				((Partner) all.getElementAt(i)).store();
			}
			// die alle ausgewählten hinzufügen
			for (int i = 0; i < select.getSize(); i++) {
				p.addPartner((Partner) select.getElementAt(i));
				((Partner) select.getElementAt(i)).store();
			}
		} catch (IOException e) {
			// On a storage failure the method returns before setPartners(), so the dive keeps its
			// old buddies and no error is shown.
			return;
		}
		// The select model is cast to DynamicListModel, which updateDiveView() installs, and its
		// elements are copied into a new Vector.
		ivCurrentDive.setPartners(new Vector(((DynamicListModel) select).getElements()));
	}

	/**
	 * Same steps as setBuddyData() for activations: register and store every listed activation,
	 * then set the selected ones on the dive unless a store failed.
	 */
	private void setActivitiesData() {
		ListModel all = ta_l_act_all.getModel();
		ListModel select = ta_l_act_selected.getModel();
		Profile p = iv_manager.getCurrentProfile();
		try {
			// alle activation durchlaufen und hinzufügen
			for (int i = 0; i < all.getSize(); i++) {
				p.addActivation((Activation) all.getElementAt(i));
				((Activation) all.getElementAt(i)).store();
			}
			// die alle ausgewählten hinzufügen
			for (int i = 0; i < select.getSize(); i++) {
				p.addActivation((Activation) select.getElementAt(i));
				((Activation) select.getElementAt(i)).store();
			}
		} catch (IOException e) {
			return;
		}
		ivCurrentDive.setActivities(new Vector(((DynamicListModel) select).getElements()));
	}

	/**
	 * Same steps as setBuddyData() for dive types.
	 */
	private void setTypesData() {
		ListModel all = ta_l_type_all.getModel();
		ListModel select = ta_l_type_selected.getModel();
		Profile p = iv_manager.getCurrentProfile();
		try {
			// alle type durchlaufen und hinzufügen
			for (int i = 0; i < all.getSize(); i++) {
				p.addDiveType((de.dalsavik.jtrak.model.Type) all.getElementAt(i));
				((de.dalsavik.jtrak.model.Type) all.getElementAt(i)).store();
			}
			// die alle ausgewählten hinzufügen
			for (int i = 0; i < select.getSize(); i++) {
				p.addDiveType((de.dalsavik.jtrak.model.Type) select.getElementAt(i));
				((de.dalsavik.jtrak.model.Type) select.getElementAt(i)).store();
			}
		} catch (IOException e) {
			return;
		}
		ivCurrentDive.setTypes(new Vector(((DynamicListModel) select).getElements()));
	}

	/**
	 * Decides which fields are editable from the dive's class and import option; all listed fields
	 * start locked, and each branch unlocks only its own set.
	 */
	public void enableComponents(Dive d) {
		byte importOption = d.getImportOption();
		// alle editierbaren komponten ersteinmal deaktiviern
		el_tf_o2.setEditable(false);
		dd_tf_start.setEditable(false);
		dd_tf_end.setEditable(false);
		dd_tf_duration.setEditable(false);
		el_cb_computer.setEnabled(false);
		el_cef_date.setEditable(false);
		dd_tf_max_depth.setEditable(false);
		dd_tf_saturation.setEditable(false);
		dd_tf_level.setEditable(false);
		dd_tf_interval.setEditable(false);
		dd_cb_altitude.setEnabled(false);
		el_tf_tank_start.setEditable(false);
		el_tf_tank_end.setEditable(false);
		el_tf_water_max_temp.setEditable(false);
		el_tf_water_min_temp.setEditable(false);

		// A CustomDive unlocks every field listed above except the end time, which stays locked in
		// every branch.
		if (d instanceof CustomDive) {
			el_tf_o2.setEditable(true);
			dd_tf_start.setEditable(true);
			dd_tf_duration.setEditable(true);
			el_cb_computer.setEnabled(true);
			el_cef_date.setEditable(true);
			dd_tf_max_depth.setEditable(true);
			dd_tf_saturation.setEditable(true);
			dd_tf_level.setEditable(true);
			dd_tf_interval.setEditable(true);
			dd_cb_altitude.setEnabled(true);
			el_tf_tank_start.setEditable(true);
			el_tf_tank_end.setEditable(true);
			el_tf_water_max_temp.setEditable(true);
			el_tf_water_min_temp.setEditable(true);
		} else if (d instanceof LoggedDive) {
			// A SmartComDive without tank data unlocks tank pressures and O2 so they can be typed
			// in; with tank data they stay locked.
			if (d instanceof SmartComDive) {
				if (!((SmartComDive) d).isTankOn()) {
					el_tf_tank_start.setEditable(true);
					el_tf_tank_end.setEditable(true);
					el_tf_o2.setEditable(true);
				}
			} else if (d instanceof SmartProDive) {
				// A SmartProDive always unlocks the tank pressures.
				el_tf_tank_start.setEditable(true);
				el_tf_tank_end.setEditable(true);
			}
			// rest
			switch (importOption) {
			// An import option of 1 also unlocks saturation, level, interval, altitude and O2 for
			// any logged dive; every other value adds nothing.
			case 1:
				dd_tf_saturation.setEditable(true);
				dd_tf_level.setEditable(true);
				dd_tf_interval.setEditable(true);
				dd_cb_altitude.setEnabled(true);
				el_tf_o2.setEditable(true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Liest den Index der Combo Box el_cb_computer um den zurück komma typen der dann später in
	 * der Dive Klasse verarbeitet wird in der init() funktion.
	 * 
	 * @return byte
	 */
	private byte getSelectedDevice() {
		// Inverse of the device switch in updateDiveView(): position 2 gives SMART_Z and 3 gives
		// SMART_TEC. No selection returns -1 and ends in the default, which yields
		// DEVICE_TYPE_OTHER like position 5.
		switch (el_cb_computer.getSelectedIndex()) {
		case 0:
			return TCUtils.DEVICE_TYPE_SMART_PRO;
		case 1:
			return TCUtils.DEVICE_TYPE_SMART_COM;
		case 2:
			return TCUtils.DEVICE_TYPE_SMART_Z;
		case 3:
			return TCUtils.DEVICE_TYPE_SMART_TEC;
		case 4:
			return TCUtils.DEVICE_TYPE_ALADIN;
		case 5:
			return TCUtils.DEVICE_TYPE_OTHER;
		default:
			return TCUtils.DEVICE_TYPE_OTHER;
		}
	}

	/**
	 * Dispatches on the notification text; any non-String argument would fail at the cast.
	 */
	public void update(Observable o, Object s) {
		String message = (String) s;
		logger.debug(message);
		// The messages are compared with ==, so a match needs the very same String instance; that
		// holds between compile-time literals, which the JVM interns, but not for strings built at
		// run time.
		if (message == "currentDiveChanged") {
			// Pending edits are offered for saving first, while ivCurrentDive still names the
			// previous dive, and only then is the form refilled for the new one.
			validateMask();
			updateDiveView();
			repaint();
		} else if (message == "divesRecived") {
			// A successful download hides the progress dialog and opens the chooser for the
			// received dives.
			iv_progress_dialog.setVisible(false);
			openDiveChooser();
		} else if (message == "DIVE_UPDATED") {
			updateDiveView();
			repaint();
		} else if (message == "DiveAdded") {
			validateMask();
			updateDiveView();
			repaint();
		} else if (message == "NoDivesRecived") {
			iv_progress_dialog.setVisible(false);
			JOptionPane.showMessageDialog(this, Resources.getString("messages.no_dives_recived"));
		} else if (message == "IrDAError") {
			iv_progress_dialog.setVisible(false);
			JOptionPane.showMessageDialog(this, Resources.getString("messages.connection_error"));
		} else if (message == "DIVE_REMOVED") {
			updateDiveView();
		} else if (message == "SETTINGS_STORED") {
			updateDiveView();
			repaint();
		} else if (message == "BUDDY_REMOVED" || message == "TYPE_REMOVED" || message == "ACTIVATION_REMOVED") {
			// After a buddy, type or activation is removed, the lists are rebuilt from the profile
			// so the deleted entry disappears.
			updateDiveView();
		} else if (message == "DIVE_POSITION_CHANGED") {
			// A position change only redraws the device display and the chart; the form values
			// stay as they are.
			repaintSmartDisplay();
			dd_profileMainChart.repaint();
		} else if (message == "SET_PROFILE") {
			// Switching logbooks saves pending edits, then refreshes title, table, form and the
			// Open submenu, whose check mark must move to the new profile.
			validateMask();
			updateProfileView();
			updateLogbookMenu();
			repaint();
		} else if (message == "PROFILE_REMOVED") {
			// After a logbook is removed the edited flag is cleared without asking, so no save
			// question refers to the removed logbook's dive.
			setGuiEdited(false);
		} else if (message == "PROFILE_NAME_CHANGED") {
			updateTitle();
			updateLogbookMenu();
		} else if (message == "TIMEZONE_CHANGED") {
			updateDiveView();
		}

	}

	/**
	 * Hides all six device displays, then shows the one matching the current dive's device type,
	 * but only when the profile has dives; an empty profile leaves all of them hidden and
	 * currentSmartDisplay unchanged.
	 */
	private void updateSmartDisplay() {
		dd_smartProDisplay.setVisible(false);
		dd_smartComDisplay.setVisible(false);
		dd_smartTecDisplay.setVisible(false);
		dd_smartZDisplay.setVisible(false);
		dd_aladinDisplay.setVisible(false);
		dd_otherDisplay.setVisible(false);
		if (iv_manager.getCurrentProfile().getDivesCount() > 0) {
			switch (iv_manager.getCurrentProfile().getCurrentDive().getDeviceType()) {
			// Same device codes as getSelectedDevice, but SMART_TEC and SMART_Z appear in the
			// opposite order from the combo, so keep the switches in step by code, not by
			// position. Unknown codes get the catch-all display.
			case TCUtils.DEVICE_TYPE_SMART_PRO:
				currentSmartDisplay = dd_smartProDisplay;
				break;
			case TCUtils.DEVICE_TYPE_SMART_COM:
				currentSmartDisplay = dd_smartComDisplay;
				break;
			case TCUtils.DEVICE_TYPE_SMART_TEC:
				currentSmartDisplay = dd_smartTecDisplay;
				break;
			case TCUtils.DEVICE_TYPE_SMART_Z:
				currentSmartDisplay = dd_smartZDisplay;
				break;
			case TCUtils.DEVICE_TYPE_ALADIN:
				currentSmartDisplay = dd_aladinDisplay;
				break;
			case TCUtils.DEVICE_TYPE_OTHER:
				currentSmartDisplay = dd_otherDisplay;
				break;
			default:
				currentSmartDisplay = dd_otherDisplay;
				break;
			}
			// The chosen display is made visible before redraw() so it draws in its visible state.
			currentSmartDisplay.setVisible(true);
			currentSmartDisplay.redraw();
			// The toolbar's current parent is repainted unless that parent is the tab panel
			// itself.
			if (dd_toolbar.getParent() != iv_pn_newpane)
				dd_toolbar.getParent().repaint();
		}
	}

	/**
	 * Redraws without changing which display is shown; it is skipped for an empty profile and
	 * before any display has been chosen.
	 */
	private void repaintSmartDisplay() {
		if (iv_manager.getCurrentProfile().getDivesCount() > 0 && currentSmartDisplay != null) {
			currentSmartDisplay.redraw();
			if (dd_toolbar.getParent() != iv_pn_newpane)
				dd_toolbar.getParent().repaint();
		}
	}

	/**
	 * Import eines TTCE oder DAN Files
	 */
	private void startImport() {
		new IrDAProgressDialog(this, "Title");

		JFileChooser jfc = new JFileChooser();
		// Removing the chooser's default filter leaves the TTCE filter as the only choice.
		jfc.removeChoosableFileFilter(jfc.getFileFilter());
		jfc.setFileFilter(new TTCEFilter());
		if (jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// The file type is chosen by extension alone: "zxu" goes to the DAN import and "asd"
			// to the TTCE import, and any other extension does nothing.
			if (GUIUtils.getExtension(jfc.getSelectedFile()).equals("zxu"))
				iv_manager.importDANFile(jfc.getSelectedFile());
			if (GUIUtils.getExtension(jfc.getSelectedFile()).equals("asd"))
				iv_manager.importTTCEFile(jfc.getSelectedFile());
		}
	}

	/**
	 * Startet einen Export Dialog um ausgewählte Tauchgänge zu exportieren
	 */
	private void startExport() {
		// Exports the dives selected in the table; only the Excel filter is offered, so the DAN
		// branch below is reached only if a DAN filter becomes selectable.
		JFileChooser jfc = new JFileChooser();
		jfc.removeChoosableFileFilter(jfc.getFileFilter());
		// The chooser's default filter is removed first so the Excel filter is the one the cast
		// below sees.
		jfc.addChoosableFileFilter(new ExcelFilter());
		// Without a dot in the chosen file's name, the filter's default extension is appended. The
		// cast holds only while every offered filter extends AbstractFileFilter.
		if (jfc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			// extension... erzeugen...
			String filename = jfc.getSelectedFile().toString();

			// prüfen ob es eine Extension hat
			if (jfc.getSelectedFile().getName().lastIndexOf('.') == -1) { // keine dann default aus dem Filter
				// nehmen
				filename += "." + ((AbstractFileFilter) jfc.getFileFilter()).getDefaultExt();
			}
			// The DAN writer takes only the current dive, while the Excel writer takes all
			// selected dives together with the settings of the manager's current instance.
			try {
				if (jfc.getFileFilter() instanceof DANFilter)
					new DANWriter(iv_manager.getCurrentProfile().getCurrentDive(), new File(filename)).write();
				else if (jfc.getFileFilter() instanceof ExcelFilter)
					new ExcelWriter(iv_table.getSelectedDives().toArray(), new File(filename), LogbuchManager
							.getCurrent().getJTrakSettings()).write();
			} catch (IOException e) {
				// A write failure is only printed; the user gets no message.
				e.printStackTrace();
			}

		}
	}

	/**
	 * initialisiert die Liste der Anzug Typen
	 */
	private void initSuitsList() {
		// The keys are wrapped in LocalizedString so the combo shows localized text while
		// setData() stores the key; the order here is the order in the combo, and clearing first
		// keeps the list free of duplicates if it is built again.
		iv_Suits.removeAllElements();
		iv_Suits.add(new LocalizedString("db.suite.dry"));
		iv_Suits.add(new LocalizedString("db.suite.semidry"));
		iv_Suits.add(new LocalizedString("db.suite.shorty"));
		iv_Suits.add(new LocalizedString("db.suite.wet"));
	}

	/**
	 * initialisiert die Liste der Wetter Typen
	 */
	private void initWeathersList() {
		// Same scheme as the suit list, with four weather keys.
		iv_Weathers.removeAllElements();
		iv_Weathers.add(new LocalizedString("db.weather.cloudy"));
		iv_Weathers.add(new LocalizedString("db.weather.rain"));
		iv_Weathers.add(new LocalizedString("db.weather.snow"));
		iv_Weathers.add(new LocalizedString("db.weather.sun"));
	}

	/**
	 * initialisiert die Liste der Bottle Typen
	 */
	private void initBottleList() {
		// Same scheme with two bottle keys.
		iv_Bottles.removeAllElements();
		iv_Bottles.add(new LocalizedString("db.bottle.steel"));
		iv_Bottles.add(new LocalizedString("db.bottle.alu"));
	}

	/**
	 * Rebuilds the Open submenu from scratch, one item per profile in the manager's order; the
	 * ButtonGroup lets only one item be checked at a time.
	 */
	private void updateLogbookMenu() {
		Vector v = iv_manager.getProfiles();
		Profile pr = iv_manager.getCurrentProfile();
		ButtonGroup bg = new ButtonGroup();
		iv_menu_logbook_open.removeAll();

		for (int i = 0; i < v.size(); i++) {
			// The item is checked when its profile is the very same object as the current profile;
			// the profile itself is kept in the item for openLogbook().
			LogbookMenuItem lmi = new LogbookMenuItem(v.get(i).toString(), pr == v.get(i), (Profile) v.get(i));
			bg.add(lmi);
			iv_menu_logbook_open.add(lmi);

			lmi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					openLogbook(ae);
				}
			});
		}
	}

	private void openLogbook(ActionEvent ae) {
		logger.debug("start");
		// Only tells the manager which profile is current; the form and menu follow from update()
		// on SET_PROFILE.
		iv_manager.setCurrentProfile(((LogbookMenuItem) ae.getSource()).getProfile());
		logger.debug("leaved");
	}

	private void newLogbook() {
		logger.debug("start");
		LogbookDialog lbd = new LogbookDialog(this, Resources.getString("default.logbook.new"));
		// A new profile is created only when the dialog's result is 0; the menu is rebuilt here,
		// but the new logbook does not become current.
		if (lbd.result == 0) {
			Profile p = new DefaultProfile();
			p.setName(lbd.getFieldValue());
			iv_manager.addProfile(p);
			updateLogbookMenu();
		}
		logger.debug("leaved");
	}

	private void renameCurrentLogbook() {
		logger.debug("start");
		LogbookDialog lbd = new LogbookDialog(this, iv_manager.getCurrentProfile().getName());
		// The new name reaches title and menu only through update() on PROFILE_NAME_CHANGED.
		if (lbd.result == 0) {
			iv_manager.getCurrentProfile().setName(lbd.getFieldValue());
		}
		logger.debug("leaved");
	}

	private void removeCurrentLogbook() {
		logger.debug("start");
		if (JOptionPane.showConfirmDialog(this, Resources.getString("messages.logbook.delete"), Resources.getString("messages.jtrak.warning"),
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
			// The manager removes the current profile only after the user confirms with yes.
			iv_manager.removeCurrentProfile();
		}
		logger.debug("leaved");
	}

	private void updateTitle() {
		// The title shows the profile's toString() followed by the program name and version.
		setTitle(iv_manager.getCurrentProfile() + " - " + "JTrak" + " " + JTrakConstants.VERSION);
	}

	private void openDiveChooser() {
		// The chooser is built with the manager so it can act on the received dives itself.
		new DiveChooserDialog2(this, iv_manager);
	}

	private void openBottleExtra() {
		// The form is saved first so the extra dialog works on the dive with the values currently
		// shown.
		accept();
		new EquipmentExtraDialog(this, iv_manager.getCurrentProfile().getCurrentDive());
	}

	private void changeTimeZone() {
		Vector v = iv_table.getSelectedDives();
		// Runs only with at least one selected dive; the form is saved before the dialog receives
		// the selected dives.
		if (v.size() > 0) {
			accept();
			new TimeZoneDialog(this, v);
		}
	}

	final void buddyDoubleClick(JList jl) {
		// A double click with no selection does nothing; otherwise the rename dialog edits the
		// Partner object itself, and repainting the list shows the new name.
		if (jl.getSelectedValue() == null)
			return;
		Partner p = (Partner) jl.getSelectedValue();
		new RanameBuddyDialog(this, p);
		jl.repaint();
		setGuiEdited(true);
	}

	public boolean isGuiEdited() {
		return ivGuiEdited;
	}

	/**
	 * einsetzen des flags ob GUI seit dem letzen einlesen geaendert wurde
	 * 
	 * @param guiEdited
	 *            The guiEdited to set.
	 */
	public void setGuiEdited(boolean guiEdited) {
		// Raised by key and combo listeners and by list edits, cleared by updateDiveView() and
		// after a successful store; validateMask() reads it to decide whether to ask.
		ivGuiEdited = guiEdited;
	}

	/**
	 * Die Eingabemaske auf Veränderung prüfen und ggf. nach Rückfrage speichern.
	 */
	private void validateMask() {
		// Asks only when the form is marked edited and a dive is shown; a yes parses the form and
		// stores the dive with storeNoNotify() rather than the store() that accept() uses, and a
		// failure is reported but does not stop the caller.
		if (isGuiEdited() && ivCurrentDive != null) {
			if (JOptionPane.showConfirmDialog(this, Resources.getString("messages.save_confirm"), Resources.getString("messages.jtrak.info"),
					JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION) {
				setData();
				try {
					ivCurrentDive.storeNoNotify();
				} catch (IOException e) {
					logger.error(e);
					JOptionPane.showMessageDialog(this, e.getMessage(), Resources.getString("messages.error"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	// IMAGES
	private static final URL TRASH24_PICTURE_FILENAME = MainFrame.class.getResource("/images/TRASH24.png");
	/**
	 * Resolved once at class load from the classpath; each one backs an icon in the toolbar or on
	 * the remove buttons.
	 */
	private static final URL TRASH16_PICTURE_FILENAME = MainFrame.class.getResource("/images/TRASH16.png");
	private static final URL IRDA_PICTURE_FILENAME = MainFrame.class.getResource("/images/IRDA_2.png");
	private static final URL SETTINGS_PICTURE_FILENAME = MainFrame.class.getResource("/images/SETTINGS.png");
	private static final URL TIMEZONE_PICTURE_FILENAME = MainFrame.class.getResource("/images/GLOBUS.png");
	private static final URL SMARTSETTINGS_PICTURE_FILENAME = MainFrame.class.getResource("/images/SMART_SETTINGS.png");

}
