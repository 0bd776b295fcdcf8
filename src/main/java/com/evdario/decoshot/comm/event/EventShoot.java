/*
 * Static event bus for shooting actions: lock, unlock, capture and menu. event() and menu() post
 * the VALUE ordinal to a shared Handler, which later calls the matching method on every registered
 * listener. Only MENU carries a payload, its anchor View in Message.obj.
 */
package com.evdario.decoshot.comm.event;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evdario.decoshot.utility.UtilityLog;

import java.util.HashSet;

public class EventShoot
{
	public enum VALUE
	{
		LOCK,
		UNLOCK,
		CAPTURE,
		MENU
	}
	
	public interface OnEventListener
	{
		void onShootLock();
		void onShootUnlock();
		void onShootCapture();
		void onShootMenu(View anchor);
	}
	
	/**
	 * Kept in a static set, so a listener registered more than once is called once per event.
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
	 * The no-argument Handler uses the Looper of the thread that first loads this class; codes run
	 * from LOCK 0 to MENU 3.
	 */
	private static final Handler _handler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
			try
			{
				int code = message.what;
				for(OnEventListener listener : _listeners)
				{
					if(VALUE.LOCK.ordinal() == code)
					{
						listener.onShootLock();
					}
					else if(VALUE.UNLOCK.ordinal() == code)
					{
						listener.onShootUnlock();
					}
					else if(VALUE.CAPTURE.ordinal() == code)
					{
						listener.onShootCapture();
					}
					else if(VALUE.MENU.ordinal() == code)
					{
						listener.onShootMenu((View)message.obj);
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
	 * event(MENU) sends no object, so onShootMenu receives null; use menu() to pass the anchor.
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
	
	/**
	 * Puts the anchor in Message.obj under the MENU code and returns whether the message was
	 * queued.
	 */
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
