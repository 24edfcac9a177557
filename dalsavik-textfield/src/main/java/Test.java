/*
 * Opens a 500 by 500 modal dialog with a calendar entry label built for Locale.FRANCE at the top
 * and a button at the bottom. Each click sets the label to the current moment in the fixed
 * GMT+12:00 time zone and repaints the dialog.
 */
import de.dalsavik.textfield.swing.JCalendarEntryLabel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;

public class Test extends JDialog {

  JButton jb1 = new JButton("Click");
  JCalendarEntryLabel jf;
  JFormattedTextField ftf;

  public Test() throws Exception {
    setSize(500, 500);
    getContentPane().setLayout(new BorderLayout());
    jf = new JCalendarEntryLabel(Locale.FRANCE);
    getContentPane().add(jf, BorderLayout.NORTH);
    getContentPane().add(jf, BorderLayout.NORTH);
    getContentPane().add(jb1, BorderLayout.SOUTH);
    jb1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        TimeZone tz = TimeZone.getTimeZone("GMT+12:00");
        jf.setDate(new Date(), tz);
        repaint();
      }
    });
    setModal(true);
    // The dialog is modal, so show blocks here until it is closed, and main reaches System.exit
    // only after that.
    show();
  }

  public static void main(String[] args) throws Exception {
    new Test();
    System.exit(0);
  }
}
