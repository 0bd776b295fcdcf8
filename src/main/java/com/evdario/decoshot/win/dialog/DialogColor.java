/*
 * Presents a color picker dialog with a grid of colors, an optional alpha slider, and a title
 * showing a swatch and the hex code. show(argb) stores the starting color in _argb before the
 * dialog starts, and onStart pushes it into every view. The grid and slider listeners each rewrite
 * _argb and refresh the swatch and text. Only the positive button reports the final _argb to the
 * OnSetListener; any other button drops the edits, and the next show call starts again from its
 * argument.
 */
package com.evdario.decoshot.win.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.GridColors;
import com.evdario.decoshot.view.ViewColor;

//################################################################################
// ダイアログ【カラー選択】
//################################################################################
public class DialogColor extends DialogBase implements DialogInterface.OnClickListener
{
	/**
	 * The maximum channel value, used as the slider's top and as the alpha forced onto colors when
	 * alpha editing is off.
	 */
	private static final int OPAQUE = 0xFF;
	private OnSetListener _listener;
	private final int _title;
	private final boolean _alpha;
	/**
	 * The working color shared by onStart, both listeners and onClick; it is the value handed to
	 * onSet.
	 */
	private int _argb;

	private TextView _view_title;
	private ViewColor _view_color;
	private TextView _view_text;
	private GridColors _view_colors;
	private SeekBar _view_alpha;

	//============================================================
	// コンストラクタ
	//============================================================
	public DialogColor(Context context, int title, boolean alpha)
	{
		super(context, R.style.DialogColor_Theme);
		_title = title;
		_alpha = alpha;
	}

	//============================================================
	// リスナー設定
	//============================================================
	public void setOnSetListener(OnSetListener listener)
	{_listener = listener;}

	//============================================================
	// ダイアログ
	//============================================================
	public void show(int argb)
	{
		// Must be set before super.show, because onStart reads _argb to initialise the views.
		_argb = argb;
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
			LayoutInflater inflater = getLayoutInflater();

			View title = inflater.inflate(R.layout.title_color, null);
			setCustomTitle(title);

			View view = inflater.inflate(R.layout.dialog_color, null);
			setView(view, 0, 0, 0, 0);

			_view_title = (TextView)title.findViewById(R.id.title);
			_view_color = (ViewColor)title.findViewById(R.id.color);
			_view_text = (TextView)title.findViewById(R.id.text);
			_view_colors = (GridColors)view.findViewById(R.id.colors);
			_view_alpha = (SeekBar)view.findViewById(R.id.alpha);

			_view_colors.setOnSelectListener(onColors);
			_view_alpha.setOnSeekBarChangeListener(onAlpha);
			_view_alpha.setMax(OPAQUE);

			setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.dialog_ok), this);
			setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), this);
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
			_view_title.setText(_title);
			_view_color.setColor(_argb);
			_view_text.setText(text(_argb, _alpha));

			// The grid receives the opaque form of the color: 0x80FF0000 is passed as 0xFFFF0000.
			_view_colors.setColor(argb(OPAQUE, _argb));
			_view_alpha.setVisibility(_alpha ? View.VISIBLE : View.GONE);
			// This programmatic setProgress reaches onAlpha with fromUser false, so _argb is not
			// rewritten here.
			_view_alpha.setProgress(Color.alpha(_argb));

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
			// Title and hex text are cleared when the dialog stops; onStart sets them again on the
			// next showing.
			_view_title.setText(null);
			_view_text.setText(null);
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
				// Only OK reports the color; Cancel falls through with no callback, and a missing
				// listener is skipped.
				if (which != AlertDialog.BUTTON_POSITIVE) break;
				if (_listener == null) break;
				_listener.onSet(_argb);
			}
			while (false);
		}
		catch (Exception e) {UtilityLog.error(e);}
	}

	//============================================================
	// 色イベント
	//============================================================
	private GridColors.OnSelectListener onColors = new GridColors.OnSelectListener()
	{
		@Override
		public void onSelect(int argb)
		{
			try
			{
				// With alpha editing on, the current alpha is kept and only RGB is taken from the
				// pick: _argb 0x80FF0000 and pick 0xFF00FF00 give 0x8000FF00. With it off, the
				// result is always opaque.
				if (_alpha)
				{_argb = argb(Color.alpha(_argb), argb);}
				else
				{_argb = argb(OPAQUE, argb);}
				_view_color.setColor(_argb);
				_view_text.setText(text(_argb, _alpha));
			}
			catch (Exception e) {UtilityLog.error(e);}
		}
	};

	//============================================================
	// 透明度イベント
	//============================================================
	private final SeekBar.OnSeekBarChangeListener onAlpha = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onStartTrackingTouch(SeekBar seekbar)
		{}

		@Override
		public void onStopTrackingTouch(SeekBar seekbar)
		{}

		@Override
		public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
		{
			try
			{
				do
				{
					// Skips changes not made by the user, such as the setProgress call in onStart.
					if (!fromUser) break;

					// Slider progress from 0 to 255 becomes the new alpha; RGB is kept.
					_argb = argb(progress, _argb);
					_view_color.setColor(_argb);
					_view_text.setText(text(_argb, _alpha));
				}
				while (false);
			}
			catch (Exception e) {UtilityLog.error(e);}
		}
	};

	//============================================================
	// 色名称取得処理
	//============================================================
	private static final String text(int argb, boolean alpha)
	{
		String rtn = null;

		try
		{
			int a = Color.alpha(argb);
			int r = Color.red(argb);
			int g = Color.green(argb);
			int b = Color.blue(argb);

			// Two lowercase hex digits per channel: 0x80FF0000 gives #80ff0000 with alpha and
			// #ff0000 without.
			if (alpha)
			{rtn = String.format("#%02x%02x%02x%02x", a, r, g, b);}
			else
			{rtn = String.format("#%02x%02x%02x", r, g, b);}
		}
		catch (Exception e) {UtilityLog.error(e);}

		return(rtn);
	}

	//============================================================
	// 色生成処理
	//============================================================
	private static final int argb(int alpha, int rgb)
	{
		// Replaces the alpha of rgb while keeping its red, green and blue; if anything throws, rgb
		// is returned unchanged.
		int rtn = rgb;

		try
		{
			int r = Color.red(rgb);
			int g = Color.green(rgb);
			int b = Color.blue(rgb);
			rtn = Color.argb(alpha, r, g, b);
		}
		catch (Exception e) {UtilityLog.error(e);}

		return(rtn);
	}

	//****************************************************************
	// リスナー
	//****************************************************************
	//============================================================
	// 設定リスナー
	//============================================================
	public interface OnSetListener
	{
		void onSet(int argb);
	}
}
