/*
 * Pairs a task with the values passed to its handler; data is the varargs array itself, and null
 * when the caller passes a null array.
 */
package com.lanmelix.image;

final class TaskResult
{
  final AsyncTask task;
  final Object[] data;

  TaskResult(AsyncTask task, Object... data)
  {
    this.task = task;
    this.data = data;
  }
}
