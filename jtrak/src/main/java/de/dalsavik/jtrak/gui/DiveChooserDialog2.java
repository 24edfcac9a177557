/*
 * A modal dialog that shows the dives from the manager's getRecivedDives in a two-column table,
 * with a tick box in each row, and on OK passes the ticked dives to the current profile's
 * addDiveList with true. The inner table model keeps a boolean array alongside the dive vector.
 * The select-all box fills that array, and unticking any row clears the box again. The model is
 * built before initComponents because the JTable is created from it. Cancel closes the dialog
 * without saving anything.
 */
package de.dalsavik.jtrak.gui;

import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.model.LogbuchManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class DiveChooserDialog2 extends JDialog
   {
      private javax.swing.JTable    iv_table;
      private JCheckBox             iv_cb;
      private javax.swing.JButton   iv_bt_ok;
      private javax.swing.JButton   iv_bt_cancel;
      private ChooserTableModel     ivTM;
      private LogbuchManager        ivMan;

      public DiveChooserDialog2(Frame p_frame, LogbuchManager p_man)
         {
            super();

            setTitle(Resources.getString("dc.title"));
            ivMan = p_man;
            ivTM = new ChooserTableModel(this);
            initComponents();
            addListeners();

            setSize(new Dimension(310, 300));
            setLocationRelativeTo(p_frame);
            setModal(true);
            // The dialog is made modal before show(), so show() blocks until dispose and the
            // constructor returns only after OK or Cancel.
            show();
         }

      private void initComponents()
         {
            iv_table = new JTable(ivTM);
            iv_cb = new JCheckBox(Resources.getString("dc.cb"));
            iv_bt_ok = new javax.swing.JButton(Resources.getString("mf.buttons.ok"));
            iv_bt_cancel = new javax.swing.JButton(Resources.getString("mf.buttons.cancel"));
            JPanel panel = new JPanel(new BorderLayout());
            JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));

            // Column 0 holds the tick boxes and is capped at 45 pixels, so the dive column gets
            // the remaining width.
            TableColumn col = iv_table.getColumnModel().getColumn(0);
            col.setPreferredWidth(40);
            col.setMinWidth(25);
            col.setMaxWidth(45);
            iv_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            JScrollPane scroll = new JScrollPane(iv_table);
            iv_bt_ok.setSelected(true);

            getContentPane().setLayout(new BorderLayout());

            panel.add(scroll, BorderLayout.CENTER);
            panel.add(iv_cb, BorderLayout.SOUTH);
            panel2.add(iv_bt_ok);
            panel2.add(iv_bt_cancel);
            getContentPane().add(panel, BorderLayout.CENTER);
            getContentPane().add(panel2, BorderLayout.SOUTH);
         }

      private void addListeners()
         {
            iv_cb.addActionListener(new ActionListener()
               {
                  public void actionPerformed(ActionEvent ev)
                     {
                        // Only ticking the box acts; unticking it leaves the row marks as they
                        // are.
                        if (iv_cb.isSelected())
                           {
                              ivTM.selectAll();
                           }
                     }
               });

            iv_bt_cancel.addActionListener(new ActionListener()
               {
                  public void actionPerformed(ActionEvent ev)
                     {
                        dispose();
                     }
               });

            iv_bt_ok.addActionListener(new ActionListener()
               {
                  public void actionPerformed(ActionEvent ev)
                     {
                        // The selection is read before dispose, while the model is still in use.
                        saveDives();
                        dispose();
                     }
               });
         }

      private void saveDives()
         {
            Vector v = ivTM.getSelectedDives();
            // With nothing ticked, addDiveList is not called at all.
            if (v.size() > 0)
               {
                  ivMan.getCurrentProfile().addDiveList(v, true);
               }
         }

      private static class ChooserTableModel extends AbstractTableModel
         {
            String[] ivColNames;
            boolean[] ivBool;
            Vector ivDives;
            private final DiveChooserDialog2 owner;

            public ChooserTableModel(DiveChooserDialog2 p_owner)
               {
                  owner = p_owner;
                  ivColNames = new String[]
                        {" ", Resources.getString("dc.table.dive")};

                  ivBool = null;
                  ivDives = null;

                  // ivBool is sized once from the dive vector, so the two must keep the same
                  // length; every row starts unticked.
                  ivDives = p_owner.ivMan.getRecivedDives();
                  ivBool = new boolean[ivDives.size()];
               }

            public int getColumnCount()
               {
                  return 2;
               }

            public String getColumnName(int p_col)
               {
                  return ivColNames[p_col];
               }

            public int getRowCount()
               {
                  return ivDives.size();
               }

            public Object getValueAt(int p_row, int p_col)
               {
                  if (p_col == 0)
                     {
                        // A Boolean in column 0 lets JTable's default Boolean renderer and editor
                        // show a tick box.
                        return new Boolean(ivBool[p_row]);
                     }
                  else
                     {
                        return ivDives.get(p_row);
                     }
               }

            public boolean isCellEditable(int p_row, int p_col)
               {
                  return p_col == 0;
               }

            public Class getColumnClass(int p_col)
               {
                  // The column class is taken from row 0, giving Boolean for column 0 and the
                  // first dive's class for column 1.
                  return getValueAt(0, p_col).getClass();
               }

            public void setValueAt(Object p_value, int p_row, int p_col)
               {
                  if (p_col == 0)
                     {
                        // Example: unticking row 2 sets ivBool[2] to false and clears the
                        // select-all box, since not every row is ticked any more.
                        ivBool[p_row] = ((Boolean)p_value).booleanValue();
                        if (!ivBool[p_row])
                           {
                              owner.iv_cb.setSelected(false);
                           }
                     }
               }

            public void selectAll()
               {
                  for (int i = 0; i < ivBool.length; i++)
                     {
                        ivBool[i] = true;
                     }

                  // One data-changed event repaints all rows, so the new ticks show at once.
                  fireTableDataChanged();
               }

            public Vector getSelectedDives()
               {
                  Vector ret = new Vector();

                  // Dives come back in table order; for example, flags {true, false, true} return
                  // dives 0 and 2.
                  for (int i = 0; i < ivBool.length; i++)
                     {
                        if (ivBool[i])
                           {
                              ret.add(ivDives.get(i));
                           }
                     }
                  return ret;
               }
         }
   }
