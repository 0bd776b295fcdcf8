/*
 * Tells a static set of listeners whether the preview is active. active() posts the flag to a
 * Handler, and the Handler then calls onPreviewActive on each registered listener on the Looper
 * thread that was current when this class was initialised. A duplicate registration is ignored.
 */
package com.evdario.decoshot.comm.notify;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.evdario.decoshot.utility.UtilityLog;

import java.util.HashSet;
import java.util.Iterator;

public class NotifyPreview {
	
	private enum VALUE {ACTIVE}
	private final static HashSet<OnNotifyListener> _listeners = new HashSet<OnNotifyListener>();
	@SuppressLint("HandlerLeak")
	private final static Handler _handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				int _value = msg.what;
				Iterator<OnNotifyListener> _iterator = _listeners.iterator();
				while (_iterator.hasNext()) {
					OnNotifyListener _listener = _iterator.next();
					// The flag travels as a boxed Boolean in obj. It is cast back here and unboxed
					// for the listener.
					if (VALUE.ACTIVE.ordinal() == _value) _listener.onPreviewActive((Boolean)msg.obj);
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
	
	public static final boolean active(boolean active) {
		boolean _success = false;
		try {
			// The boolean is autoboxed into the message's obj field, because arg1 and arg2 are not
			// used for this message.
			Message _message = _handler.obtainMessage(VALUE.ACTIVE.ordinal(), active);
			_success = _handler.sendMessage(_message);
		} catch (Exception ex) {UtilityLog.error(ex);}
		return _success;
	}
	
	/*
	 * NotifyPreview(notify)Listener
	 */
	public interface OnNotifyListener {
		public void onPreviewActive(boolean active);
	}

}
