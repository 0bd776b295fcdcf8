/*
 * Delivers three kinds of shooting events to a static set of listeners: focus state, a first
 * picture and a second picture. Each sender posts a message tagged with a VALUE ordinal to one
 * Handler. The Handler picks the matching listener method by that tag and calls it on every
 * registered listener. Pictures carry the bitmap in obj and the width and height in arg1 and arg2.
 * Only picture2 can be deferred.
 */
package com.evdario.decoshot.comm.notify;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.evdario.decoshot.utility.UtilityLog;

import java.util.HashSet;
import java.util.Iterator;

public class NotifyShoot {

	private enum VALUE {FOCUS,PICTURE1,PICTURE2}
	private final static HashSet<OnNotifyListener> _listeners = new HashSet<OnNotifyListener>();
	@SuppressLint("HandlerLeak")
	private final static Handler _handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				int _value = msg.what;
				Iterator<OnNotifyListener> _iterator = _listeners.iterator();
				while (_iterator.hasNext()) {
					OnNotifyListener _listener = _iterator.next();
					// Exactly one branch matches each message's what. A ClassCastException from an
					// obj of the wrong type, or any exception a listener throws, stops the loop
					// for the remaining listeners.
					if (VALUE.FOCUS.ordinal() == _value) _listener.onShootFocus((Boolean)msg.obj); else
					if (VALUE.PICTURE1.ordinal() == _value) _listener.onShootPicture1((Bitmap)msg.obj,msg.arg1,msg.arg2); else
					if (VALUE.PICTURE2.ordinal() == _value) _listener.onShootPicture2((Bitmap)msg.obj,msg.arg1,msg.arg2);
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
	
	public static final boolean focus(boolean active) {
		boolean _success = false;
		try {
			// The focus flag is autoboxed into obj and unboxed again in handleMessage.
			Message _message = _handler.obtainMessage(VALUE.FOCUS.ordinal(), active);
			_success = _handler.sendMessage(_message);
		} catch (Exception ex) {UtilityLog.error(ex);}
		return _success;
	}
	
	public static final boolean picture1(Bitmap bitmap,int width,int height) {
		boolean _success = false;
		try {
			// arg1 holds width and arg2 holds height; the same Bitmap instance reaches every
			// listener.
			Message _message = _handler.obtainMessage(VALUE.PICTURE1.ordinal(),width,height,bitmap);
			_success = _handler.sendMessage(_message);
		} catch (Exception ex) {UtilityLog.error(ex);}
		return _success;
	}
	
	public static final boolean picture2(Bitmap bitmap,int width,int height,long delay) {
		boolean _success = false;
		try {
			Message _message = _handler.obtainMessage(VALUE.PICTURE2.ordinal(),width,height,bitmap);
			// The message is handled no sooner than delay milliseconds from now, and Android
			// treats a negative delay as zero. For example, with a delay of 500, a focus or
			// picture1 message sent 100 ms later is still handled before this picture2.
			_success = _handler.sendMessageDelayed(_message, delay);
		} catch (Exception ex) {UtilityLog.error(ex);}
		return _success;
	}

	/*
	 * NotifyShoot(notify)Listener
	 */
	public interface OnNotifyListener {
		public void onShootFocus(boolean active);
		public void onShootPicture1(Bitmap bitmap,int width,int height);
		public void onShootPicture2(Bitmap bitmap,int width,int height);
	}

}
