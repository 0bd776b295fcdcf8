/*
 * Skews the selected skewable children equally on both axes by the change in finger distance
 * divided by 100.
 */
package com.evdario.decoshot.view.motion;

import android.view.View;
import android.view.ViewGroup;

import com.evdario.decoshot.utility.UtilityCalc;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.part.Part;

public class MotionPartsPinchSkew extends MotionPartsPinch
{
	/**
	 * Last finger distance; 0 means no baseline, so the first two-finger event after onStart only
	 * records it.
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

			if (_prev > 0)
			{
				// Example: 200 to 225 gives 0.25, and pinching in gives a negative value; with no
				// truncation the baseline simply moves to the new distance.
				float offset = (dist - _prev) / 100;
				
				onUpdate(offset, vgrp);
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

	protected void onUpdate(float offset, ViewGroup vgrp)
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

	protected void onUpdate(float offset, View view)
	{
		try
		{
			// Selected children that are not Skewable are left unskewed.
			if (view instanceof Part.Skewable)
			{
				((Part.Skewable) view).offsetPartSkew(offset, offset);
			}
		}
		catch (Exception e) { UtilityLog.error(e); }
	}
}
