/*
 * A frame that inflates the panel_back layout into itself and sets a fixed background color from
 * resources; it has no behaviour beyond that.
 */
package com.evdario.decoshot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.evdario.decoshot.R;

public class PanelBack extends FrameLayout {
	
	public PanelBack(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.panel_back, this, true);
		setBackgroundResource(R.color.background_mute_1);
	}
}
