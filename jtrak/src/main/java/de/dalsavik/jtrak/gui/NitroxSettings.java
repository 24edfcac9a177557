/*
 * Modal dialog that edits the oxygen mix, the maximum ppO2 and the pairing flags of three bottles
 * (1, 2 and D) held in a SmartTecSettings object. The constructor builds one grid row per bottle
 * and wires the listeners. It then copies the settings into the controls with updateView and shows
 * the dialog. Because the dialog is modal, the constructor returns only after OK or Cancel closes
 * it. OK writes the controls back through setData, and Cancel discards them. tryToSet refuses mix
 * edits that would break ascending order among the active bottles.
 */
package de.dalsavik.jtrak.gui;

import de.dalsavik.jtrak.gui.swing.DoubleRadix;
import de.dalsavik.jtrak.gui.swing.IntRadix;
import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.model.SmartTecSettings;
import de.dalsavik.jtrak.util.UnitUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Acts as its own TryToSetListener, so the three mix fields ask it before they accept a new value.
 */
public class NitroxSettings extends JDialog implements TryToSetListener
{

	/**
	 * Grid columns: 0 is the activation box, 1 the bottle label, 2 and 3 the mix label and field,
	 * 4 the percent sign, 5 to 7 the ppO2 label, field and unit, and 8 the pairing box; rows 1 to
	 * 3 are bottles 1, 2 and D.
	 */
	private JPanel iv_pn_main;
	
	private JButton iv_bt_ok, iv_bt_cancel;
	
	/**
	 * Mix fields for bottles 1, 2 and D; tryToSet checks their values, and a value is copied from
	 * a lower bottle when a bottle is activated.
	 */
	private IntRadix iv_ir_bt1, iv_ir_bt2, iv_ir_bt3;
	
	/**
	 * ppO2 fields in bar; setData stores them multiplied by 1000.
	 */
	private DoubleRadix iv_dr_bt1, iv_dr_bt2, iv_dr_bt3;

	/**
	 * iv_chb_1 to 3 are the pairing boxes, and iv_chb_act_1 to 3 mark a bottle as active; the
	 * first activation box is always checked and disabled.
	 */
	private JCheckBox   iv_chb_1, iv_chb_2, iv_chb_3, iv_chb_act_1, iv_chb_act_2, iv_chb_act_3;

	/**
	 * Read when the dialog opens and written only when OK is pressed.
	 */
	private SmartTecSettings iv_settings;
	
	public NitroxSettings(JDialog p_parent, SmartTecSettings p_settings)
	{
		super(p_parent,Resources.getString("ns.title"));
		iv_settings = p_settings;
		// Order matters: the listeners reference fields created in initComponents, and updateView
		// needs both the controls and the settings.
		initComponents();
		addListeners();
		updateView();
		
		// With modality set, show blocks until OK or Cancel calls dispose, so by the time the
		// constructor returns the settings already hold any accepted changes.
		setModal(true);
		pack();
		setLocationRelativeTo(p_parent);
		show();
	}

	public void initComponents()
	{
		iv_pn_main = new JPanel(new GridBagLayout());
		iv_bt_ok = new JButton(Resources.getString("mf.buttons.ok"));
		iv_bt_cancel = new JButton(Resources.getString("mf.buttons.cancel"));
		
		// sp1 and sp2 are spacers that widen the input columns
		JPanel  buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT)),
				sp1 = new JPanel(), sp2 = new JPanel(); 
		
		Insets ins = new Insets(5,5,5,5);
		
		// 40 pixels wide but only 1 tall, so the spacer row adds width to its columns while taking
		// almost no height.
		Dimension dim = new Dimension(40,1);
		
		sp1.setPreferredSize(dim);
		sp2.setPreferredSize(dim);		
		
		iv_pn_main.setBorder(BorderFactory.createTitledBorder(Resources.getString("ns.nitrox")));
		
		getContentPane().setLayout(new BorderLayout());
		
		buttonPanel.add(iv_bt_ok);
		buttonPanel.add(iv_bt_cancel);
		
		// Row 0 holds only the spacers, and their weightx of 1.0 is the only non-zero horizontal
		// weight in the grid, so extra dialog width goes to columns 3 and 6, the mix and ppO2
		// fields.
		GridBagConstraints gbc = new GridBagConstraints(3,0,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,ins,0,0);
		iv_pn_main.add(sp1,gbc);
		gbc = new GridBagConstraints(6,0,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,ins,0,0);
		iv_pn_main.add(sp2,gbc);		

		// Each call adds one bottle row and assigns that bottle's input members; the labels stay
		// local because nothing reads them later.
		initBottle1();
		initBottle2();
		initBottleD();
		
		getContentPane().add(iv_pn_main,BorderLayout.CENTER);
		getContentPane().add(buttonPanel,BorderLayout.SOUTH);
	}
	
	public void initBottle1()
	{
		Insets ins = new Insets(5,5,5,5);
		JLabel iv_lb_bt01, iv_lb_bt02, iv_lb_bt03, iv_lb_bt04, iv_lb_bt05;
		
		iv_lb_bt01 = new JLabel(Resources.getString("mf.txt.bottle")+" 1:");
		iv_ir_bt1 = new IntRadix(21,100,1);
		iv_dr_bt1 = new DoubleRadix(1.0,1.95d,0.05d,Resources.getLocale());		
		iv_chb_1 = new JCheckBox(Resources.getString("ns.pair"));
		iv_chb_act_1 = new JCheckBox();

		iv_lb_bt02 = new JLabel("Mix:");
		iv_lb_bt03 = new JLabel("ppO2 max:");
		iv_lb_bt04 = new JLabel("%");
		iv_lb_bt05 = new JLabel("bar");

		
		iv_dr_bt1.setCritical(1.61);
		
		// Every component in the bottle rows has weighty 1.0, so extra height is shared among rows
		// 1 to 3; only the two input fields and the pairing box stretch horizontally.
		GridBagConstraints gbc = new GridBagConstraints(0,1,1,1,0.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,ins,0,0);
		iv_pn_main.add(iv_chb_act_1,gbc);
		gbc = new GridBagConstraints(4,1,1,1,0.0,1.0,GridBagConstraints.WEST,GridBagConstraints.NONE,ins,0,0);
		iv_pn_main.add(iv_lb_bt04,gbc);
		gbc = new GridBagConstraints(7,1,1,1,0.0,1.0,GridBagConstraints.WEST,GridBagConstraints.NONE,ins,0,0);
		iv_pn_main.add(iv_lb_bt05,gbc);
		gbc = new GridBagConstraints(2,1,1,1,0.0,1.0,GridBagConstraints.WEST,GridBagConstraints.NONE,ins,0,0);
		iv_pn_main.add(iv_lb_bt02,gbc);
		gbc = new GridBagConstraints(5,1,1,1,0.0,1.0,GridBagConstraints.WEST,GridBagConstraints.NONE,ins,0,0);
		iv_pn_main.add(iv_lb_bt03,gbc);
		gbc = new GridBagConstraints(1,1,1,1,0.0,1.0,GridBagConstraints.WEST,GridBagConstraints.NONE,ins,0,0);
		iv_pn_main.add(iv_lb_bt01,gbc);
		gbc = new GridBagConstraints(3,1,1,1,0.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,ins,0,0);
		iv_pn_main.add(iv_ir_bt1,gbc);
		gbc = new GridBagConstraints(6,1,1,1,0.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,ins,0,0);
		iv_pn_main.add(iv_dr_bt1,gbc);
		gbc = new GridBagConstraints(8,1,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,ins,0,0);
		iv_pn_main.add(iv_chb_1,gbc);
	}
	
	
	public void initBottle2()
	{
		Insets ins = new Insets(5,5,5,5);
		JLabel iv_lb_bt01, iv_lb_bt02, iv_lb_bt03, iv_lb_bt04, iv_lb_bt05;

		// Same columns and constraints as initBottle1, one row lower.
		iv_lb_bt01 = new JLabel(Resources.getString("mf.txt.bottle")+" 2:");
		iv_ir_bt2 = new IntRadix(21,100,1);
		iv_dr_bt2 = new DoubleRadix(1.0,1.95d,0.05d,Resources.getLocale());
		iv_lb_bt02 = new JLabel("Mix:");
		iv_lb_bt03 = new JLabel("ppO2 max:");
		iv_lb_bt04 = new JLabel("%");
		iv_lb_bt05 = new JLabel("bar");
		iv_chb_2 = new JCheckBox(Resources.getString("ns.pair"));
		iv_chb_act_2 = new JCheckBox();
		
		iv_dr_bt2.setCritical(1.61);

		GridBagConstraints gbc = new GridBagConstraints(0,2,1,1,0.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,ins,0,0);
		iv_pn_main.add(iv_chb_act_2,gbc);
		gbc = new GridBagConstraints(4,2,1,1,0.0,1.0,GridBagConstraints.WEST,GridBagConstraints.NONE,ins,0,0);
		iv_pn_main.add(iv_lb_bt04,gbc);		
		gbc = new GridBagConstraints(7,2,1,1,0.0,1.0,GridBagConstraints.WEST,GridBagConstraints.NONE,ins,0,0);
		iv_pn_main.add(iv_lb_bt05,gbc);
		gbc = new GridBagConstraints(2,2,1,1,0.0,1.0,GridBagConstraints.WEST,GridBagConstraints.NONE,ins,0,0);
		iv_pn_main.add(iv_lb_bt02,gbc);
		gbc = new GridBagConstraints(5,2,1,1,0.0,1.0,GridBagConstraints.WEST,GridBagConstraints.NONE,ins,0,0);
		iv_pn_main.add(iv_lb_bt03,gbc);
		gbc = new GridBagConstraints(1,2,1,1,0.0,1.0,GridBagConstraints.WEST,GridBagConstraints.NONE,ins,0,0);
		iv_pn_main.add(iv_lb_bt01,gbc);
		gbc = new GridBagConstraints(3,2,1,1,0.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,ins,0,0);
		iv_pn_main.add(iv_ir_bt2,gbc);
		gbc = new GridBagConstraints(6,2,1,1,0.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,ins,0,0);
		iv_pn_main.add(iv_dr_bt2,gbc);
		gbc = new GridBagConstraints(8,2,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,ins,0,0);
		iv_pn_main.add(iv_chb_2,gbc);
	}
	
	public void initBottleD()
	{
		Insets ins = new Insets(5,5,5,5);
		JLabel iv_lb_bt01, iv_lb_bt02, iv_lb_bt03, iv_lb_bt04, iv_lb_bt05;

		// Bottle D takes row 3 with the same columns.
		iv_lb_bt01 = new JLabel(Resources.getString("mf.txt.bottle")+" D:");
		iv_ir_bt3 = new IntRadix(21,100,1);
		iv_dr_bt3 = new DoubleRadix(1.0,1.95d,0.05d,Resources.getLocale());
		iv_chb_3 = new JCheckBox(Resources.getString("ns.pair"));
		iv_lb_bt02 = new JLabel("Mix:");
		iv_lb_bt03 = new JLabel("ppO2 max:");
		iv_lb_bt04 = new JLabel("%");
		iv_lb_bt05 = new JLabel("bar");

		iv_chb_act_3 = new JCheckBox();		
		
		
		iv_dr_bt3.setCritical(1.61);
		
		GridBagConstraints gbc = new GridBagConstraints(0,3,1,1,0.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,ins,0,0);
		iv_pn_main.add(iv_chb_act_3,gbc);
		gbc = new GridBagConstraints(4,3,1,1,0.0,1.0,GridBagConstraints.WEST,GridBagConstraints.NONE,ins,0,0);
		iv_pn_main.add(iv_lb_bt04,gbc);		
		gbc = new GridBagConstraints(7,3,1,1,0.0,1.0,GridBagConstraints.WEST,GridBagConstraints.NONE,ins,0,0);
		iv_pn_main.add(iv_lb_bt05,gbc);		
		gbc = new GridBagConstraints(2,3,1,1,0.0,1.0,GridBagConstraints.WEST,GridBagConstraints.NONE,ins,0,0);
		iv_pn_main.add(iv_lb_bt02,gbc);		
		gbc = new GridBagConstraints(5,3,1,1,0.0,1.0,GridBagConstraints.WEST,GridBagConstraints.NONE,ins,0,0);
		iv_pn_main.add(iv_lb_bt03,gbc);		
		gbc = new GridBagConstraints(1,3,1,1,0.0,1.0,GridBagConstraints.WEST,GridBagConstraints.NONE,ins,0,0);
		iv_pn_main.add(iv_lb_bt01,gbc);		
		gbc = new GridBagConstraints(3,3,1,1,0.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,ins,0,0);
		iv_pn_main.add(iv_ir_bt3,gbc);		
		gbc = new GridBagConstraints(6,3,1,1,0.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,ins,0,0);
		iv_pn_main.add(iv_dr_bt3,gbc);		
		gbc = new GridBagConstraints(8,3,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,ins,0,0);
		iv_pn_main.add(iv_chb_3,gbc);		
	}
		
	private void addListeners()
	{
		// OK copies the controls into the settings before closing; Cancel only closes and leaves
		// the settings untouched.
		iv_bt_ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent p_e)
			{
				setData();
				dispose();
			}
        });
		iv_bt_cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent p_e)
			{
				dispose();
			}
        });

		
		// From here on, each mix field asks tryToSet before taking a new value.
		iv_ir_bt1.setTryToSetListener(this);
		iv_ir_bt2.setTryToSetListener(this);
		iv_ir_bt3.setTryToSetListener(this);
		
		// Runs on user clicks on bottle 2's activation box.
		iv_chb_act_2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent p_e)
			{
				// A newly activated bottle 2 starts at bottle 1's mix, so mix1 <= mix2 holds at
				// once; deactivating only shuts the field down and keeps its value, and setData
				// then writes 0 instead.
				if(iv_chb_act_2.isSelected()) iv_ir_bt2.setValue(iv_ir_bt1.getValue());
				iv_ir_bt2.setShutdown(!iv_chb_act_2.isSelected());
			}
        });
		
		iv_chb_act_3.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent p_e)
			{
				// Bottle D copies the nearest active bottle below it, which is bottle 2 if active
				// and otherwise bottle 1; with bottle 1 at 32 and an active bottle 2 at 36, D
				// starts at 36.
				if(iv_chb_act_3.isSelected())
				{
					if(iv_chb_act_2.isSelected())
						 iv_ir_bt3.setValue(iv_ir_bt2.getValue());
					else iv_ir_bt3.setValue(iv_ir_bt1.getValue());
				}
				iv_ir_bt3.setShutdown(!iv_chb_act_3.isSelected());
			}
        });
		

	}

	
	private void setData()
	{
		iv_settings.setTank1paaring(iv_chb_1.isSelected());
		iv_settings.setTank2paaring(iv_chb_2.isSelected());
		iv_settings.setTankDpaaring(iv_chb_3.isSelected());
		
		// ppO2 is stored as an integer in thousandths of a bar, truncated by the cast, so a field
		// reading of 1.5 becomes 1500.
		iv_settings.setMaxPPO((int)(1000*iv_dr_bt1.getValue()));
		iv_settings.setMax_ppo_2((int)(1000*iv_dr_bt2.getValue()));
		iv_settings.setMax_ppo_d((int)(1000*iv_dr_bt3.getValue()));

		// Bottle 1 is always written; an inactive bottle gets 0, which updateView reads back as
		// inactive, so the active state survives a save and reopen.
		iv_settings.setO2_mixture_1((short)iv_ir_bt1.getValue());

		if(iv_chb_act_2.isSelected()) iv_settings.setO2_mixture_2((short)iv_ir_bt2.getValue());
		else iv_settings.setO2_mixture_2((short)0);

		if(iv_chb_act_3.isSelected()) iv_settings.setO2_mixture_d((short)iv_ir_bt3.getValue());
		else iv_settings.setO2_mixture_d((short)0);
	}
	
	
	private void updateView()
	{
		enableComponents();
		
		// Bottle 1 is always active; bottles 2 and D count as active only when their stored mix is
		// non-zero.
		iv_chb_act_1.setSelected(true);
		if(iv_settings.getO2_mixture_2() != 0) iv_chb_act_2.setSelected(true);
		if(iv_settings.getO2_mixture_d() != 0) iv_chb_act_3.setSelected(true);
		
		// setSelected fires no ActionEvent, so the shutdown state that the activation listeners
		// would set is applied here directly.
		iv_ir_bt3.setShutdown(!iv_chb_act_3.isSelected());
		iv_ir_bt2.setShutdown(!iv_chb_act_2.isSelected());
		
		// Stored values are in thousandths of a bar (see setData) and pass through
		// UnitUtils.formatPressure before reaching the fields.
		iv_dr_bt1.setValue(UnitUtils.formatPressure((byte)0,iv_settings.getMaxPPO()));
		iv_dr_bt2.setValue(UnitUtils.formatPressure((byte)0,iv_settings.getMax_ppo_2()));
		iv_dr_bt3.setValue(UnitUtils.formatPressure((byte)0,iv_settings.getMax_ppo_d()));
		
		iv_ir_bt1.setValue(iv_settings.getO2_mixture_1());
		iv_ir_bt2.setValue(iv_settings.getO2_mixture_2());
		iv_ir_bt3.setValue(iv_settings.getO2_mixture_d());
			
		iv_chb_1.setSelected(iv_settings.isTank1paaring());
		iv_chb_2.setSelected(iv_settings.isTank2paaring());
		iv_chb_3.setSelected(iv_settings.isTankDpaaring());
		
	}
	
	private void enableComponents()
	{
		// Bottle 1 is always active, so its activation box cannot be changed.
		iv_chb_act_1.setEnabled(false);
 
		// A pairing box is editable only if pairing is already on in the settings, so a pairing
		// can be switched off but one that starts off can never be enabled here.
		iv_chb_1.setEnabled(iv_settings.isTank1paaring());
		iv_chb_2.setEnabled(iv_settings.isTank2paaring());
		iv_chb_3.setEnabled(iv_settings.isTankDpaaring());		
	}
	
	
	public static void main(String[] args)
	{
		// The parent is a new JDialog that is never shown; System.exit runs only after the modal
		// dialog closes, since the constructor blocks until then.
		new NitroxSettings(new JDialog(),new SmartTecSettings());
		System.exit(0);
	}

	// mixes of the active bottles must not decrease from bottle 1 over bottle 2 to bottle D
	public boolean tryToSet(Object p_source, Object p_value)
	{
		// A source other than the three fields leaves all mixes at 0, which passes every
		// comparison below.
		int mix1 = 0, mix2 = 0, mix3 = 0;
		boolean result = true;
		
		// The proposed value stands in for the source field's mix; the other two mixes are read
		// from their fields as they are, including the kept values of inactive bottles.
		if      (p_source == iv_ir_bt1) {mix1 = ((Integer)(p_value)).intValue(); mix2 = iv_ir_bt2.getValue(); mix3 = iv_ir_bt3.getValue();}
		else if (p_source == iv_ir_bt2) {mix2 = ((Integer)(p_value)).intValue(); mix1 = iv_ir_bt1.getValue(); mix3 = iv_ir_bt3.getValue();}
		else if (p_source == iv_ir_bt3) {mix3 = ((Integer)(p_value)).intValue(); mix1 = iv_ir_bt1.getValue(); mix2 = iv_ir_bt2.getValue();}

		// Only active bottles are compared, and with D active and bottle 2 inactive, bottle 2 is
		// skipped. Example: bottle 1 at 32, an active bottle 2 at 36 and D inactive; proposing 40
		// for bottle 1 gives 40 <= 36, which is false, so the value is refused.
		if      (iv_chb_act_2.isSelected() &&  iv_chb_act_3.isSelected()) result =  mix1 <= mix2 && mix2 <= mix3;
		else if (iv_chb_act_2.isSelected() && !iv_chb_act_3.isSelected()) result =  mix1 <= mix2;
		else if (!iv_chb_act_2.isSelected() && iv_chb_act_3.isSelected()) result =  mix1 <= mix3;

		// With neither bottle 2 nor D active nothing is compared, and any value is accepted.
		return result;
	}
}
