package com.norbevia.accman.jcam.crypto.misc;

public class CAMTaskRunner {
	/**
	 * Stays set after a failed run; later runs on this runner do not clear it.
	 */
	private Exception _error = null;
	private boolean _hadError = false;

	public Exception getTaskError() {
		return _error;
	}

	public boolean taskHadError() {
		return _hadError;
	}

	/* runs a specified task for a specified amount of time in a separate
	thread. If the task doesn't complete within the specified time, then
	the task will be abandoned and this thread will return. This is necessary
	because sometimes the running of a task will block and never return
	*/
	public boolean runTask(CAMTask task, int timeout) {
		RunThread thread = new RunThread(task);
		thread.start();
		try {
			// The timeout is in milliseconds, and 0 waits until the task ends.
			thread.join(timeout);
		} catch (InterruptedException e) {
			throw new IllegalThreadStateException("A blocking operation was unexpectedly interupted.");
		}
		// Only errors raised before the join returns are seen. A task that fails after the timeout
		// is not reported.
		if (thread._error != null) {
			_error = thread._error;
			_hadError = true;
		}
		// The background thread is not destroyed here; it is a daemon thread
		// and is left to finish on its own.
		if (thread.isAlive()) {
			return false;
		} else {
			return true;
		}
	}

	private class RunThread extends Thread {
		private Exception _error;

		CAMTask _task;

		RunThread(CAMTask task) {
			_task = task;
			_error = null;
			this.setDaemon(true);
		}

		public void run() {
			try {
				_task.run();
			} catch (Exception e) {
				_error = e;
			}
		}
	}
};
