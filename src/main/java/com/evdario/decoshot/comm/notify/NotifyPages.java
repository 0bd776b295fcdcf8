/*
 * Broadcasts a page update, given as a position and a count, to every listener in a static set.
 * update() only posts a message to a Handler. That Handler later calls onPagesUpdate on each
 * registered listener, on its own thread. Listeners are held by set membership, so a listener
 * registered twice still gets one call per update.
 */
package com.evdario.decoshot.comm.notify;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.evdario.decoshot.utility.UtilityLog;

import java.util.HashSet;
import java.util.Iterator;

public class NotifyPages {

	private enum VALUE {UPDATE}
	private final static HashSet<OnNotifyListener> _listeners = new HashSet<OnNotifyListener>();
	@SuppressLint("HandlerLeak")
	private final static Handler _handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				int _value = msg.what;
				Iterator<OnNotifyListener> _iterator = _listeners.iterator();
				while (_iterator.hasNext()) {
					OnNotifyListener _listener = _iterator.next();
					// Listeners are called only when the message's what equals the UPDATE ordinal.
					// If one listener throws, the catch ends the whole loop, and the listeners
					// after it miss that update.
					if (VALUE.UPDATE.ordinal() == _value) _listener.onPagesUpdate(msg.arg1,msg.arg2);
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
	 * Queues the update and returns at once; listeners get position and count later. False means
	 * it was not queued.
	 */
	public static final boolean update(int position, int count) {
		boolean _success = false;
		try {
			Message _message = _handler.obtainMessage(VALUE.UPDATE.ordinal(), position, count);
			_success = _handler.sendMessage(_message);
		} catch (Exception ex) {UtilityLog.error(ex);}
		return _success;
	}
	
	/*
	 * NotifyPages(notify)Listener
	 */
	public interface OnNotifyListener {
		public void onPagesUpdate(int position, int count);
	}

}
