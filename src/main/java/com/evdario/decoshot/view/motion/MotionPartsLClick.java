/*
 * Base for gestures that act on the selected children of a view group: onStart succeeds only when
 * at least one child is selected, while update does nothing and end returns false. Subclasses add
 * the actual effect.
 */
package com.evdario.decoshot.view.motion;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evdario.decoshot.setting.SettingPartsLClick;
import com.evdario.decoshot.utility.UtilityLog;

import java.util.HashMap;

public class MotionPartsLClick implements Motion
{
	@SuppressWarnings("serial")
	public static final class Map extends HashMap<SettingPartsLClick.VALUE, MotionPartsLClick> {}

	/**
	 * Looks up the handler for a setting value; an absent value, or a null map whose error is
	 * logged, gives null.
	 */
	public static final Motion get(Map map, SettingPartsLClick.VALUE value)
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
	}

	@Override
	public boolean onEnd(ViewGroup vgrp)
	{
		return false;
	}
}
