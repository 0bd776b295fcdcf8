/*
 * Static event bus for contents-area actions. Callers post a code through event() or menu(), and
 * the shared Handler later delivers it to every listener in the static set. The code is the VALUE
 * ordinal in Message.what, and for MENU the anchor View travels in Message.obj.
 */
package com.evdario.decoshot.comm.event;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evdario.decoshot.utility.UtilityLog;

import java.util.HashSet;

public class EventContents
{
	public enum VALUE
	{
		MENU,
		CLOSE
	}
	
	public interface OnEventListener
	{
		void onContentsMenu(View anchor);
		void onContentsClose();
	}
	
	/**
	 * Shared by all callers; the set keeps a listener at most once, however often it registers.
	 */
	private static final HashSet<OnEventListener> _listeners = new HashSet<OnEventListener>();

    public static final void register(OnEventListener listener)
	{
		try
		{
			if(!_listeners.contains(listener))
            {
                _listeners.add(listener);
            }
		}
		catch(Exception e)
        {
            UtilityLog.error(e);
        }
	}
	
	public static final void unregister(OnEventListener listener)
	{
		try
		{
			if(_listeners.contains(listener))
            {
                _listeners.remove(listener);
            }
		}
		catch(Exception e)
        {
            UtilityLog.error(e); 
        }
	}
	
	/**
	 * The no-argument Handler uses the Looper of the thread that first loads this class, and all
	 * callbacks run on that thread.
	 */
	private static final Handler _handler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
			try
			{
				int code = message.what;
				// The set is read at delivery time, so a listener added after sending but before
				// handling still gets the call.
				for(OnEventListener listener : _listeners)
				{
					if(VALUE.MENU.ordinal() == code)
					{
						listener.onContentsMenu((View)message.obj);
					}
					else if(VALUE.CLOSE.ordinal() == code)
					{
						listener.onContentsClose();
					}
				}
			}
			catch(Exception e)
            {
                UtilityLog.error(e);
            }
		}
	};
	
	/**
	 * event(MENU) sends no object, so onContentsMenu receives a null anchor; use menu() to pass
	 * the anchor. The result is whether the message was queued.
	 */
	public static final boolean event(VALUE code)
	{
		boolean rtn = false;
		try
		{
			rtn = _handler.sendEmptyMessage(code.ordinal());
		}
		catch(Exception e)
        {
            UtilityLog.error(e);
        }
		return rtn;
	}
	
	public static final boolean menu(View anchor)
	{
		boolean rtn = false;
		try
		{
			Message message = _handler.obtainMessage(VALUE.MENU.ordinal(), anchor);
			rtn = _handler.sendMessage(message);
		}
		catch(Exception e)
        {
            UtilityLog.error(e);
        }
		return rtn;
	}
}
