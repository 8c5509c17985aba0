/*
 * Runs on the looper of the thread that created sHandler. Message 1 calls onPostExecute with the
 * single result and then marks the task FINISHED; other codes are not acted on.
 */
package com.lanmelix.image;

import android.os.Handler;
import android.os.Message;

final class InternalHandler extends Handler
{
  public final void handleMessage(Message msg)
  {
    TaskResult result = (TaskResult)msg.obj;
    switch (msg.what)
    {
    case 1:
      result.task.onPostExecute(result.data[0]);
      result.task.status = Status.FINISHED;
      break;
    }
  }
}
