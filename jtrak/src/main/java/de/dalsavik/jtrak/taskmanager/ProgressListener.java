/*
 * Lets a task report progress: indeterminate mode, a bounded range model, and status and value
 * labels.
 */
package de.dalsavik.jtrak.taskmanager;

import javax.swing.BoundedRangeModel;

public interface ProgressListener {

    public void setIndeterminate ( boolean pIndet );

    public BoundedRangeModel getModel();

    public void setStatusLabel ( String pName );

    public void setValueLabel ( String pInfo );
}
