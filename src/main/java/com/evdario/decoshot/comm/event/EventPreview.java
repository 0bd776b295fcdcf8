/*
 * Static event bus for the preview's save and cancel actions. event() posts the VALUE ordinal to a
 * shared Handler, which later calls onPreviewSave or onPreviewCancel on each registered listener.
 */
package com.evdario.decoshot.comm.event;

import android.os.Handler;
import android.os.Message;

import com.evdario.decoshot.utility.UtilityLog;

import java.util.HashSet;

public class EventPreview
{
	public enum VALUE
	{
		SAVE,
		CANCEL
	}
	
	public interface OnEventListener
	{
		void onPreviewSave();
		void onPreviewCancel();
	}
	
	/**
	 * Static and shared by every caller; registering a listener twice has no added effect.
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
	 * The no-argument Handler uses the Looper of the thread that first loads this class; SAVE is
	 * code 0 and CANCEL is code 1.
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
					if(VALUE.SAVE.ordinal() == code)
					{
						listener.onPreviewSave();
					}
					else if(VALUE.CANCEL.ordinal() == code)
					{
						listener.onPreviewCancel();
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
	 * Returns true only if the empty message was queued; delivery happens afterwards on the
	 * handler thread.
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
