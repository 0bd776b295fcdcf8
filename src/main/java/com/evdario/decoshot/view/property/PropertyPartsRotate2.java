/*
 * Rotates every rotatable part in a multi-part selection by the same step, with no angle shown. On
 * attach it collects all Part.Rotatable parts from the shared list. Each down or up press, or a
 * repeat, offsets each part by -1 or +1 and reports the change once through modify(this).
 */
package com.evdario.decoshot.view.property;

import android.content.Context;
import android.view.View;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.ButtonRepeat;
import com.evdario.decoshot.view.part.Part;

import java.util.ArrayList;

public class PropertyPartsRotate2 extends PropertyParts.Item
{
	private final ButtonRepeat _view_down;
	private final ButtonRepeat _view_up;
	/**
	 * Collected on each attach and cleared on detach.
	 */
	private ArrayList<Part.Rotatable> _parts;

	public PropertyPartsRotate2(final Context context)
	{
		super(context);

		this.inflate(context, R.layout.property_parts_rotate_2, this);

		_view_down = (ButtonRepeat)this.findViewById(R.id.down);
		_view_up = (ButtonRepeat)this.findViewById(R.id.up);

		_view_down.setOnEventListener(onButton);
		_view_up.setOnEventListener(onButton);
	} // PropertyPartsRotate2()

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		try
		{
			_parts = this.getParts(Part.Rotatable.class);

			this.setTitle(R.string.property_parts_rotate);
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
				int value = 0;

				final int id = view.getId();

				switch (id)
				{
					case R.id.down:
						value = -1;
						break;

					case R.id.up:
						value = 1;
						break;
				} // switch

				if (value != 0)
				{
					PropertyPartsRotate2.this.setData(value);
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

	private void setData(final int value)
	{
		try
		{
			// Stays false for a null or empty list, so no change is reported when nothing rotated.
			boolean modify = false;

			if (_parts != null)
			{
				for (final Part.Rotatable part: _parts)
				{
					// Each part is turned by the same relative amount, so the angles between parts
					// are kept.
					part.offsetPartDegrees(value);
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
	 * True only for two or more rotatable parts; exactly one gives PropertyPartsRotate1 instead.
	 */
	public static final boolean isActive(final ArrayList<View> parts)
	{
		boolean rtn = false;

		try
		{
			int count = 0;

			for (final View view: parts)
			{
				if (view instanceof Part.Rotatable)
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
} // PropertyParts: Rotate2
