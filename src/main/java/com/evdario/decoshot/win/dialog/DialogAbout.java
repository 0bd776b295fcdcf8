/*
 * Shows an about dialog with the app's version and two links, one opening a web page and one
 * composing an email whose subject carries the version. onCreate reads the package info once,
 * builds both intents, and inflates the title and body. onStart runs on each showing: it scrolls
 * back to the top, shows only the free section, and attaches each intent to its link only when
 * UtilityActivity.isStart accepts it. getPackageInfo may return null, and both the version label
 * and the email subject then fall back to the unknown string.
 */
package com.evdario.decoshot.win.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityActivity;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.TextLink;

//################################################################################
// ダイアログ【バージョン情報】
//################################################################################
public class DialogAbout extends DialogBase implements DialogInterface.OnClickListener
{
	/**
	 * These views and intents are filled in onCreate and read in onStart; if onCreate throws
	 * partway, some stay null and onStart's work ends in a logged exception.
	 */
	private ScrollView _layout;
	private View _view_free;
	private View _view_pay;
	private View _view_deny;
	private TextView _view_version;
	private TextLink _view_web;
	private TextLink _view_mail;
	private Intent _intent_web;
	private Intent _intent_mail;

	//============================================================
	// コンストラクタ
	//============================================================
	public DialogAbout(Context context)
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
			LayoutInflater inflater = getLayoutInflater();

			PackageInfo info = getPackageInfo(context);
			String web = context.getString(R.string.dialog_about_web_url);
			// The address resource gets a mailto: prefix, so the ACTION_SENDTO intent carries that
			// recipient as its data URI.
			String mail = "mailto:" + context.getString(R.string.dialog_about_mail_address);
			String subject = getSubject(context, info);

			_intent_web = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
			_intent_mail = new Intent(Intent.ACTION_SENDTO, Uri.parse(mail));
			_intent_mail.putExtra(Intent.EXTRA_SUBJECT, subject);

			setInverseBackgroundForced(true);
			View title = inflater.inflate(R.layout.title_about, null);
			setCustomTitle(title);

			_layout = (ScrollView)inflater.inflate(R.layout.dialog_about, null);
			setView(_layout);
			setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.dialog_ok), this);

			_view_free = _layout.findViewById(R.id.free);
			_view_pay = _layout.findViewById(R.id.pay);
			_view_deny = _layout.findViewById(R.id.deny);
			_view_version = (TextView)_layout.findViewById(R.id.version);
			_view_web = (TextLink)_layout.findViewById(R.id.web);
			_view_mail = (TextLink)_layout.findViewById(R.id.mail);

			if (info != null)
			{_view_version.setText(info.versionName);}
			else
			{_view_version.setText(R.string.unknown);}

			_view_web.setText(context.getString(R.string.dialog_about_web));
			_view_mail.setText(context.getString(R.string.dialog_about_mail));
		}
		catch (Exception e) {UtilityLog.error(e);}

		// This call comes after the try block, so the base onCreate runs even when setup threw and
		// was only logged.
		super.onCreate(state);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		try
		{
			Context context = getContext();

			// All three sections are hidden first and only the free one is made visible again, so
			// pay and deny stay hidden on every start.
			_layout.scrollTo(0, 0);
			_view_pay.setVisibility(View.GONE);
			_view_deny.setVisibility(View.GONE);
			_view_free.setVisibility(View.GONE);

			_view_free.setVisibility(View.VISIBLE);
			// A link gets its intent only when isStart accepts it, otherwise null is set; the
			// check is repeated on every start rather than cached.
			if (UtilityActivity.isStart(context, _intent_web))
			{_view_web.setIntent(_intent_web);}
			else
			{_view_web.setIntent(null);}

			if (UtilityActivity.isStart(context, _intent_mail))
			{_view_mail.setIntent(_intent_mail);}
			else
			{_view_mail.setIntent(null);}

			Button button = getButton(AlertDialog.BUTTON_POSITIVE);
			button.requestFocus();
		}
		catch (Exception e) {UtilityLog.error(e);}
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{}

	//============================================================
	// バージョン情報生成処理
	//============================================================
	private static final PackageInfo getPackageInfo(Context context)
	{
		PackageInfo rtn = null;

		try
		{
			PackageManager manager = context.getPackageManager();
			String name = context.getPackageName();
			// GET_META_DATA also requests metadata, though only versionName is read; if the lookup
			// throws, the error is logged and null is returned.
			rtn = manager.getPackageInfo(name, PackageManager.GET_META_DATA);
		}
		catch (Exception e) {UtilityLog.error(e);}

		return(rtn);
	}

	//============================================================
	// メール件名生成処理
	//============================================================
	private static final String getSubject(Context context, PackageInfo info)
	{
		// Builds subject + " (" + version label + ' ' + versionName + ')', e.g. "S (V 1.2)" for
		// subject S, label V and versionName 1.2. A null info puts the unknown string in place of
		// the version, and an exception leaves the result null, which then becomes the subject
		// extra.
		String rtn = null;

		try
		{
			StringBuilder text = new StringBuilder();

			text.append(context.getString(R.string.dialog_about_mail_subject));
			text.append(" (");
			text.append(context.getString(R.string.dialog_about_version));
			text.append(' ');
			if (info != null)
			{text.append(info.versionName);}
			else
			{text.append(context.getString(R.string.unknown));}
			text.append(')');
			rtn = text.toString();
		}
		catch (Exception e) {UtilityLog.error(e);}

		return(rtn);
	}
}
