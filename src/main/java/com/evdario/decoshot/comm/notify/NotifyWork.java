/*
 * Broadcasts the start and end of a piece of work to a static set of listeners. start() and end()
 * each post the WorkEvent in a message's obj to one shared Handler. The Handler then calls
 * onWorkStart or onWorkEnd on every registered listener, on the thread whose Looper it bound when
 * the class was first initialised. Both calls share one queue without delay, so a start sent
 * before an end from the same thread is also delivered first.
 */
package com.evdario.decoshot.comm.notify;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.work.WorkEvent;

import java.util.HashSet;
import java.util.Iterator;

public class NotifyWork {

	private enum VALUE {START,END}
	private final static HashSet<OnNotifyListener> _listeners = new HashSet<OnNotifyListener>();
	@SuppressLint("HandlerLeak")
	private final static Handler _handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				int _value = msg.what;
				Iterator<OnNotifyListener> _iterator = _listeners.iterator();
				while (_iterator.hasNext()) {
					OnNotifyListener _listener = _iterator.next();
					// The message's what selects which callback runs. The WorkEvent is cast from
					// obj and passed unchanged, so every listener receives the same instance.
					if (VALUE.START.ordinal() == _value) _listener.onWorkStart((WorkEvent)msg.obj); else
					if (VALUE.END.ordinal() == _value) _listener.onWorkEnd((WorkEvent)msg.obj);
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
	
	public static final boolean start(WorkEvent event) {
		boolean _success = false;
		try {
			// Only what and obj are set here. The arg fields stay unused for work messages.
			Message _message = _handler.obtainMessage(VALUE.START.ordinal(),event);
			_success = _handler.sendMessage(_message);
		} catch (Exception ex) {UtilityLog.error(ex);}
		return _success;
	}
	
	public static final boolean end(WorkEvent event) {
		boolean _success = false;
		try {
			Message _message = _handler.obtainMessage(VALUE.END.ordinal(),event);
			_success = _handler.sendMessage(_message);
		} catch (Exception ex) {UtilityLog.error(ex);}
		return _success;
	}

	/*
	 * NotifyWork(notify)Listener
	 */
	public interface OnNotifyListener {
		public void onWorkStart(WorkEvent event);
		public void onWorkEnd(WorkEvent event);
	}

}
