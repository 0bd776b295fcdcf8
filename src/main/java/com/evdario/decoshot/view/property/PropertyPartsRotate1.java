/*
 * Edits the rotation of a selection that holds exactly one rotatable part, showing its angle as an
 * integer and stepping it by one per press. On attach it takes the single Part.Rotatable from the
 * shared parts and shows getPartDegrees(). Each press or repeat offsets the angle and reports the
 * change through modify(this). The change returns through onModify, which refreshes the value only
 * for this page.
 */
package com.evdario.decoshot.view.property;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evdario.decoshot.R;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.ButtonRepeat;
import com.evdario.decoshot.view.part.Part;

import java.util.ArrayList;

public class PropertyPartsRotate1 extends PropertyParts.Item
{
	private final ButtonRepeat _view_down;
	private final ButtonRepeat _view_up;
	private final TextView _view_value;	// 値本体(整数版)
	/**
	 * Looked up on each attach and cleared on detach.
	 */
	private Part.Rotatable _part;

	public PropertyPartsRotate1(final Context context)
	{
		super(context);

		this.inflate(context, R.layout.property_parts_rotate_1, this);

		_view_value = (TextView)this.findViewById(R.id.value);
		_view_down = (ButtonRepeat)this.findViewById(R.id.down);
		_view_up = (ButtonRepeat)this.findViewById(R.id.up);

		_view_down.setOnEventListener(onButton);
		_view_up.setOnEventListener(onButton);
	} // PropertyPartsRotate1()

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		try
		{
			_part = this.getPart(Part.Rotatable.class);

			this.setTitle(R.string.property_parts_rotate);

			this.setView();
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
			_part = null;
		}
		catch (Exception ex)
		{
			UtilityLog.error(ex);
		} // try

		super.onDetachedFromWindow();
	} // onDetachedFromWindow()

	@Override
	protected void onModify(final PropertyParts.Item item)
	{
		// Only changes made by this page refresh the angle shown.
		if (item == this)
		{
			this.setView();
		} // if
	} // onModify()

	private final ButtonRepeat.OnEventListener onButton = new ButtonRepeat.OnEventListener()
	{
		@Override
		public void onClick(final View view)
		{
			try
			{
				// Down gives -1 and up gives +1; any other id leaves 0 and the click is ignored.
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
					PropertyPartsRotate1.this.setData(value);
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

	private void setView()
	{
		try
		{
			if (_part != null)
			{
				final int degrees = _part.getPartDegrees();
				// For example, a part at 45 shows "45"; after one press on up it is offset by 1
				// and then shows the part's new value.
				_view_value.setText("" + degrees);
			}
			else
			{
				_view_value.setText(R.string.empty);
			} // if
		}
		catch (Exception ex)
		{
			UtilityLog.error(ex);
		} // try
	} // setView()

	private void setData(final int value)
	{
		try
		{
			if (_part != null)
			{
				_part.offsetPartDegrees(value);

				this.modify(this);
			} // if
		}
		catch (Exception ex)
		{
			UtilityLog.error(ex);
		} // try
	} // setData()

	/**
	 * True only for exactly one rotatable part; two or more give PropertyPartsRotate2 instead.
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

			if (count == 1)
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
} // PropertyParts: Rotate1
