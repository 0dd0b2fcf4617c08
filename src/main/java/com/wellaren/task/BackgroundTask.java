/*
 * Queues work on one background thread shared by the whole app, so tasks run one at a time in
 * execute() order, and posts each result back to the main looper. execute() sets RUNNING and calls
 * onPreExecute on the calling thread, which is the main thread only when execute() is called
 * there.
 */
package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on one background thread, in the order of execute() calls, and onPreExecute
 * and onPostExecute on the main thread. status is FINISHED once onPostExecute has run.
 */
public abstract class BackgroundTask
{
	public enum TaskStatus
	{
		PENDING, RUNNING, FINISHED
	}

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	public volatile TaskStatus status = TaskStatus.PENDING;

	public final void execute()
	{
		status = TaskStatus.RUNNING;
		onPreExecute();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable()
		{
			@Override
			public void run()
			{
				final Object result = doInBackground();
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						onPostExecute(result);
						// FINISHED is set after onPostExecute returns, so a status check inside
						// onPostExecute still sees RUNNING.
						status = TaskStatus.FINISHED;
					}
				});
			}
		});
	}

	protected void onPreExecute()
	{
	}

	protected abstract Object doInBackground();

	protected abstract void onPostExecute(Object result);

	protected void onCancelled()
	{
	}
}
