/*
 * Hands an activity result to the listener registered under an integer code. A caller takes a code
 * from code(), registers a listener under it, and passes the same code to result() later. All
 * registrations sit in one static map and stay there until unregister removes them.
 */
package com.evdario.decoshot.comm.notify;

import android.content.Intent;

import com.evdario.decoshot.utility.UtilityLog;

import java.util.HashMap;

public class NotifyActivity {

	private static int _code = 0;
	private final static HashMap<Integer,OnNotifyListener> _listeners = new HashMap<Integer,OnNotifyListener>();
	
	public static final int code() {
		// The first call returns 1, and each later call returns one more than the last. Once the
		// counter reaches Integer.MAX_VALUE, the next call wraps back to 1, so zero and negative
		// values are never returned.
		if (_code > 0 && _code < Integer.MAX_VALUE) _code++; else _code = 1;
		return _code;
	}

	public static final void register(int code, OnNotifyListener listener) {
		try {
			// Registering a second time under a code that is already taken does nothing, and the
			// first listener keeps that code.
			if (!_listeners.containsKey(code)) _listeners.put(code, listener);
		} catch (Exception ex) {UtilityLog.error(ex);}
	}
	
	public static final void unregister(int code) {
		try {
			if (_listeners.containsKey(code)) _listeners.remove(code);
	    } catch (Exception ex) {UtilityLog.error(ex);}		
	}
	
	public static final void result(int code, int result_code, Intent data) {
		try {
			if (_listeners.containsKey(code)) {
				OnNotifyListener _listener = _listeners.get(code);
				// The listener is called directly on the caller's thread, not through a queue, and
				// it stays registered after the call.
				_listener.onActivityResult(result_code,data);
			}
		} catch (Exception ex) {UtilityLog.error(ex);}		
	}
	
	/*
	 * NotifyActivity(notify)Listener
	 */
	public interface OnNotifyListener {
		public void onActivityResult(int result_code,Intent data);
	}

}
