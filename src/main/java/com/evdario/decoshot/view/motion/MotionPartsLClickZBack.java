/*
 * When at least one child is selected at gesture start, raises the parts ZBACK event once;
 * otherwise nothing fires and start reports false.
 */
package com.evdario.decoshot.view.motion;

import android.view.ViewGroup;

import com.evdario.decoshot.comm.event.EventParts;
import com.evdario.decoshot.utility.UtilityLog;

public class MotionPartsLClickZBack extends MotionPartsLClick
{
	@Override
	public boolean onStart(ViewGroup vgrp)
	{
		boolean rtn = super.onStart(vgrp);

		try
		{
			if (rtn)
			{
				EventParts.event(EventParts.VALUE.ZBACK);
			}
		}
		catch (Exception e) { UtilityLog.error(e); }

		return rtn;
	}
}
