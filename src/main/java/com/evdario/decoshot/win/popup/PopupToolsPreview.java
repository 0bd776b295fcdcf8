/*
 * Centered panel with Save and Cancel buttons for the preview. A tap on either sends the matching
 * EventPreview value and then closes the panel.
 */
package com.evdario.decoshot.win.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.evdario.decoshot.R;
import com.evdario.decoshot.comm.event.EventPreview;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.ButtonTools;

public class PopupToolsPreview extends PopupPanel implements View.OnClickListener {

	private final ButtonTools _view_save;
	private final ButtonTools _view_cancel;

	public PopupToolsPreview(Context context, AttributeSet attrs) {
		super(context, attrs);

		View tools = LayoutInflater.from(context).inflate(R.layout.tools_preview_11, null);
		setView(tools);

		// Both ids must exist in the inflated layout; otherwise findViewById yields null and
		// setOnClickListener throws in the constructor.
		_view_save = (ButtonTools)tools.findViewById(R.id.save);
		_view_cancel = (ButtonTools)tools.findViewById(R.id.cancel);

		_view_save.setOnClickListener(this);
		_view_cancel.setOnClickListener(this);
	}

	public void show(View parent) {
		try {
			show(parent, Gravity.CENTER, 0, 0);
		}
		catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onClick(View view) {
		try {
			final int id = view.getId();
			if (id == R.id.save) {
				EventPreview.event(EventPreview.VALUE.SAVE);
			}
			else if (id == R.id.cancel) {
				EventPreview.event(EventPreview.VALUE.CANCEL);
			}

			// Dismisses after any click, even from a view with another id, which sends no event.
			dismiss(true);
		}
		catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}

//end of file
