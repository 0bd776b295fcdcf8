package com.evdario.decoshot.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;

public class ViewColor extends ImageView {
	private final GradientDrawable _icon;

	public ViewColor(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The resource must be a GradientDrawable, or this cast fails in the constructor. mutate gives
		// each swatch its own state, so setColor changes no other swatch.
		_icon = (GradientDrawable)context.getResources().getDrawable(R.drawable.icon_color_1).mutate();
	}

	public void setColor(int argb) {
		try {
			_icon.setColor(argb);
			// Setting the same drawable again does nothing, so it is cleared first to force a
			// redraw with the new color.
			setImageDrawable(null);
			setImageDrawable(_icon);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}
