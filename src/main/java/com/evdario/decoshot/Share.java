/*
 * Accepts an ACTION_SEND share, pulls one URI out of it, queues a WorkImageImport through
 * WorkClient and shows DialogImageShare while the import runs. Plain text is searched for its
 * first URI-shaped line; any other type is read from the stream extra. Every failed check throws a
 * bare RuntimeException, so one catch shows the dialog with a caution message. The activity is a
 * NotifyWork listener between onCreate and onDestroy, and onWorkEnd moves the dialog to its
 * finished or error state. Dismissing the dialog finishes the activity.
 */
package com.evdario.decoshot;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.evdario.decoshot.comm.notify.NotifyWork;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.win.dialog.DialogImageShare;
import com.evdario.decoshot.work.WorkClient;
import com.evdario.decoshot.work.WorkEvent;
import com.evdario.decoshot.work.event.WorkImageImport;

import java.util.regex.Pattern;

public class Share extends Activity implements NotifyWork.OnNotifyListener
{
	/**
	 * LF splits on either CR or LF, so "a\r\nb" gives "a", "", "b"; the empty piece simply fails
	 * the URI test. The URI pattern must match the whole line, and any text before the scheme is
	 * allowed.
	 */
	private static final class TEXT {
		public static final String MIME = "text/plain";
		public static final String LF = "\\n|\\r";
		public static final Pattern URI = Pattern.compile("^.+://.+");
	}
	
	/**
	 * Built early in onCreate so that the catch block there can show it for any later failure.
	 */
	private DialogImageShare _dialog_share;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			// Registered before the import is requested, so this activity is already a listener
			// when the work is queued.
			NotifyWork.register(this);
			_dialog_share = new DialogImageShare(this);
			_dialog_share.setOnEventListener(onDialog);

			Intent intent = getIntent();
			String action = intent.getAction();
			if(!Intent.ACTION_SEND.equals(action))
            {
                throw new RuntimeException();
            }
			
			String mime = intent.getType();
			if(mime == null)
            {
                throw new RuntimeException();
            }
			
			String uri;
			// Only the exact type "text/plain" takes the text path; any other type, such as
			// "image/png", is read from EXTRA_STREAM.
			if(TEXT.MIME.equals(mime))
			{
				uri = getTextUri(intent.getStringExtra(Intent.EXTRA_TEXT));
			}
			else
			{
				uri = getStreamUri(intent.getParcelableExtra(Intent.EXTRA_STREAM));
			}
			if(uri == null)
            {
                throw new RuntimeException();
            }
			
			// A refused request is handled like any other failure and ends in the caution message.
			if(!WorkClient.request(this, new WorkImageImport(uri)))
            {
                throw new RuntimeException();
            }
			
			_dialog_share.show();
		}
		catch(Exception e)
		{
			_dialog_share.show();
			_dialog_share.showMessage(
				R.drawable.ic_dialog_caution,
				getString(R.string.share_msg_1));
		}
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			// complete() is called only while the dialog is still showing, before the listener is
			// removed.
			if(_dialog_share.isShowing()) {
                _dialog_share.complete();
            }
			NotifyWork.unregister(this);
		}
		catch(Exception e)
        {
            UtilityLog.error(e);
        }
		super.onDestroy();
	}
	
	@Override
	public void onWorkStart(WorkEvent event)
	{
	}
	
	@Override
	public void onWorkEnd(WorkEvent item)
	{
		try
		{
			// Notifications for other work types are ignored.
			if(item instanceof WorkImageImport)
			{
				WorkImageImport event = (WorkImageImport)item;
				if(!event.isError())
				{
					_dialog_share.showComplete(event.getUri());
				}
				else
				{
					_dialog_share.showMessage(
						R.drawable.ic_dialog_caution,
						event.getMessage());
				}
			}
		}
		catch(Exception e)
        {
            UtilityLog.error(e);
        }
	}
	
	private static final String getTextUri(String text)
	{
		String rtn_value = null;
        try
        {
            String[] lines = text.split(TEXT.LF);
            for(String line : lines)
            {
                if(TEXT.URI.matcher(line).matches())
                {
                    rtn_value = line;
                    break;
                }
            }
        }
		catch(Exception e)
        {
        }
		return rtn_value;
	}

	/**
	 * A null or non-Uri extra fails the instanceof test and yields null.
	 */
	private static final String getStreamUri(Parcelable data)
	{
		String rtn_value = null;
		try
		{
			if(data instanceof Uri)
            {
                rtn_value = ((Uri)data).toString();
            }
		}
		catch(Exception e)
        {
        }
		return rtn_value;
	}
	
	private final DialogImageShare.OnEventListener onDialog =
	new DialogImageShare.OnEventListener()
	{
		@Override
		public void onDismiss()
		{
			try
			{
				finish();
			}
			catch(Exception e)
            {
                UtilityLog.error(e);
            }
		}
	
		@Override
		public void onLaunch()
		{
			try
			{
				// Opens Main as a launcher-style start in a new task; this activity stays until
				// the dialog is dismissed.
				Intent intent = new Intent(Share.this, Main.class);
			    intent.setAction(Intent.ACTION_MAIN);
			    intent.addCategory(Intent.CATEGORY_LAUNCHER);
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    startActivity(intent);
			}
			catch(Exception e)
            {
                UtilityLog.error(e);
            }
		}
	};
}
