/*
 * Static event bus for the guide and about actions. event() posts the VALUE ordinal to a shared
 * Handler, which later calls the matching method on each registered listener.
 */
package com.evdario.decoshot.comm.event;

import android.os.Handler;
import android.os.Message;

import com.evdario.decoshot.utility.UtilityLog;

import java.util.HashSet;

public class EventOther
{
	public enum VALUE
	{
		GUIDE,
		ABOUT
	}
	
	public interface OnEventListener
	{
		void onOtherGuide();
        void onOtherAbout();
	}
	
	/**
	 * Static and shared by every caller; registering twice has no added effect.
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
	 * The no-argument Handler uses the Looper of the thread that first loads this class; GUIDE is
	 * code 0 and ABOUT is code 1.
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
					if(VALUE.GUIDE.ordinal() == code)
					{
						listener.onOtherGuide();
					}
					else if(VALUE.ABOUT.ordinal() == code)
					{
						listener.onOtherAbout();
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
	 * Returns true only if the empty message was queued; the listeners run later, not inside this
	 * call.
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
}
