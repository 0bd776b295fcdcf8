/*
 * Toggles the selection of children as a finger passes over them: each event finds the child under
 * the touch point and flips it only when it differs from the child hit by the previous event.
 * Sliding onto empty space clears that memory, so leaving a child and coming back toggles it
 * again, while resting on one child toggles it only once.
 */
package com.evdario.decoshot.view.motion;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evdario.decoshot.utility.UtilityLog;

public class MotionPartsSelect implements Motion
{
	/**
	 * Scratch rectangle shared by every instance and reused for each hit test.
	 */
	private static final Rect _rect = new Rect();
	
	private View _prev;

	@Override
	public boolean onStart(ViewGroup vgrp)
	{
		try
		{
			_prev = null;
		}
		catch (Exception e) { UtilityLog.error(e); }

		return true;
	}

	@Override
	public void onUpdate(MotionEvent e, ViewGroup vgrp)
	{
		try
		{
			int x = (int) e.getX();
			int y = (int) e.getY();
			
			View part = getHitPart(x, y, vgrp);
			if ((part != null) && (part != _prev))
			{
				part.setSelected(! part.isSelected());
			}
			
			_prev = part;
		}
		catch (Exception ex) { UtilityLog.error(ex); }
	}

	@Override
	public boolean onEnd(ViewGroup vgrp)
	{
		return false;
	}

	private static final View getHitPart(int x, int y, ViewGroup vgrp)
	{
		View rtn = null;
		
		try
		{
			int count = vgrp.getChildCount();
			// Scans from the last child to the first, so where children overlap the one with the
			// higher index is hit; getHitRect gives bounds in the group's coordinates, compared
			// directly with the touch point.
			for (int i = (count - 1); i >= 0; i--)
			{
				View part = vgrp.getChildAt(i);
				part.getHitRect(_rect);
				if (_rect.contains(x, y))
				{
					rtn = part;
					break;
				}
			}
		}
		catch (Exception e) { UtilityLog.error(e); }

		return rtn;
	}
}
