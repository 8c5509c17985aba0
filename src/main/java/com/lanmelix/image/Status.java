/*
 * Lifecycle of an AsyncTask: PENDING until execute, RUNNING until InternalHandler delivers the
 * result, then FINISHED.
 */
package com.lanmelix.image;

public enum Status
{
  PENDING, RUNNING, FINISHED
}
