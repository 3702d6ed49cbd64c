package com.lorrolix.fireworks;

/**
 * Work for the AsyncTaskLoader: workToDo runs off the UI thread, onComplete back on it.
 */
public interface IAsyncCallback {
	public void workToDo();
	public void onComplete();
}
