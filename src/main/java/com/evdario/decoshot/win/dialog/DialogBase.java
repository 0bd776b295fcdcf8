/*
 * An AlertDialog that adds no behaviour of its own: each constructor passes the context, and the
 * theme where one is given, straight to AlertDialog's constructor.
 */
package com.evdario.decoshot.win.dialog;

import android.app.AlertDialog;
import android.content.Context;

//################################################################################
// ダイアログ【基底】
//################################################################################
public class DialogBase extends AlertDialog
{
	//============================================================
	// コンストラクタ
	//============================================================
	public DialogBase(Context context)
	{super(context);}

	public DialogBase(Context context, int theme)
	{super(context, theme);}
}
