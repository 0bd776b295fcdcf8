/*
 * Moves every movable part in a multi-part selection together, one unit per press, without showing
 * coordinates. On attach it collects all Part.Movable parts from the shared list and hides the
 * coordinate panel. Each press or repeat applies the same offset to each collected part and
 * reports the change once through modify(this). This page does not override onModify, so the
 * changes it reports do not alter its own display.
 */
package com.evdario.decoshot.view.property;

import android.content.Context;
import android.view.View;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.ButtonRepeat;
import com.evdario.decoshot.view.part.Part;

import java.util.ArrayList;

public class PropertyPartsMove2 extends PropertyParts.Item
{
	private final ButtonRepeat _view_top;
	private final ButtonRepeat _view_bottom;
	private final ButtonRepeat _view_left;
	private final ButtonRepeat _view_right;
	private final View _view_panel;
	/**
	 * Taken from the shared parts on each attach and cleared on detach.
	 */
	private ArrayList<Part.Movable> _parts;

	public PropertyPartsMove2(final Context context)
	{
		super(context);

		this.inflate(context, R.layout.property_parts_move, this);

		_view_top = (ButtonRepeat)this.findViewById(R.id.top);
		_view_bottom = (ButtonRepeat)this.findViewById(R.id.bottom);
		_view_left = (ButtonRepeat)this.findViewById(R.id.left);
		_view_right = (ButtonRepeat)this.findViewById(R.id.right);
		// Uses the same layout as the single-part page; the panel is the group that holds the
		// coordinate fields.
		_view_panel = this.findViewById(R.id.panel);

		_view_top.setOnEventListener(onButton);
		_view_bottom.setOnEventListener(onButton);
		_view_left.setOnEventListener(onButton);
		_view_right.setOnEventListener(onButton);
	} // PropertyPartsMove2()

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		try
		{
			_parts = this.getParts(Part.Movable.class);

			this.setTitle(R.string.property_parts_move);

			// 複数パーツでは座標表示を隠す
			_view_panel.setVisibility(View.GONE);
		}
		catch (Exception ex)
		{
			UtilityLog.error(ex);
		} // try
	} // onAttachedToWindow()

	@Override
	protected void onDetachedFromWindow()
	{
		try
		{
			_parts = null;
		}
		catch (Exception ex)
		{
			UtilityLog.error(ex);
		} // try

		super.onDetachedFromWindow();
	} // onDetachedFromWindow()

	private final ButtonRepeat.OnEventListener onButton = new ButtonRepeat.OnEventListener()
	{
		@Override
		public void onClick(final View view)
		{
			try
			{
				int x = 0;
				int y = 0;

				final int id = view.getId();

				switch (id)
				{
					case R.id.top:
						y = -1;
						break;

					case R.id.left:
						x = -1;
						break;

					case R.id.right:
						x = 1;
						break;

					case R.id.bottom:
						y = 1;
						break;
				} // switch

				if (x != 0 || y != 0)
				{
					PropertyPartsMove2.this.setData(x, y);
				} // if
			}
			catch (Exception ex)
			{
				UtilityLog.error(ex);
			} // try
		} // onClick()

		@Override
		public void onRepeat(final View view)
		{
			this.onClick(view);
		} // onRepeat()
	}; // onButton

	private void setData(final int x, final int y)
	{
		try
		{
			// Stays false when the list is null or empty, so modify is called only if at least one
			// part actually moved.
			boolean modify = false;

			if (_parts != null)
			{
				for (final Part.Movable part: _parts)
				{
					// Every part gets the same relative step, so their positions relative to each
					// other are kept.
					part.offsetPartPos(x, y);
					modify = true;
				} // for
			} // if

			if (modify)
			{
				this.modify(this);
			} // if
		}
		catch (Exception ex)
		{
			UtilityLog.error(ex);
		} // try
	} // setData()

	/**
	 * True only for two or more movable parts; exactly one gives PropertyPartsMove1 instead.
	 */
	public static final boolean isActive(final ArrayList<View> parts)
	{
		boolean rtn = false;

		try
		{
			int count = 0;

			for (final View view: parts)
			{
				if (view instanceof Part.Movable)
				{
					count++;
				} // if
			} // for

			if (count > 1)
			{
				rtn = true;
			} // if
		}
		catch (Exception ex)
		{
			UtilityLog.error(ex);
		} // try

		return rtn;
	} // isActive()
} // PropertyParts: Move2
