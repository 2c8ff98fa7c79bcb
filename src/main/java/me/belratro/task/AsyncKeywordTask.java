package me.belratro.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground off the main thread, then hands what it returned or threw to onComplete on
 * the main thread.
 */
public abstract class AsyncKeywordTask {

	public abstract Object doInBackground();

	public abstract void onComplete(Object result, Exception e);

	public void execute() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				Object result = null;
				Exception error = null;
				try {
					result = doInBackground();
				} catch (Exception e) {
					error = e;
				}
				final Object r = result;
				final Exception x = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						onComplete(r, x);
					}
				});
			}
		}.start();
	}
}
