package com.lorrolix.fireworks;

import android.os.AsyncTask;

/**
 * Runs each callback's workToDo in the background, in the order given, then each onComplete on
 * the UI thread.
 */
public class AsyncTaskLoader extends AsyncTask<IAsyncCallback, Void, Void> {

	private IAsyncCallback[] mCallbacks;

	@Override
	protected Void doInBackground(IAsyncCallback... pCallbacks) {
		mCallbacks = pCallbacks;
		for (IAsyncCallback callback : pCallbacks) {
			callback.workToDo();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void pResult) {
		for (IAsyncCallback callback : mCallbacks) {
			callback.onComplete();
		}
	}
}
