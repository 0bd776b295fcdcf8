/*
 * Turns the selected rotatable children by the change in distance between the two fingers, used
 * directly as whole degrees, so spreading the fingers turns one way and pinching them together
 * turns the other.
 */
package com.evdario.decoshot.view.motion;

import android.view.View;
import android.view.ViewGroup;

import com.evdario.decoshot.utility.UtilityCalc;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.part.Part;

public class MotionPartsPinchRotate extends MotionPartsPinch
{
	/**
	 * Finger distance at the last applied step; 0 means no baseline yet, so the first two-finger
	 * event after onStart only records it.
	 */
	private float _prev;
	
	@Override
	public boolean onStart(ViewGroup vgrp)
	{
		boolean rtn = super.onStart(vgrp);

		try
		{
			_prev = 0;
		}
		catch (Exception e) { UtilityLog.error(e); }

		return rtn;
	}
	
	@Override
	public void onUpdate(float x1, float y1, float x2, float y2, ViewGroup vgrp)
	{
		try
		{
			float dist = UtilityCalc.distance(x1, y1, x2, y2);

			// Also skipped while the recorded distance is zero, since the baseline then stays 0
			// until the fingers separate.
			if (_prev > 0)
			{
				// Example: a distance going from 120 to 135.7 gives 15. The cast truncates, and _prev
				// moves on by the whole pixels only, so changes under one pixel add up over events.
				int offset = (int) (dist - _prev);
				
				onUpdate(offset, vgrp);
				dist = _prev + offset;
			}

			_prev = dist;
		}
		catch (Exception e) { UtilityLog.error(e); }
	}

	@Override
	public boolean onEnd(ViewGroup vgrp)
	{
		return true;
	}

	protected void onUpdate(int offset, ViewGroup vgrp)
	{
		try
		{
			int count = vgrp.getChildCount();
			for (int i = 0; i < count; i++)
			{
				View part = vgrp.getChildAt(i);
				if (part.isSelected()) onUpdate(offset, part);
			}
		}
		catch (Exception e) { UtilityLog.error(e); }
	}
	
	protected void onUpdate(int offset, View view)
	{
		try
		{
			// Selected children that are not Rotatable keep their angle.
			if (view instanceof Part.Rotatable)
			{
				((Part.Rotatable) view).offsetPartDegrees(offset);
			}
		}
		catch (Exception e) { UtilityLog.error(e); }
	}
}
