/*
 * Lifecycle for a touch gesture on a view group's children: start, per-event update, end.
 */
package com.evdario.decoshot.view.motion;

import android.view.MotionEvent;
import android.view.ViewGroup;

public interface Motion
{
	public boolean onStart(ViewGroup vgrp);
	public void onUpdate(MotionEvent e, ViewGroup vgrp);
	public boolean onEnd(ViewGroup vgrp);
}
