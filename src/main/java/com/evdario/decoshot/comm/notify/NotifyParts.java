/*
 * Fans a parts-history notice, given as a position and a count, out to a static set of listeners.
 * history() posts a message and returns at once. The Handler then calls onPartsHistory on each
 * listener on the thread whose Looper it bound when the class was initialised. Registering the
 * same listener again has no effect.
 */
package com.evdario.decoshot.comm.notify;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.evdario.decoshot.utility.UtilityLog;

import java.util.HashSet;
import java.util.Iterator;

public class NotifyParts {

	private enum VALUE {HISTORY}
	private final static HashSet<OnNotifyListener> _listeners = new HashSet<OnNotifyListener>();
	@SuppressLint("HandlerLeak")
	private final static Handler _handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				int _value = msg.what;
				Iterator<OnNotifyListener> _iterator = _listeners.iterator();
				while (_iterator.hasNext()) {
					OnNotifyListener _listener = _iterator.next();
					// Only messages carrying the HISTORY ordinal reach listeners. An exception
					// thrown by any listener stops delivery to the listeners that come after it.
					if (VALUE.HISTORY.ordinal() == _value) _listener.onPartsHistory(msg.arg1,msg.arg2);
				}
			} catch (Exception ex) {UtilityLog.error(ex);}
		}
	};

	public static final void register(OnNotifyListener listener) {
		try {
			if (!_listeners.contains(listener)) _listeners.add(listener);
		} catch (Exception ex) {UtilityLog.error(ex);}
	}
	
	public static final void unregister(OnNotifyListener listener) {
		try {
			if (_listeners.contains(listener)) _listeners.remove(listener);
	    } catch (Exception ex) {UtilityLog.error(ex);}		
	}
	
	/**
	 * Queued, not called directly; position and count arrive as arg1 and arg2. False means it
	 * was not queued.
	 */
	public static final boolean history(int position, int count) {
		boolean _success = false;
		try {
			Message _message = _handler.obtainMessage(VALUE.HISTORY.ordinal(), position, count);
			_success = _handler.sendMessage(_message);
		} catch (Exception ex) {UtilityLog.error(ex);}
		return _success;
	}

	/*
	 * NotifyParts(notify)Listener
	 */
	public interface OnNotifyListener {
		public void onPartsHistory(int position, int count);
	}

}
