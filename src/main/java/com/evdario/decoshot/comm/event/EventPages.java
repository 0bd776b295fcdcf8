/*
 * Static event bus for page actions such as add, copy, paste, delete and moving between pages.
 * event() and menu() post the VALUE ordinal to a shared Handler, which later calls the matching
 * method on every registered listener. Only MENU carries a payload, its anchor View in
 * Message.obj.
 */
package com.evdario.decoshot.comm.event;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evdario.decoshot.utility.UtilityLog;

import java.util.HashSet;

public class EventPages
{
	public enum VALUE
	{
		ADD,
		MENU,
		COPY,
		PASTE,
		DELETE,
		PREV,
		NEXT
	}
	
	public interface OnEventListener
	{
		void onPagesAdd();
		void onPagesMenu(View anchor);
		void onPagesCopy();
		void onPagesPaste();
		void onPagesDelete();
		void onPagesPrev();
		void onPagesNext();
	}
	
	/**
	 * Kept in a static set, so registering the same listener twice still gives one delivery per
	 * event.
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
	 * The no-argument Handler uses the Looper of the thread that first loads this class, and every
	 * callback runs there.
	 */
	private static final Handler _handler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
			try
			{
				int code = message.what;
				// Each message is delivered to all current listeners. For example, PREV is ordinal
				// 5, so what == 5 calls onPagesPrev on each one.
				for(OnEventListener listener : _listeners)
				{
					if(VALUE.ADD.ordinal() == code)
					{
						listener.onPagesAdd();
					}
					else if(VALUE.MENU.ordinal() == code)
					{
						listener.onPagesMenu((View)message.obj);
					}
					else if(VALUE.COPY.ordinal() == code)
					{
						listener.onPagesCopy();
					}
					else if(VALUE.PASTE.ordinal() == code)
					{
						listener.onPagesPaste();
					}
					else if(VALUE.DELETE.ordinal() == code)
					{
						listener.onPagesDelete();
					}
					else if(VALUE.PREV.ordinal() == code)
					{
						listener.onPagesPrev();
					}
					else if(VALUE.NEXT.ordinal() == code)
					{
						listener.onPagesNext();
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
	 * For MENU this sends no anchor and onPagesMenu gets null; menu() is the path that carries the
	 * view.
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
	 * Puts the anchor in Message.obj under the MENU code; the result is whether the message was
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
