/*
 * A Swing list model that works directly on the Vector passed to its constructor and keeps at most
 * one listener. addElement and removeElement change that vector and notify the listener, so a
 * JList stays in step with it.
 */
package de.dalsavik.jtrak.gui;

import java.util.Vector;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class DynamicListModel implements ListModel
   {
      /**
       * This initial Vector is replaced by the constructor's argument.
       */
      Vector             ivVector             = new Vector();
      ListDataListener   ivListDataListener   = null;

      public DynamicListModel(Vector p_list)
         {
            ivVector = p_list;
         }

      public int getSize()
         {
            return ivVector.size();
         }

      public Object getElementAt(int i)
         {
            return ivVector.get(i);
         }

      public void addListDataListener(ListDataListener l)
         {
            // A second registration replaces the first, so only the last listener gets events.
            ivListDataListener = l;
         }

      public void removeListDataListener(ListDataListener l)
         {
         }

      public void addElement(Object p_elem)
         {
            ivVector.add(p_elem);

            if (ivListDataListener != null)
               {
                  // The event names the one row appended at the end.
                  ListDataEvent event = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, ivVector.size() - 1, ivVector.size() - 1);
                  ivListDataListener.intervalAdded(event);
               }
         }

      public void removeElement(Object p_elem)
         {
            ivVector.remove(p_elem);

            if (ivListDataListener != null)
               {
                  // Vector.remove(Object) drops the first equal element without giving its index,
                  // so the event spans 0 to the new size.
                  ListDataEvent event = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, 0, ivVector.size());
                  ivListDataListener.intervalRemoved(event);
               }
         }

      public Vector getElements()
         {
            // The live vector is returned, and changes made through it send no events.
            return ivVector;
         }
   }
