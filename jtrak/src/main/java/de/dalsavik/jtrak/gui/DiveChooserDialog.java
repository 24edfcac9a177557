/*
 * Modal dialog that lets the user pick which of the LogbuchManager's received dives are added to
 * the current profile. Two Vectors back two JLists: the left holds dives not chosen, the right the
 * chosen ones. The add, remove and add-all buttons move items between them and then call
 * updateView, which re-sorts both Vectors and resets the list data. OK hands the chosen Vector to
 * the current profile's addDiveList with true and closes; cancel closes without change. The
 * constructor builds the components and listeners, loads the data, and then shows the dialog,
 * blocking until it is disposed.
 */
package de.dalsavik.jtrak.gui;

import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.model.LogbuchManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DiveChooserDialog extends JDialog
{
    private JButton iv_bt_add;
    private JButton iv_bt_del;
    private JButton iv_bt_cancel;
    private JButton iv_bt_import;
    private JButton iv_bt_select_all;

    private JList   iv_l_all;
    private JList   iv_l_selected;

    private JLabel  iv_txt_all;
    private JLabel  iv_txt_selected;

    /**
     * Manager supplying both the received dives and the current profile that receives the chosen
     * ones.
     */
    private LogbuchManager ivMan      = null;

    /**
     * Working lists: iv_v_all is filled with the received dives one by one, so moving items never
     * changes the manager's own Vector; iv_v_sel starts empty.
     */
    private Vector  iv_v_all = new Vector();
    private Vector  iv_v_sel = new Vector();

    // ---------------------------------------------------------------------------------------------
    // HA Methoden
    // ---------------------------------------------------------------------------------------------

    public DiveChooserDialog(Frame owner, LogbuchManager man)
    {
        // super() creates the dialog without an owner; the owner argument is used only to position
        // it.
        super();
        this.setTitle(Resources.getString("dc.title"));
        ivMan = man;

        initComponents();
        addListeners();

        initData();
        updateView();

        this.setSize(new Dimension(500, 300));
        this.setLocationRelativeTo(owner);
        // setModal must precede show so that show blocks until a button disposes the dialog.
        this.setModal(true);
        show();
    }

    // ---------------------------------------------------------------------------------------------

    private void initComponents()
    {
        JScrollPane sp_l_all = new JScrollPane();
        JScrollPane sp_l_sel = new JScrollPane();

        JPanel pn_center = new JPanel(new GridBagLayout());
        JPanel pn_south = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        iv_bt_add = new JButton(Resources.getString("dc.buttons.add") + "->");
        iv_bt_del = new JButton(Resources.getString("dc.buttons.delete") + "<-");
        iv_bt_cancel = new JButton(Resources.getString("mf.buttons.cancel"));
        iv_bt_import = new JButton(Resources.getString("mf.buttons.ok"));
        iv_bt_select_all = new JButton(Resources.getString("dc.buttons.add_all") + "->");

        iv_l_all = new JList();
        iv_l_selected = new JList();

        iv_txt_all = new JLabel(Resources.getString("dc.txt.dives"));
        iv_txt_selected = new JLabel(Resources.getString("dc.txt.selected"));

        getContentPane().setLayout(new BorderLayout());

        sp_l_all.setViewportView(iv_l_all);
        sp_l_sel.setViewportView(iv_l_selected);

        // A fixed cell width of 200 keeps both lists the same width whatever the dive texts
        // contain.
        iv_l_all.setFixedCellWidth(200);
        iv_l_selected.setFixedCellWidth(200);

        GridBagConstraints gbc;
        // Labels sit in row 0 over the list columns. Both lists span rows 1 to 3 in columns 0 and
        // 2 and take the vertical weight. The buttons stack in column 1: add-all weighted and
        // anchored to the bottom of row 1, add in row 2, and remove weighted and anchored to the
        // top of row 3, so the three buttons cluster in the middle.
        gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
        pn_center.add(iv_txt_all, gbc);

        gbc = new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
        pn_center.add(iv_txt_selected, gbc);

        pn_center.add(sp_l_all, new GridBagConstraints(0, 1, 1, 3, 0, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

        pn_center.add(sp_l_sel, new GridBagConstraints(2, 1, 1, 3, 0, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

        gbc = new GridBagConstraints(1, 1, 1, 1, 0, 1, GridBagConstraints.SOUTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
        pn_center.add(iv_bt_select_all, gbc);

        gbc = new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
        pn_center.add(iv_bt_add, gbc);

        gbc = new GridBagConstraints(1, 3, 1, 1, 0, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
        pn_center.add(iv_bt_del, gbc);

        pn_south.add(iv_bt_import);
        pn_south.add(iv_bt_cancel);

        getContentPane().add(pn_center, BorderLayout.CENTER);

        getContentPane().add(pn_south, BorderLayout.SOUTH);

    }

    // ---------------------------------------------------------------------------------------------

    private void initData()
    {
        // Copies the element references one by one; from here on, the dialog reshuffles only its
        // own Vectors.
        Vector allDives = ivMan.getRecivedDives();

        for (int i = 0; i < allDives.size(); i++)
            iv_v_all.add(allDives.get(i));
    }

    // ---------------------------------------------------------------------------------------------

    private void updateView()
    {
        // Both sorts use the elements' natural ordering, so the dive objects must be mutually
        // Comparable or Collections.sort throws.
        Collections.sort(iv_v_all);
        Collections.sort(iv_v_sel);

        iv_l_all.setListData(iv_v_all);
        iv_l_selected.setListData(iv_v_sel);
    }

    // ---------------------------------------------------------------------------------------------

    private void addListeners()
    {
        iv_bt_add.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Each selected dive is removed from the left Vector by equals (the first equal
                // element goes) and appended to the right. An empty selection changes nothing but
                // still re-sorts the lists.
                Object[] objs = iv_l_all.getSelectedValues();

                for (int i = 0; i < objs.length; i++)
                {
                    iv_v_all.remove(objs[i]);
                    iv_v_sel.add(objs[i]);
                }

                updateView();
            }
        });

        iv_bt_del.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The mirror of add: selected chosen dives go back to the left list.
                Object[] objs = iv_l_selected.getSelectedValues();

                for (int i = 0; i < objs.length; i++)
                {
                    iv_v_sel.remove(objs[i]);
                    iv_v_all.add(objs[i]);
                }

                updateView();
            }
        });

        iv_bt_select_all.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Every remaining left-hand item moves to the right whatever is selected, and then
                // the left Vector is emptied.
                for (int i = 0; i < iv_v_all.size(); i++)
                    iv_v_sel.add(iv_v_all.get(i));

                iv_v_all.removeAllElements();

                updateView();
            }
        });

        iv_bt_import.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // With nothing chosen, the profile is left untouched; the dialog closes either
                // way. The Vector passed on is the dialog's own, not a copy.
                if (iv_v_sel.size() > 0)
                    ivMan.getCurrentProfile().addDiveList(iv_v_sel, true);

                dispose();
            }
        });

        iv_bt_cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
    }

    // ---------------------------------------------------------------------------------------------

}
