/*
 * Static event bus for editing parts: picking, adding, deleting, selecting, copying, pasting,
 * z-order, properties, reset and undo/redo. Senders post the VALUE ordinal to a shared Handler,
 * which later calls the matching method on every registered listener. MENU carries a View in
 * Message.obj, while ADD_IMAGE and ADD_TEXT carry a String there. Each of these must be sent
 * through its own helper, menu(), addImage() or addText(), or the listener receives null.
 */
package com.evdario.decoshot.comm.event;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evdario.decoshot.utility.UtilityLog;

import java.util.HashSet;

public class EventParts
{
	public enum VALUE
	{
		PICK,
		MENU,
		ADD_IMAGE,
		ADD_TEXT,
		DELETE,
		SELECT,
		UNSELECT,
		COPY,
		PASTE,
		ZFRONT,
		ZBACK,
		PROPERTY,
		RESET,
		UNDO,
		REDO
	}
	
	public interface OnEventListener
	{
		void onPartsPick();
		void onPartsMenu(View anchor);
		void onPartsAddImage(String uri);
		void onPartsAddText(String value);
		void onPartsDelete();
		void onPartsSelect();
		void onPartsUnselect();
		void onPartsCopy();
		void onPartsPaste();
		void onPartsZFront();
		void onPartsZBack();
		void onPartsProperty();
		void onPartsReset();
		void onPartsUndo();
		void onPartsRedo();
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
				// Codes are matched by ordinal; for example, ZFRONT is 9 and REDO is 14. A code
				// outside 0 to 14 calls no listener.
				int code = message.what;
				for(OnEventListener listener : _listeners)
				{
					if(VALUE.PICK.ordinal() == code)
					{
						listener.onPartsPick();
					}
					else if(VALUE.MENU.ordinal() == code)
					{
						listener.onPartsMenu((View)message.obj);
					}
					else if(VALUE.ADD_IMAGE.ordinal() == code)
					{
						// Message.obj is cast to String here, so it must be the value that
						// addImage() stored.
						listener.onPartsAddImage((String)message.obj);
					}
					else if(VALUE.ADD_TEXT.ordinal() == code)
					{
						listener.onPartsAddText((String)message.obj);
					}
					else if(VALUE.DELETE.ordinal() == code)
					{
						listener.onPartsDelete();
					}
					else if(VALUE.SELECT.ordinal() == code)
					{
						listener.onPartsSelect();
					}
					else if(VALUE.UNSELECT.ordinal() == code)
					{
						listener.onPartsUnselect();
					}
					else if(VALUE.COPY.ordinal() == code)
					{
						listener.onPartsCopy();
					}
					else if(VALUE.PASTE.ordinal() == code)
					{
						listener.onPartsPaste();
					}
					else if(VALUE.ZFRONT.ordinal() == code)
					{
						listener.onPartsZFront();
					}
					else if(VALUE.ZBACK.ordinal() == code)
					{
						listener.onPartsZBack();
					}
					else if(VALUE.PROPERTY.ordinal() == code)
					{
						listener.onPartsProperty();
					}
					else if(VALUE.RESET.ordinal() == code)
					{
						listener.onPartsReset();
					}
					else if(VALUE.UNDO.ordinal() == code)
					{
						listener.onPartsUndo();
					}
					else if(VALUE.REDO.ordinal() == code)
					{
						listener.onPartsRedo();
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
	 * For codes with a payload, such as ADD_TEXT, this sends no object and the listener gets null.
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
	 * Puts the anchor View in Message.obj for onPartsMenu; returns whether the message was queued.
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
	
	/**
	 * The URI string travels in Message.obj and reaches onPartsAddImage unchanged on the handler
	 * thread.
	 */
	public static final boolean addImage(String uri)
	{
		boolean rtn = false;
		try
		{
			Message message = _handler.obtainMessage(VALUE.ADD_IMAGE.ordinal(), uri);
			rtn = _handler.sendMessage(message);
		}
		catch(Exception e)
        {
            UtilityLog.error(e);
        }
		return rtn;
	}
	
	/**
	 * The text travels in Message.obj and is handed to onPartsAddText when the message is handled.
	 */
	public static final boolean addText(String value)
	{
		boolean rtn = false;
		try
		{
			Message message = _handler.obtainMessage(VALUE.ADD_TEXT.ordinal(), value);
			rtn = _handler.sendMessage(message);
		}
		catch(Exception e)
        {
            UtilityLog.error(e);
        }
		return rtn;
	}
}
