// Stand-in for Play services Tasks' Task (not served here): a result or a failure; listeners run at once on the caller's thread once it is complete.
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
	private boolean complete;
	private T result;
	private Exception exception;
	private final List<OnCompleteListener<T>> listeners = new ArrayList<>();

	public static <T> Task<T> forResult(T result) {
		Task<T> task = new Task<>();
		task.setResult(result);
		return task;
	}

	public static <T> Task<T> forException(Exception exception) {
		Task<T> task = new Task<>();
		task.setException(exception);
		return task;
	}

	public void setResult(T value) {
		finish(value, null);
	}

	public void setException(Exception e) {
		finish(null, e);
	}

	private void finish(T value, Exception e) {
		List<OnCompleteListener<T>> toCall;
		synchronized (this) {
			if (complete) throw new IllegalStateException("Task is already complete");
			complete = true;
			result = value;
			exception = e;
			toCall = new ArrayList<>(listeners);
			listeners.clear();
		}
		for (OnCompleteListener<T> l : toCall) l.onComplete(this);
	}

	public synchronized boolean isComplete() {
		return complete;
	}

	public synchronized boolean isSuccessful() {
		return complete && exception == null;
	}

	public synchronized Exception getException() {
		return exception;
	}

	public synchronized T getResult() {
		if (!complete) throw new IllegalStateException("Task is not yet complete");
		// Throws a plain RuntimeException on failure, where Play services throws
		// RuntimeExecutionException.
		if (exception != null) throw new RuntimeException(exception);
		return result;
	}

	public synchronized <X extends Throwable> T getResult(Class<X> type) throws X {
		if (exception != null && type.isInstance(exception)) throw type.cast(exception);
		return getResult();
	}

	public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
		synchronized (this) {
			if (!complete) {
				listeners.add(listener);
				return this;
			}
		}
		listener.onComplete(this);
		return this;
	}

	/**
	 * Ignores the activity, so the listener is not dropped when it stops, as Play services does
	 * for an activity-scoped listener.
	 */
	public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
		return addOnCompleteListener(listener);
	}
}
