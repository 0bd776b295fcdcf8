/*
 * Edits the position of a selection that holds exactly one movable part, showing its x and y and
 * nudging it one unit per press. On attach it takes the single Part.Movable from the shared parts
 * and shows its coordinates. Each press or repeat offsets the part and reports the change through
 * modify(this). The change returns to this page through onModify, where the coordinates are shown
 * again.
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

public class PropertyPartsMove1 extends PropertyParts.Item
{
	private final ButtonRepeat _view_top;
	private final ButtonRepeat _view_bottom;
	private final ButtonRepeat _view_left;
	private final ButtonRepeat _view_right;
	private final TextView _view_pos_x;
	private final TextView _view_pos_y;
	/**
	 * Looked up on each attach and cleared on detach, so a page taken off screen holds no part.
	 */
	private Part.Movable _part;

	public PropertyPartsMove1(final Context context)
	{
		super(context);

		this.inflate(context, R.layout.property_parts_move, this);

		_view_top = (ButtonRepeat)this.findViewById(R.id.top);
		_view_bottom = (ButtonRepeat)this.findViewById(R.id.bottom);
		_view_left = (ButtonRepeat)this.findViewById(R.id.left);
		_view_right = (ButtonRepeat)this.findViewById(R.id.right);

		_view_pos_x = (TextView)this.findViewById(R.id.pos_x);
		_view_pos_y = (TextView)this.findViewById(R.id.pos_y);

		_view_top.setOnEventListener(onButton);
		_view_bottom.setOnEventListener(onButton);
		_view_left.setOnEventListener(onButton);
		_view_right.setOnEventListener(onButton);
	} // PropertyPartsMove1()

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		try
		{
			_part = this.getPart(Part.Movable.class);

			this.setTitle(R.string.property_parts_move);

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
		// Every visible page receives every change, so only a change made by this page refreshes
		// the coordinates.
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
				// Screen axes: top gives y = -1 and bottom gives y = 1. A view with any other id
				// leaves both values at 0 and nothing moves.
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
					PropertyPartsMove1.this.setData(x, y);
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
			// A held button repeats the same one-unit step as a single click.
			this.onClick(view);
		} // onRepeat()
	}; // onButton

	private void setView()
	{
		try
		{
			if (_part != null)
			{
				final int x = _part.getPartX();
				// With no part found, the fields show the empty string resource instead of
				// numbers.
				_view_pos_x.setText("" + x);

				final int y = _part.getPartY();
				_view_pos_y.setText("" + y);
			}
			else
			{
				_view_pos_x.setText(R.string.empty);
				_view_pos_y.setText(R.string.empty);
			} // if
		}
		catch (Exception ex)
		{
			UtilityLog.error(ex);
		} // try
	} // setView()

	private void setData(final int x, final int y)
	{
		try
		{
			if (_part != null)
			{
				// The offset is relative; pressing right at x=10 calls offsetPartPos(1, 0), and
				// the page then reads the part's new x.
				_part.offsetPartPos(x, y);

				this.modify(this);
			} // if
		}
		catch (Exception ex)
		{
			UtilityLog.error(ex);
		} // try
	} // setData()

	/**
	 * True only when exactly one part is movable. With two or more, PropertyPartsMove2 is offered
	 * instead, and with none neither page appears.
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
} // PropertyParts: Move1
