package com.lanmelix.image;

final class TaskWorker extends BaseWorker
{
  private AsyncTask task;
  
  TaskWorker(AsyncTask task) {
    super();
    this.task = task;
  }

  /**
   * Runs at the Android background thread priority, so this work yields to the UI thread.
   */
  public final Object call()
  {
    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

    return this.task.doInBackground(this.params);
  }
}
