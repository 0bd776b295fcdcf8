package com.evdario.decoshot.work;

import android.app.IntentService;
import android.content.Intent;

import com.evdario.decoshot.utility.UtilityLog;

/**
 * IntentService runs queued intents one at a time on a worker thread.
 */
public class WorkThread extends IntentService {

	private boolean _break;

	public WorkThread() {
		super("work");
	}

	/**
	 * onStart runs on the main thread as each intent arrives, so the break flag is raised while an
	 * earlier job is still running.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		if (WorkClient.isBreak(intent)) {
			setBreak(true);
		}
		super.onStart(intent, startId);
	}

	/**
	 * Break intents carry no event. One is handled after the job it broke, so the flag is lowered
	 * here and a later job runs.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (!WorkClient.isBreak(intent)) {
			WorkEvent event = WorkClient.getEvent(intent);
			onExec(event);
		}
		else {
			setBreak(false);
		}
	}

	private void onExec(WorkEvent event) {
		try {
			event.onExec(this);
		}
		catch (Exception e) {
			UtilityLog.error(e);
		}
		// Sent even if onExec threw, so the client clears its busy flag.
		WorkClient.response(this, event);
	}

	private void setBreak(boolean value) {
		synchronized (this) {
			_break = value;
		}
	}

	public boolean isBreak() {
		synchronized (this) {
			return _break;
		}
	}

	public void sleep(long time) {
		// An interruption ends the sleep early without notice.
		try {
			Thread.sleep(time);
		}
		catch (Exception e) {
		}
	}
}

//end of file
