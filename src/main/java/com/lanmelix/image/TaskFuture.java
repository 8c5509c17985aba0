/*
 * Completes an AsyncTask's future and forwards the outcome to AsyncTask.sHandler: message 1 with
 * the result on success, message 3 with no data on cancellation.
 */
package com.lanmelix.image;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class TaskFuture extends FutureTask
{
  private AsyncTask task;
  
  TaskFuture(AsyncTask task, Callable callable)
  {
    super(callable);
    this.task = task;
  }

  /**
   * done runs on the thread that completed the future, so get returns at once.
   */
  protected final void done()
  {
    Object result = null;
    try {
      result = get();
    } catch (InterruptedException e) {
      // An interrupt is only logged; execution goes on to post message 1 with a null result.
      Log.w("MyAsyncTask", e);
    } catch (ExecutionException e) {
      // An exception from doInBackground is rethrown as a RuntimeException on the executor thread,
      // and no message is posted.
      throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
    }
    catch (CancellationException e)
    {
      // The cast passes null as the whole varargs array, so data is null rather than an array
      // holding null.
      AsyncTask.sHandler.obtainMessage(3, new TaskResult(this.task, (Object[]) null)).sendToTarget();

      return;
    } catch (Throwable t) {
      throw new RuntimeException("An error occured while executing doInBackground()", t);
    }

    AsyncTask.sHandler.obtainMessage(1, new TaskResult(this.task, new Object[] { result }))
      .sendToTarget();
  }
}
