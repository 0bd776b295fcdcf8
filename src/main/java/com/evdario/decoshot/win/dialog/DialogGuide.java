/*
 * Shows a scrollable usage guide with a checkbox tied to SettingGuide. onCreate inflates the title
 * and body, renders the second guide text from HTML with clickable links, and wires the checkbox.
 * onStart scrolls to the top and sets the box from the setting each time the dialog starts. The
 * checkbox is the inverse of the setting: a true setting leaves it unchecked, and checking it
 * stores false.
 */
package com.evdario.decoshot.win.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdario.decoshot.R;
import com.evdario.decoshot.setting.SettingGuide;
import com.evdario.decoshot.utility.UtilityLog;

//################################################################################
// ダイアログ【使い方】
//################################################################################
public class DialogGuide extends DialogBase implements DialogInterface.OnClickListener
{
	private ScrollView _view;
	private CheckBox _view_flag;
	private TextView _view_guide_2;

	//============================================================
	// コンストラクタ
	//============================================================
	public DialogGuide(Context context)
	{super(context);}

	//============================================================
	// ダイアログ
	//============================================================
	@Override
	protected void onCreate(Bundle state)
	{
		try
		{
			Context context = getContext();
			MovementMethod linkmovement = LinkMovementMethod.getInstance();
			// The string resource is parsed as HTML, and the LinkMovementMethod set below lets
			// links in it respond to taps.
			Spanned guide_2 = Html.fromHtml(context.getString(R.string.dialog_guide_2));

			setInverseBackgroundForced(true);
			View title = getLayoutInflater().inflate(R.layout.title_guide, null);
			setCustomTitle(title);

			_view = (ScrollView)getLayoutInflater().inflate(R.layout.dialog_guide, null);
			setView(_view, 0, 0, 0, 0);
			_view_flag = (CheckBox)_view.findViewById(R.id.flag);
			_view_guide_2 = (TextView)_view.findViewById(R.id.guide_2);

			_view_flag.setOnCheckedChangeListener(onFlag);
			_view_guide_2.setMovementMethod(linkmovement);
			_view_guide_2.setText(guide_2);

			setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.dialog_ok), this);
		}
		catch (Exception e) {UtilityLog.error(e);}

		// This call comes after the try block, so the base onCreate runs even if setup failed.
		super.onCreate(state);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		try
		{
			// The setting is read fresh on each start, so the box reflects any change made since
			// the last showing.
			boolean flag = !SettingGuide.getValue();

			_view.scrollTo(0, 0);
			_view_flag.setChecked(flag);

			Button button = getButton(AlertDialog.BUTTON_POSITIVE);
			button.requestFocus();
		}
		catch (Exception e) {UtilityLog.error(e);}
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		//do nothing.
	}

	//============================================================
	// フラグイベント
	//============================================================
	private final CompoundButton.OnCheckedChangeListener onFlag = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton view, boolean checked)
		{
			try
			{
				do
				{
					// Changes made while isShowing() is false are not saved; only changes while
					// the dialog is showing write the inverted value.
					if (!isShowing()) break;
					SettingGuide.setValue(!checked);
				}
				while (false);
			}
			catch (Exception e) {UtilityLog.error(e);}
		}
	};
}
