/*
 * Asks the user to confirm deleting an image, showing a preview loaded from its URI. show(id, uri)
 * records both values before showing. onStart loads the preview and puts focus on No, and onStop
 * drops the image and the URI string. Pressing Yes passes the stored id to the OnDeleteListener,
 * while No sends nothing.
 */
package com.evdario.decoshot.win.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.TitleDialog;

//################################################################################
// ダイアログ【画像削除】
//################################################################################
public class DialogImageDelete extends DialogBase implements DialogInterface.OnClickListener
{
	/**
	 * The row id handed back to onDelete; unlike _uri, it is kept after stop.
	 */
	private long _id;
	private String _uri;
	private ImageView _view_image;
	private OnDeleteListener _listener;

	//============================================================
	// コンストラクタ
	//============================================================
	public DialogImageDelete(Context context)
	{super(context);}

	//============================================================
	// リスナー設定
	//============================================================
	public void setOnDeleteListener(OnDeleteListener listener)
	{_listener = listener;}

	//============================================================
	// ダイアログ
	//============================================================
	public void show(long id, String uri)
	{
		// Both values must be set before super.show, because onStart reads _uri. Every showing
		// needs this overload, since onStop clears _uri and a plain show() would then parse null
		// inside onStart's logging catch.
		_id = id;
		_uri = uri;
		super.show();
	}

	//============================================================
	// 状態生成
	//============================================================
	@Override
	protected void onCreate(Bundle state)
	{
		try
		{
			Context context = getContext();

			// The title is built in code with a warning icon, medium text and a divider, instead
			// of being inflated from a layout.
			TitleDialog view_title = new TitleDialog(context);
			view_title.setIcon(R.drawable.ic_dialog_important);
			view_title.setText(R.string.dialog_image_delete_1);
			view_title.setTextSize(TitleDialog.TEXTSIZE.MEDIUM);
			view_title.setDivider(true);
			setCustomTitle(view_title);

			View view = getLayoutInflater().inflate(R.layout.dialog_image_delete, null);
			setView(view, 0, 0, 0, 0);
			_view_image = (ImageView)view.findViewById(R.id.image);

			setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.dialog_yes), this);
			setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.dialog_no), this);
		}
		catch (Exception e) {UtilityLog.error(e);}

		super.onCreate(state);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		try
		{
			_view_image.setImageURI(Uri.parse(_uri));

			// Initial focus goes to the No button rather than Yes.
			Button button = getButton(AlertDialog.BUTTON_NEGATIVE);
			button.requestFocus();
		}
		catch (Exception e) {UtilityLog.error(e);}
	}

	@Override
	protected void onStop()
	{
		try
		{
			// Clearing the drawable releases the preview image between showings.
			_view_image.setImageDrawable(null);
			_uri = null;
		}
		catch (Exception e) {UtilityLog.error(e);}

		super.onStop();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		try
		{
			do
			{
				// Deletion happens only when Yes is pressed and a listener is set; No and a
				// missing listener do nothing.
				if (which != AlertDialog.BUTTON_POSITIVE) break;
				if (_listener == null) break;
				_listener.onDelete(_id);
			}
			while (false);
		}
		catch (Exception e) {UtilityLog.error(e);}
	}

	//****************************************************************
	// リスナー
	//****************************************************************
	//============================================================
	// 削除リスナー
	//============================================================
	public interface OnDeleteListener
	{
		void onDelete(long id);
	}
}
