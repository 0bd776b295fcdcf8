/*
 * Drags every selected movable child by the change in touch position between successive events,
 * with coordinates truncated to whole pixels.
 */
package com.evdario.decoshot.view.motion;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.part.Part;

public class MotionPartsLClickMove extends MotionPartsLClick
{
	/**
	 * Last touch point; (0,0) means none yet, so the first event after onStart only records it,
	 * and a touch exactly at (0,0) is handled the same way.
	 */
	private final Point _prev = new Point();
	
	@Override
	public boolean onStart(ViewGroup vgrp)
	{
		boolean rtn = super.onStart(vgrp);

		try
		{
			_prev.set(0, 0);
		}
		catch (Exception e) { UtilityLog.error(e); }
		
		return rtn;
	}
	
	@Override
	public void onUpdate(MotionEvent e, ViewGroup vgrp)
	{
		try
		{
			int x = (int) e.getX();
			int y = (int) e.getY();
			
			if (! _prev.equals(0, 0))
			{
				// Example: previous (100, 50) and now (104, 47) moves each selected part by (4,
				// -3).
				int ox = x - _prev.x;
				int oy = y - _prev.y;
				
				onUpdate(ox, oy, vgrp);
			}
			
			_prev.set(x, y);
		}
		catch (Exception ex) { UtilityLog.error(ex); }
	}

	@Override
	public boolean onEnd(ViewGroup vgrp)
	{
		return true;
	}
	
	protected void onUpdate(int x, int y, ViewGroup vgrp)
	{
		try
		{
			int count = vgrp.getChildCount();
			for (int i = 0; i < count; i++)
			{
				View part = vgrp.getChildAt(i);
				if (part.isSelected()) onUpdate(x, y, part);
			}
		}
		catch (Exception e) { UtilityLog.error(e); }
	}
	
	protected void onUpdate(int x, int y, View view)
	{
		try
		{
			// Selected children that are not Movable stay where they are.
			if (view instanceof Part.Movable)
			{
				((Part.Movable) view).offsetPartPos(x, y);
			}
		}
		catch (Exception e) { UtilityLog.error(e); }
	}
}
