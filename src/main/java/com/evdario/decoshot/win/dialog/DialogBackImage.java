/*
 * Lets the user choose how the background image is scaled from a single-choice list, and stores
 * the pick in SettingBackImageScale. show looks up the stored value to preselect its row and
 * builds a fresh AlertDialog each time. onClick maps the tapped row back to a value, saves it and
 * closes the dialog.
 */
package com.evdario.decoshot.win.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evdario.decoshot.R;
import com.evdario.decoshot.setting.SettingBackImageScale;
import com.evdario.decoshot.setting.SettingBackImageScale.VALUE;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.TitleDialog;

//################################################################################
// ダイアログ【背景画像サイズ】
//################################################################################
public class DialogBackImage implements DialogInterface.OnClickListener
{
	/**
	 * The row order of R.array.dialog_back_image must match this array, because the list index is
	 * used directly as an index here: row 0 is FIT, row 1 is FILL.
	 */
	private static final VALUE[] _values = {VALUE.FIT, VALUE.FILL};
	private Context _context;

	//============================================================
	// コンストラクタ
	//============================================================
	public DialogBackImage(Context context)
	{_context = context;}

	//============================================================
	// ダイアログ
	//============================================================
	public void show()
	{
		try
		{
			VALUE value = SettingBackImageScale.getValue();
			// Falls back to row 0 when the stored value is not in the array; a stored FILL selects
			// row 1.
			int current = 0;
			for (int index = 0; index < _values.length; index ++)
			{
				if (_values[index] == value)
				{
					current = index;
					break;
				}
			}

			TitleDialog view_title = new TitleDialog(_context);
			view_title.setText(R.string.dialog_back_image);

			AlertDialog.Builder builder = new AlertDialog.Builder(_context);
			builder.setCustomTitle(view_title);
			builder.setSingleChoiceItems(R.array.dialog_back_image, current, this);
			builder.show();
		}
		catch (Exception e) {UtilityLog.error(e);}
	}

	//============================================================
	// ダイアログ
	//============================================================
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		try
		{
			VALUE value = _values[which];
			SettingBackImageScale.setValue(value);

			dialog.cancel();
		}
		catch (Exception e) {UtilityLog.error(e);}
	}
}
