/*
 * Prompts for an image URI in a full-width text field and passes it to an OnImportListener when it
 * is valid. On OK, onClick checks the text; if it is empty or has no scheme, it shows a message
 * through DialogMsg and sets _again. The overridden dismiss then skips exactly one close and
 * clears the flag, so the dialog stays open with its text. onStart and onStop both clear the
 * field, so each showing starts empty.
 */
package com.evdario.decoshot.win.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.TitleDialog;

//################################################################################
// ダイアログ【画像取込】
//################################################################################
public class DialogImageImport extends DialogBase implements DialogInterface.OnClickListener
{
	/**
	 * Set by onClick to keep the dialog open through the next dismiss call; reset on each start.
	 */
	private boolean _again;
	private EditText _view_uri;
	private OnImportListener _listener;

	//============================================================
	// コンストラクタ
	//============================================================
	public DialogImageImport(Context context)
	{super(context);}

	//============================================================
	// リスナー設定
	//============================================================
	public void setOnImportListener(OnImportListener listener)
	{_listener = listener;}

	//============================================================
	// 状態生成
	//============================================================
	@Override
	protected void onCreate(Bundle state)
	{
		try
		{
			Context context = getContext();

			TitleDialog view_title = new TitleDialog(context);
			view_title.setText(R.string.dialog_image_import);
			view_title.setDivider(true);
			setCustomTitle(view_title);

			View view = getLayoutInflater().inflate(R.layout.dialog_image_import, null);
			setView(view, 0, 0, 0, 0);
			_view_uri = (EditText)view.findViewById(R.id.uri);

			setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.dialog_ok), this);
			setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), this);

			// Here the base onCreate is inside the try, and the window width is changed only after
			// it has run.
			super.onCreate(state);
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(params);
		}
		catch (Exception e) {UtilityLog.error(e);}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		try
		{
			_view_uri.setText(null);
			_view_uri.requestFocus();
			_again = false;
		}
		catch (Exception e) {UtilityLog.error(e);}
	}

	@Override
	protected void onStop()
	{
		try
		{_view_uri.setText(null);}
		catch (Exception e) {UtilityLog.error(e);}

		super.onStop();
	}

	@Override
	public void dismiss()
	{
		do
		{
			// A pending retry swallows this call once and clears the flag; the dismiss after that
			// closes normally.
			if (_again)
			{
				_again = false;
				break;
			}

			super.dismiss();
		}
		while (false);
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		try
		{
			do
			{
				if (which != AlertDialog.BUTTON_POSITIVE) break;
				// Without a listener, OK skips all checks.
				if (_listener == null) break;

				Context context = getContext();
				String uri = _view_uri.getText().toString();

				// Empty text shows message 1 and marks the dialog to stay open.
				if (TextUtils.isEmpty(uri))
				{
					DialogMsg.notify(context, R.string.dialog_image_import_msg_1, R.drawable.ic_dialog_information, onFocusUri);
					_again = true;
					break;
				}

				String scheme = Uri.parse(uri).getScheme();

				if (TextUtils.isEmpty(scheme))
				{
					DialogMsg.notify(context, R.string.dialog_image_import_msg_2, R.drawable.ic_dialog_information, onFocusUri);
					_again = true;
					break;
				}

				// The raw text is passed on as typed; only its emptiness and scheme were checked.
				_listener.onImport(uri);
			}
			while (false);
		}
		catch (Exception e) {UtilityLog.error(e);}
	}

	//============================================================
	// URIフォーカスイベント
	//============================================================
	private final DialogInterface.OnClickListener onFocusUri = new DialogInterface.OnClickListener()
	{
		// Passed to DialogMsg.notify, so that a click on the message returns focus to the URI
		// field.
		@Override
		public void onClick(DialogInterface dialog, int which)
		{_view_uri.requestFocus();}
	};

	//****************************************************************
	// リスナー
	//****************************************************************
	//============================================================
	// 取込リスナー
	//============================================================
	public interface OnImportListener
	{
		void onImport(String uri);
	}
}
