/*
 * Base for two-finger gestures on the selected children: onStart succeeds only when a child is
 * selected, and each event with at least two pointers hands the first two pointer positions to a
 * hook that subclasses override. The hook does nothing here, single-pointer events are ignored,
 * and onEnd returns false.
 */
package com.evdario.decoshot.view.motion;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evdario.decoshot.setting.SettingPartsPinch;
import com.evdario.decoshot.utility.UtilityLog;

import java.util.HashMap;

public class MotionPartsPinch implements Motion
{
	@SuppressWarnings("serial")
	public static final class Map extends HashMap<SettingPartsPinch.VALUE, MotionPartsPinch> {}

	/**
	 * Same lookup as the long-click map: null when the value has no handler or the map is null.
	 */
	public static final Motion get(Map map, SettingPartsPinch.VALUE value)
	{
		Motion rtn = null;

		try
		{
			if (map.containsKey(value)) rtn = map.get(value);
		}
		catch (Exception e) { UtilityLog.error(e); }
		
		return rtn;
	}

	@Override
	public boolean onStart(ViewGroup vgrp)
	{
		boolean rtn = false;

		try
		{
			// 選択状態のパーツを計数します。
			int sel = 0;
			
			int count = vgrp.getChildCount();
			for (int i = 0; i < count; i++)
			{
				View part = vgrp.getChildAt(i);
				if (part.isSelected()) ++sel;
			}
			
			if (sel > 0) rtn = true;
		}
		catch (Exception e) { UtilityLog.error(e); }

		return rtn;
	}

	@Override
	public void onUpdate(MotionEvent e, ViewGroup vgrp)
	{
		try
		{
			// Pointers beyond index 1 are ignored, so a third finger does not change the result.
			if (e.getPointerCount() >= 2)
			{
				float x1 = e.getX(0);
				float y1 = e.getY(0);
				float x2 = e.getX(1);
				float y2 = e.getY(1);

				onUpdate(x1, y1, x2, y2, vgrp);
			}
		}
		catch (Exception ex) { UtilityLog.error(ex); }
	}
	
	protected void onUpdate(float x1, float y1, float x2, float y2, ViewGroup vgrp)
	{
	}

	@Override
	public boolean onEnd(ViewGroup vgrp)
	{
		return false;
	}
}
