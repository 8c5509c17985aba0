/*
 * Runs doInBackground on one shared background thread and delivers its result to onPostExecute
 * through sHandler. execute moves status from PENDING to RUNNING, calls onPreExecute on the
 * caller's thread, hands the params to the worker and submits the future. TaskFuture then posts
 * the result, and InternalHandler calls onPostExecute and marks the task FINISHED.
 */
package com.lanmelix.image;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public abstract class AsyncTask {
	/**
	 * One thread serves all tasks, so they run one at a time in submission order.
	 */
	private static final ExecutorService sExecutor = Executors
			.newSingleThreadExecutor();
	/**
	 * Built during class initialization, so it posts to the looper of the thread that first loads
	 * this class.
	 */
	static final InternalHandler sHandler = new InternalHandler();
	volatile Status status;
	private final BaseWorker worker;
	private final FutureTask future;

	public AsyncTask() {
		this.status = Status.PENDING;

		this.worker = new TaskWorker(this);
		this.future = new TaskFuture(this, this.worker);
	}

	protected abstract Object doInBackground(Object... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Object result) {
	}

	public final AsyncTask execute(Object... params) {
		// Each task runs at most once; only PENDING gets past this check.
		if (this.status != Status.PENDING) {
			switch (status) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task:"
						+ " the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task:"
						+ " the task has already been executed "
						+ "(a task can be executed only once)");
			}
		}
		this.status = Status.RUNNING;

		onPreExecute();

		// Set before submission because TaskWorker.call reads these params on the executor thread.
		worker.params = params;
		sExecutor.execute(this.future);

		return this;
	}
}
