/*
 * Shows a decimal value in a read-only field with up and down arrow panels that step it between a
 * minimum and a maximum, colouring it red at or above a critical value. All values are kept as
 * integers in hundredths, scaled by DIGS. Each click and each setValue converts to and from that
 * scale and runs prepare, which clamps the value and snaps it to the step grid. updateView then
 * redraws the field.
 */
package de.dalsavik.jtrak.gui.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Radix for decimal values, like a spin button.
 */
public class DoubleRadix extends JPanel
{
	private JPanel ivBtUp;
	private JPanel ivBtDwn;
	private JTextField ivTxt;
	private int min, max, step;
	private int val = 0, critical = 0;
	private NumberFormat nf;
	/**
	 * Scale factor for the fixed-point fields; 100 keeps two decimal places.
	 */
	private static int DIGS = 100;
	
	private static final URL UP_PICTURE =
	      DoubleRadix.class.getResource("/images/UP.png");
	private static final URL DOWN_PICTURE =
	      DoubleRadix.class.getResource("/images/DOWN.png");

	public DoubleRadix(double _min,double _max,double _step,Locale loc)
	{
	   nf = NumberFormat.getNumberInstance(loc);
	   // log(100)/log(10) gives 2 fraction digits, matching DIGS.
	   nf.setMinimumFractionDigits((int)(Math.log(DIGS)/Math.log(10)));
		initComponents();
		addListeners();
		// val must hold the scaled minimum before setParameters reapplies it, so the spinner
		// starts at _min. initComponents must run first, because updateView writes to ivTxt.
		val=(int)(_min*DIGS);
		this.setParameters(_min,_max,_step);
	}

	public void initComponents()
	{
		Dimension d=new Dimension(11,11);
		setLayout(new BorderLayout());
		JPanel ivBtns=new JPanel(new GridLayout(2,1));
		ivBtUp=new JPanel(new BorderLayout());
		ivBtUp.add(new JLabel(new ImageIcon(UP_PICTURE)),
			BorderLayout.SOUTH);
		ivBtUp.setMinimumSize(d);
		ivBtUp.setMaximumSize(d);
		ivBtUp.setPreferredSize(d);
		ivBtDwn=new JPanel(new BorderLayout());
		ivBtDwn.add(new JLabel(new ImageIcon(DOWN_PICTURE)),
			BorderLayout.NORTH);
		ivBtDwn.setMinimumSize(d);
		ivBtDwn.setMaximumSize(d);
		ivBtDwn.setPreferredSize(d);
		ivTxt=new JTextField();
		ivTxt.setEditable(false);
		ivBtns.add(ivBtUp);
		ivBtns.add(ivBtDwn);
		add(ivTxt,BorderLayout.CENTER);
		add(ivBtns,BorderLayout.WEST);
	}
	
	private void addListeners()
	{
		ivBtUp.addMouseListener(new MouseListener()
		{
			public void mouseClicked(MouseEvent e)
			{
				setValue((double)(val+step)/(double)DIGS);
			}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
		});
		ivBtDwn.addMouseListener(new MouseListener()
		{
			public void mouseClicked(MouseEvent e)
			{
				setValue((double)(val-step)/(double)DIGS);
			}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
		});
	}
	
	private void updateView()
	{
		// critical starts at 0, so until setCritical is called any non-negative value is shown
		// red.
		if(val>=critical)
			ivTxt.setBackground(Color.RED);
		else
			ivTxt.setBackground(Color.WHITE);
		ivTxt.setText(nf.format((double)val/(double)DIGS));
	}
	
	public void setValue(double _val)
	{
		prepare((int)Math.round(_val*DIGS));
		updateView();
	}
	
	public double getValue()
	{
		return (double)val/(double)DIGS;
	}
	
	private void prepare(int _val)
	{
		// Values beyond max or min are clamped without snapping. Others round to the nearest grid
		// point counted from min, with halves going up: with min 0 and step 25, 137 gives
		// (137+12)/25 = 5, so 125, while 138 gives 150. A step of 0 throws ArithmeticException.
		if(_val > max)
			val=max;
		else if(_val < min)
			val=min;
		else
			val = step * ( (_val + step / 2 - min) / step) + min;
	}
	
	public void setParameters(double _min,double _max,double _step)
	{
		// These casts truncate, while setValue rounds.
		min=(int)(_min*DIGS);
		max=(int)(_max*DIGS);
		step=(int)(_step*DIGS);
		setValue((double)val/(double)DIGS);
	}
	
	/**
	 * Alle Zahlen die >= dieser Zahl sind werden rot dargestellt.
	 */
	public void setCritical(double _val)
	{
		critical=(int)(_val*DIGS);
		updateView();
	}
}
