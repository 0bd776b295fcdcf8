/*
 * Runs one background job at a time through the WorkThread service and reports its start and end.
 * request hands the event to the service and marks busy. WorkThread calls response when the job
 * ends, which stores the event and broadcasts it. The receiver registered by init then clears busy
 * and passes the stored event to NotifyWork.end. init must run before a request, or busy is never
 * cleared and every later request is refused.
 */
package com.evdario.decoshot.work;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evdario.decoshot.App;
import com.evdario.decoshot.comm.notify.NotifyWork;
import com.evdario.decoshot.utility.UtilityLog;

public class WorkClient {

	public static final class ACTION {
		public static final String EVENT="com.evdario.decoshot.work.EVENT";
		public static final String BREAK="com.evdario.decoshot.work.BREAK";
	}

	private static final class EXTRA {
		public static final String EVENT="event";
	}

	/**
	 * The service's worker thread and the main thread both touch these two fields, so they are
	 * read and written only through the synchronized accessors.
	 */
	private static boolean _busy;
	private static WorkEvent _response;

	private static final BroadcastReceiver onResponse = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			try {
				setBusy(false);
				// Takes the event from the static field, not the intent extra, and clears it, so a
				// second broadcast would pass null.
				WorkEvent event = takeResponse();
				NotifyWork.end(event);
			}
			catch (Exception e) {
				UtilityLog.error(e);
			}
		}
	};

	public static final void init(Application context) {
		try {
			context.registerReceiver(onResponse, new IntentFilter(ACTION.EVENT));
		}
		catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	public static final boolean request(Context context, WorkEvent event) {
		boolean rtn = false;
		try {
			try {
				if (isBusy()) {
					throw new App.SkipException();
				}
				Intent intent = new Intent(ACTION.EVENT);
				intent.setClass(context, WorkThread.class);
				intent.putExtra(EXTRA.EVENT, event);
				// startService returns null when no service matches; that is logged and false is
				// returned with busy left unset.
				if (context.startService(intent) == null) {
					throw new RuntimeException();
				}
				// Busy is set only after the service accepted the intent, so a failed start never
				// blocks later requests.
				setBusy(true);
				NotifyWork.start(event);
				rtn = true;
			}
			catch (App.SkipException e) {
			}
		}
		catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}

	public static final boolean break_(Context context) {
		boolean rtn = false;
		try {
			try {
				// Sent only while a job is busy. It does not clear busy; that happens when the
				// stopped job responds.
				if (!isBusy()) {
					throw new App.SkipException();
				}
				Intent intent = new Intent(ACTION.BREAK);
				intent.setClass(context, WorkThread.class);
				if (context.startService(intent) == null) {
					throw new RuntimeException();
				}
				rtn = true;
			}
			catch (App.SkipException e) {
			}
		}
		catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}

	protected static final void response(Context context, WorkEvent event) {
		try {
			setResponse(event);
			Intent intent = new Intent(ACTION.EVENT);
			// Limited to this app's package, so only its own receiver gets the result.
			intent.setPackage(context.getPackageName());
			intent.putExtra(EXTRA.EVENT, event);
			context.sendBroadcast(intent);
		}
		catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	public static final WorkEvent getEvent(Intent intent) {
		WorkEvent event = null;
		try {
			// Yields null when the extra is missing or is not a WorkEvent.
			Object object = intent.getSerializableExtra(EXTRA.EVENT);
			if (object instanceof WorkEvent) {
				event = (WorkEvent) object;
			}
		}
		catch (Exception e) {
			UtilityLog.error(e);
		}
		return event;
	}

	private static final synchronized void setBusy(boolean busy) {
		_busy = busy;
	}

	private static final synchronized void setResponse(WorkEvent event) {
		_response = event;
	}

	private static final synchronized WorkEvent takeResponse() {
		WorkEvent event = _response;
		_response = null;
		return event;
	}

	public static final synchronized boolean isBusy() {
		return _busy;
	}

	protected static final boolean isBreak(Intent intent) {
		boolean rtn = false;
		try {
			rtn = ACTION.BREAK.equals(intent.getAction());
		}
		catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}
}

//end of file
