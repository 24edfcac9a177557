/*
 * Shows an integer in a read-only field with up and down arrow panels that change it by step
 * within min and max. A click proposes val plus or minus step to ivListener. Only if the listener
 * answers true does setValue apply the value through prepare, which clamps and snaps it to the
 * step grid, and updateView redraw it. While ivShutdown is set, clicks are ignored and the field
 * shows '--'.
 */
package de.dalsavik.jtrak.gui.swing;

import de.dalsavik.jtrak.gui.TryToSetListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Radix for integer are like spin button.
 */
public class IntRadix extends JPanel
{
	private JPanel ivBtUp;
	private JPanel ivBtDwn;
	private JTextField ivTxt;
	private int min, max, step;
	private int val=0;
	
	private static final URL UP_PICTURE = IntRadix.class.getResource("/images/UP.png");
	private static final URL DOWN_PICTURE =
	      IntRadix.class.getResource("/images/DOWN.png");
	
	private boolean ivShutdown=false;
	
	/**
	 * The default listener accepts every proposal; it is replaced through setTryToSetListener.
	 */
	private TryToSetListener ivListener=new TryToSetListener()
	{
		public boolean tryToSet(Object _source, Object _wantedValue)
		{
			return true;
		}
	};
	
	public IntRadix(int _min,int _max,int _step)
	{
		min=_min;
		max=_max;
		step=_step;
		val=_min;
		// val already holds _min here. updateView below needs the ivTxt created in initComponents.
		initComponents();
		addListeners();
		updateView();
	}

	public void initComponents()
	{
		Dimension d=new Dimension(11,11);
		setLayout(new BorderLayout());
		JPanel ivBtns=new JPanel(new GridLayout(2,1));
		ivBtUp=new JPanel(new BorderLayout());
		ivBtUp.add(new JLabel(new ImageIcon(UP_PICTURE)), BorderLayout.SOUTH);
		ivBtUp.setMinimumSize(d);
		ivBtUp.setMaximumSize(d);
		ivBtUp.setPreferredSize(d);
		ivBtDwn=new JPanel(new BorderLayout());
		ivBtDwn.add(new JLabel(new ImageIcon(DOWN_PICTURE)),BorderLayout.NORTH);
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
				// The listener sees the unclamped value, for example max + step at the top end;
				// setValue clamps it afterwards.
				if(!ivShutdown&&ivListener.tryToSet(IntRadix.this, new Integer(val+step)))
					setValue(val+step);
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
				if(!ivShutdown&&ivListener.tryToSet(IntRadix.this, new Integer(val-step)))
					setValue(val-step);
			}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
		});
	}
	
	private void updateView()
	{
		if(ivShutdown)
			ivTxt.setText("--");
		else
			ivTxt.setText(val+"");
	}
	
	public void setValue(int _val)
	{
		prepare(_val);
		updateView();
	}
	
	public int getValue()
	{
		return val;
	}
	
	private void prepare(int _val)
	{
		// Out-of-range values are clamped. Others round to the nearest step from min, with halves
		// going up: with min 1 and step 2, 4 gives (4+1-1)/2 = 2, so 5. A step of 0 throws
		// ArithmeticException.
		if(_val>max)
			val=max;
		else if(_val<min)
			val=min;
		else
			val=step*((_val+step/2-min)/step)+min;
	}
	
	public void setParameters(int _min,int _max,int _step)
	{
		min=_min;
		max=_max;
		step=_step;
		// Reapplies the new range and grid to the current value.
		setValue(val);
	}
	
	public void setShutdown(boolean _sd)
	{
		// setValue still stores values while the radix is shut down; only the display is replaced.
		ivShutdown=_sd;
		updateView();
	}
	
	public void setTryToSetListener(TryToSetListener _l)
	{
		ivListener=_l;
	}
}
