package com.lanmelix.image;

final class TaskWorker extends BaseWorker
{
  private AsyncTask task;
  
  TaskWorker(AsyncTask task) {
    super();
    this.task = task;
  }

  /**
   * Priority 10 is the Android background thread priority, so this work yields to the UI thread.
   */
  public final Object call()
  {
    android.os.Process.setThreadPriority(10);

    return this.task.doInBackground(this.params);
  }
}
