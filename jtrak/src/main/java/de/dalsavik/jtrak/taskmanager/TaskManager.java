package de.dalsavik.jtrak.taskmanager;

public class TaskManager {

    // Singleton
    private static TaskManager cvTaskManager = null;

    public static TaskManager instance() {
	if ( cvTaskManager == null ) {
	    cvTaskManager = new TaskManager();
	}
	return cvTaskManager;
    }

    /**
     * Creates the progress dialog as soon as the manager is first requested.
     */
    private TaskManager() {
	ProgressDialog.instance();
    }

    /**
     * Returns at once; each task runs on its own new thread, so several tasks can run side by
     * side.
     */
    public synchronized void startTask ( Task pTask ) {
	TaskStarter taskStarter = new TaskStarter ( pTask );
	Thread taskStarterThread = new Thread ( taskStarter );
	taskStarterThread.start();
    }

    private class TaskStarter implements Runnable {

	protected Task ivTask = null;
	protected ProgressPane ivPane;

	public TaskStarter ( Task pTask ) {
	    ivTask = pTask;
	    ivPane = new ProgressPane ( pTask );
	}

	/**
	 * init runs before the pane is shown, so labels and range are set first. The pane is removed
	 * once runTask ends, also when it throws.
	 */
	public void run() {

	    ivTask.init( ivPane );
	    ProgressDialog.instance().addProgressPane( ivPane );
	    try {
		ivTask.runTask();
	    } finally {
		ProgressDialog.instance().removeProgressPane( ivPane );
	    }
	}
    }


}
