/*
 * Dialog title bar made of an optional icon, a text line and an optional divider. The icon and
 * divider start hidden and the text starts in the large style. Each setter changes one part, and
 * the icon shows only when a nonzero resource id or a non-null drawable is supplied.
 */
package com.evdario.decoshot.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdario.decoshot.R;

public class TitleDialog extends FrameLayout {

	static public enum TEXTSIZE {
		LARGE,
		MEDIUM
	}

	private ImageView _view_icon;
	private TextView _view_text;
	private View _view_divider;

	//****************************************
	// コンストラクタ
	//****************************************
	public TitleDialog(Context context) {
		// The parent gets a dialog-themed context, so getContext later resolves text appearances
		// from that theme, while the inflation below uses the caller's context.
		super(new ContextThemeWrapper(context, android.R.style.Theme_Dialog));
		// レイアウトを構築
		LayoutInflater.from(context).inflate(R.layout.title_dialog, this);
		// ビューを取得
		_view_icon = (ImageView) findViewById(R.id.icon);
		_view_text = (TextView) findViewById(R.id.text);
		_view_divider = findViewById(R.id.divider);
		// 初期化
		_view_icon.setVisibility(View.GONE);
		_view_divider.setVisibility(View.GONE);
		this.setTextSize(TEXTSIZE.LARGE);
	}

	//****************************************
	// リソース操作関連
	//****************************************
	public void setIcon(int resid) {
		_view_icon.setImageResource(resid);
		// A resource id of 0 hides the icon.
		_view_icon.setVisibility((resid != 0 ? View.VISIBLE : View.GONE));
	}

	public void setIcon(Drawable drawable) {
		_view_icon.setImageDrawable(drawable);
		// A null drawable hides the icon.
		_view_icon.setVisibility((drawable != null ? View.VISIBLE : View.GONE));
	}

	public void setText(int resid) {
		_view_text.setText(resid);
	}

	public void setText(CharSequence text) {
		_view_text.setText(text);
	}

	public void setTextSize(TEXTSIZE size) {
		try {
			do {
				Context context = this.getContext();
				// LARGE limits the title to one line and MEDIUM to two; any other value, including
				// null, changes nothing, and exceptions are ignored.
				if (size == TEXTSIZE.LARGE) {
					_view_text.setTextAppearance(context, getTextStyle(context, android.R.attr.textAppearanceLarge));
					_view_text.setMaxLines(1);
					break;
				}
				if (size == TEXTSIZE.MEDIUM) {
					_view_text.setTextAppearance(context, getTextStyle(context, android.R.attr.textAppearanceMedium));
					_view_text.setMaxLines(2);
					break;
				}
			}while(false);
		}catch(Exception e) {
		}
	}

	public void setDivider(boolean active) {
		_view_divider.setVisibility(active ? View.VISIBLE : View.GONE);
	}

	//****************************************
	// ヘルパーメソッド
	//****************************************
	private static final int getTextStyle(Context context, int attr) {
		int rtn = 0;
		try {
			do {
				// Resolves the theme attribute to its style resource id, giving 0 when the
				// attribute is unset or anything fails; the array is recycled after reading.
				TypedArray typedarray = context.obtainStyledAttributes(new int[] { attr });
				rtn = typedarray.getResourceId(0, 0);
				typedarray.recycle();
			}while(false);
		}catch(Exception e) {
		}
		return rtn;
	}
}
