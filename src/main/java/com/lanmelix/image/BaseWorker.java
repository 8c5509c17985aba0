/*
 * A Callable carrying the argument array that AsyncTask.execute fills in before the executor calls
 * it.
 */
package com.lanmelix.image;

import java.util.concurrent.Callable;

abstract class BaseWorker implements Callable
{
  Object[] params;
}
