/*
 * Shows a modal settings dialog over the given frame, with two tabs: unit choices and a download
 * option. Each setting is a pair of mutually exclusive radio buttons. The constructor builds the
 * widgets, copies the current values from the shared JTrakSettings into the buttons, and then
 * shows the dialog. Closing the window is the only way out; it writes every selection back into
 * the same settings object and stores it. There is no cancel path, so closing always saves the
 * current button state.
 */
package de.dalsavik.jtrak.gui;

import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.model.JTrakSettings;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * Dialog for jtrak settings
 */
public class SettingsDialog extends JDialog{
	/**
	 * Shared with the caller, not copied; setData changes it in place, so the caller sees the new
	 * values once the constructor returns.
	 */
	private JTrakSettings iv_jtSettings; // Settings
	private JTabbedPane jTabbedPane1;
	private JRadioButton lengthButton1;
	private JRadioButton lengthButton2;

	private JRadioButton pressureButton1;
	private JRadioButton pressureButton2;
	private JPanel unitPane;
	private JPanel downloadPane;
	private JRadioButton temperatureButton1;
	private JRadioButton temperatureButton2;
	private JRadioButton volumeButton1;
	private JRadioButton volumeButton2;
	private JRadioButton weightButton1;
	private JRadioButton weightButton2;
	private JRadioButton download1;
	private JRadioButton download2;

	public SettingsDialog(Frame iv_frame, JTrakSettings iv_jtSettings){
		super(iv_frame, true);//Modal dialog box
		this.iv_jtSettings = iv_jtSettings;
		initComponents();
		// Must run after initComponents, because setView selects buttons that only exist once the
		// panes are built.
		setView();
		setLocationRelativeTo(null); //center on the screen
		// For a modal dialog, show() blocks until the dialog is hidden, so this constructor
		// returns only after the window was closed and setData has run.
		show();
	}

	private void initComponents(){
		jTabbedPane1 = new JTabbedPane();
		// Both panes are built before addTab below, because addTab is handed the unitPane and
		// downloadPane fields.
		initUnitsPane();
		initDownloadPane();

		// Titel des Dialogs
		setTitle(Resources.getString("set.title"));
		// Objekte in die Inhaltsbereiche kopieren
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		jTabbedPane1.addTab(Resources.getString("set.tabs.measuring_units"), unitPane);
		jTabbedPane1.addTab(Resources.getString("set.tabs.download"), downloadPane);
		contentPane.add(jTabbedPane1, BorderLayout.CENTER);
		// Registers the close handler, which is the only place settings are written back.
		addListeners();
		// Festlegen der Dialogbox-Abmessungen
		setSize(new Dimension(300, 200));
		// The size is fixed at 300x200, so the six-cell units grid must fit in that space.
		setResizable(false);
	}
	private void initDownloadPane(){
		downloadPane = new JPanel();
		// A two-row, one-column grid stacks the two download choices vertically.
		JPanel downloadOptionPane = new JPanel(new GridLayout(2, 1));
		ButtonGroup downloadButtonGroup = new ButtonGroup();
		// Kontrollfelder für die Download-Option
		download1 = new JRadioButton(Resources.getString("set.txt.download.all"));
		download2 = new JRadioButton(Resources.getString("set.txt.download.new"));
		// Grouping makes the two choices exclusive; setView always selects one of them, so exactly
		// one is selected when setData reads them.
		downloadButtonGroup.add(download1);
		downloadButtonGroup.add(download2);
		// Felder in die Boxen kopieren
		downloadOptionPane.add(download1);
		downloadOptionPane.add(download2);

		// Boxen in den Inhaltsbereich kopieren
		downloadPane.add(downloadOptionPane);
	}
	private void initUnitsPane(){
		unitPane = new JPanel();
		// Boxen für die Paare von Kontrollfeldern werden definiert
		// Kontrollfeld "Länge"
		lengthButton1 = new JRadioButton("m");
		lengthButton2 = new JRadioButton("ft");
		// Kontrollfeld "Druck"
		pressureButton1 = new JRadioButton("bar");
		pressureButton2 = new JRadioButton("psi");
		// Kontrollfeld "Temperatur"
		temperatureButton1 = new JRadioButton("\u00b0C");
		temperatureButton2 = new JRadioButton("\u00b0F");
		// Kontrollfeld "Volumen"
		volumeButton1 = new JRadioButton("Liter");
		volumeButton2 = new JRadioButton("Cft");
		// Kontrollfeld "Gewicht"
		weightButton1 = new JRadioButton("Kg");
		weightButton2 = new JRadioButton("lbs");

		// Kontrollfelder zu Gruppen zusammenfassen
		ButtonGroup lengthButtonGroup = new ButtonGroup();
		ButtonGroup pressureButtonGroup = new ButtonGroup();
		ButtonGroup temperatureButtonGroup = new ButtonGroup();
		ButtonGroup volumeButtonGroup = new ButtonGroup();
		ButtonGroup weightButtonGroup = new ButtonGroup();

		// Boxen definieren, in die die Felder eingesetzt werden
		JPanel lengthPanel = new JPanel();
		JPanel pressurePanel = new JPanel();
		JPanel temperaturePanel = new JPanel();
		JPanel volumePanel = new JPanel();
		JPanel weightPanel = new JPanel();

		// Kontrollfelder zu Gruppen zusammenfassen
		lengthButtonGroup.add(lengthButton1);
		lengthButtonGroup.add(lengthButton2);
		pressureButtonGroup.add(pressureButton1);
		pressureButtonGroup.add(pressureButton2);
		temperatureButtonGroup.add(temperatureButton1);
		temperatureButtonGroup.add(temperatureButton2);
		volumeButtonGroup.add(volumeButton1);
		volumeButtonGroup.add(volumeButton2);
		weightButtonGroup.add(weightButton1);
		weightButtonGroup.add(weightButton2);

		// Boxen zur Länge mit Anschlussfeldern
		lengthPanel.setLayout(new GridLayout(2, 1));
		lengthPanel.setBorder(BorderFactory.createTitledBorder(Resources.getString("set.txt.length")));
		lengthPanel.add(lengthButton1);
		lengthPanel.add(lengthButton2);
		// Boxen zum Druck mit Anschlussfeldern
		pressurePanel.setLayout(new GridLayout(2, 1));
		pressurePanel.setBorder(BorderFactory.createTitledBorder(Resources.getString("set.txt.pressure")));
		pressurePanel.add(pressureButton1);
		pressurePanel.add(pressureButton2);
		// Boxen zur Temperatur mit Anschlussfeldern
		temperaturePanel.setLayout(new GridLayout(2, 1));
		temperaturePanel.setBorder(BorderFactory.createTitledBorder(Resources.getString("set.txt.temperature")));
		temperaturePanel.add(temperatureButton1);
		temperaturePanel.add(temperatureButton2);
		// Boxen zum Volumen mit Anschlussfeldern
		volumePanel.setLayout(new GridLayout(2, 1));
		volumePanel.setBorder(BorderFactory.createTitledBorder(Resources.getString("set.txt.volume")));
		volumePanel.add(volumeButton1);
		volumePanel.add(volumeButton2);
		// Boxen zum Gewicht mit Anschlussfeldern
		weightPanel.setLayout(new GridLayout(2, 1));
		weightPanel.setBorder(BorderFactory.createTitledBorder(Resources.getString("set.txt.weight")));
		weightPanel.add(weightButton1);
		weightPanel.add(weightButton2);

		// Five titled panels go into a two-row, three-column grid. Length, pressure and
		// temperature fill the first row; volume and weight fill the second, and its last cell
		// stays empty.
		unitPane.setLayout(new GridLayout(2, 3));
		unitPane.add(lengthPanel);
		unitPane.add(pressurePanel);
		unitPane.add(temperaturePanel);
		unitPane.add(volumePanel);
		unitPane.add(weightPanel);
	}
	private void addListeners(){
		//Einen Listener für das "Exit" Ereignis definieren
		addWindowListener(new WindowAdapter(){
			// The default JDialog close behaviour hides the window after this handler returns,
			// which lets the blocked show() in the constructor continue.
			public void windowClosing(WindowEvent e) {
				exitDialog(e);
	    }});
	}
	private void setView(){
		// A code of 0 selects the first button of each pair (m, bar, °C, Liter, Kg), and any other
		// value selects the second. For example, getUnitLength() == 2 shows "ft", and saving then
		// writes 1.
		if (iv_jtSettings.getUnitLength() == 0) {
			lengthButton1.setSelected(true);
		} else {
			lengthButton2.setSelected(true);
		}
		if (iv_jtSettings.getUnitPressure() == 0) {
			pressureButton1.setSelected(true);
		} else {
			pressureButton2.setSelected(true);
		}
		if (iv_jtSettings.getUnitTemperature() == 0) {
			temperatureButton1.setSelected(true);
		} else {
			temperatureButton2.setSelected(true);
		}
		if (iv_jtSettings.getUnitVolume() == 0) {
			volumeButton1.setSelected(true);
		} else {
			volumeButton2.setSelected(true);
		}
		if (iv_jtSettings.getUnitWeight() == 0) {
			weightButton1.setSelected(true);
		} else {
			weightButton2.setSelected(true);
		}
		// true maps to download1, labelled with the "download all" text; false maps to download2.
		if (iv_jtSettings.getDownloadOption()) {
			download1.setSelected(true);
		} else {
			download2.setSelected(true);
		}
	}

	private void setData() {
		// Mirrors setView: the first button of a pair writes code 0 and the second writes 1. After
		// a round trip, only 0 and 1 are ever stored.
		if (lengthButton1.isSelected()) {
			iv_jtSettings.setUnitLength((byte) 0);
		} else {
			iv_jtSettings.setUnitLength((byte) 1);
		}
		if (pressureButton1.isSelected()) {
			iv_jtSettings.setUnitPressure((byte) 0);
		} else {
			iv_jtSettings.setUnitPressure((byte) 1);
		}
		if (temperatureButton1.isSelected()) {
			iv_jtSettings.setUnitTemperature((byte) 0);
		} else {
			iv_jtSettings.setUnitTemperature((byte) 1);
		}
		if (volumeButton1.isSelected()) {
			iv_jtSettings.setUnitVolume((byte) 0);
		} else {
			iv_jtSettings.setUnitVolume((byte) 1);
		}
		if (weightButton1.isSelected()) {
			iv_jtSettings.setUnitWeight((byte) 0);
		} else {
			iv_jtSettings.setUnitWeight((byte) 1);
		}
		// The boolean is the direct inverse of the branch in setView, so it round-trips without
		// loss.
		iv_jtSettings.setDownloadOption(download1.isSelected());
		try {
			// Persisting happens only after all six setters have run, so the in-memory object is
			// already complete when store is attempted.
			iv_jtSettings.store();
		} catch (IOException e) {
			// A failed store is printed and shown. The dialog still closes and the in-memory
			// values stay changed.
			System.out.println(e);
			JOptionPane.showMessageDialog(this, e.getMessage(), Resources.getString("messages.error"), JOptionPane.ERROR_MESSAGE);
		}
	}
  /**
   * Fügt die Daten aus dem Dialog in das settings Objekt ein
   */
  final void exitDialog(WindowEvent e) {
  	// Runs from windowClosing. Every close of the window, including the title-bar close, ends up
  	// here.
  	setData();
  }
}
