/*
 * Scales the selected scalable children on both axes by the ratio of the current finger distance
 * to the previous one. Because the baseline moves on each event, the ratios multiply up to the
 * overall change: 100 to 110 to 121 applies 1.1 twice, 1.21 in total.
 */
package com.evdario.decoshot.view.motion;

import android.view.View;
import android.view.ViewGroup;

import com.evdario.decoshot.utility.UtilityCalc;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.part.Part;

public class MotionPartsPinchScale extends MotionPartsPinch
{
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

			// The guard also keeps the first event, and any zero baseline, from dividing by zero.
			if (_prev > 0)
			{
				float ratio = dist / _prev;

				onUpdate(ratio, vgrp);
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

	protected void onUpdate(float ratio, ViewGroup vgrp)
	{
		try
		{
			int count = vgrp.getChildCount();
			for (int i = 0; i < count; i++)
			{
				View part = vgrp.getChildAt(i);
				if (part.isSelected()) onUpdate(ratio, part);
			}
		}
		catch (Exception e) { UtilityLog.error(e); }
	}

	protected void onUpdate(float ratio, View view)
	{
		try
		{
			// Selected children that are not Scalable keep their size.
			if (view instanceof Part.Scalable)
			{
				((Part.Scalable) view).multiplyPartScale(ratio, ratio);
			}
		}
		catch (Exception e) { UtilityLog.error(e); }
	}
}
