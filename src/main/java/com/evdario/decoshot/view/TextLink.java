/*
 * Text view acting as a link: its text is underlined, and once an intent or URI is set, a tap
 * starts that activity. Without a target the view stays disabled, and a failed start shows a
 * caution dialog.
 */
package com.evdario.decoshot.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evdario.decoshot.R;
import com.evdario.decoshot.win.dialog.DialogMsg;

public class TextLink extends TextView implements View.OnClickListener {

	/**
	 * Null whenever clicks are disabled.
	 */
	private Intent _intent;

	//****************************************
	// コンストラクタ
	//****************************************
	public TextLink(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Disabled until setIntent or setUri supplies a target.
		this.setEnabled(false);
	}

	//****************************************
	// 入力イベント系(独自)
	//****************************************
	public void setText(String text) {
		CharSequence str = null;
		// Null or empty text clears the view; otherwise a single underline span covers the whole
		// string.
		if (!TextUtils.isEmpty(text)) {
			SpannableString span = new SpannableString(text);
			span.setSpan(new UnderlineSpan(), 0, span.length(), 0);
			str = span;
		}
		super.setText(str);
	}

	public void setIntent(Intent intent) {
		// The listener and enabled state switch together with the intent, so onClick only runs
		// while an intent is set.
		if (intent != null) {
			_intent = intent;
			this.setOnClickListener(this);
			this.setEnabled(true);
		}else{
			_intent = null;
			this.setOnClickListener(null);
			this.setEnabled(false);
		}
	}

	public void setUri(String uri) {
		try {
			Intent intent = null;
			do {
				// URI が空の場合
				if (TextUtils.isEmpty(uri)) {
					break;
				}
				// インテント生成
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				// This flag lets startActivity work from a context that is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}while(false);
			// An empty URI arrives here as null, which disables the link; exceptions are ignored
			// silently.
			setIntent(intent);
		}catch(Exception e) {
		}
	}

	//****************************************
	// クリックイベント
	//****************************************
	@Override
	public void onClick(View view) {
		try {
			getContext().startActivity(_intent);
		}catch(Exception e) {
			// A failed start, such as no activity handling the intent, shows a caution dialog
			// instead.
			DialogMsg.notify(getContext(), R.string.text_link_err_1, R.drawable.ic_dialog_caution, null);
		}
	}
}
