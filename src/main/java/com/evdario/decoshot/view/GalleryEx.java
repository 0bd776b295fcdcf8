/*
 * Extends the platform Gallery so that it moves exactly one page per fling, by turning each
 * mostly-horizontal fling into an emulated D-pad key with the click sound muted. Key events go to
 * the selected child before the gallery, and a quick horizontal drag that starts on a child is
 * taken over by the gallery. While the selected child sits away from its resting left offset of
 * MARGIN_WIDTH, the view counts as sliding: touch-downs are intercepted and layout requests are
 * dropped. Item is the base for page views and keeps pressed and selected state from reaching
 * their children.
 */
package com.evdario.decoshot.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;

import com.evdario.decoshot.R;

import java.util.ArrayList;

public class GalleryEx extends Gallery implements AdapterView.OnItemSelectedListener {

	/**
	 * Milliseconds after touch-down during which a horizontal move can still be taken over;
	 * compared against the event's down and event times.
	 */
	private final long TOUCH_MARGIN_TIME;
	/**
	 * Horizontal distance in pixels that the finger may stray from _touch_x before the gallery
	 * takes the gesture.
	 */
	private final float TOUCH_MARGIN_MOVE;
	private float _touch_x;
	private boolean _mute;

	public GalleryEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Zero spacing and full alpha make neighbouring pages touch and draw unfaded.
		setSpacing(0);
		setUnselectedAlpha(1.0f);
		Resources res = context.getResources();
		TOUCH_MARGIN_TIME = res.getInteger(R.integer.GalleryEx_TOUCH_MARGIN_TIME);
		TOUCH_MARGIN_MOVE = res.getDimension(R.dimen.GalleryEx_TOUCH_MARGIN_MOVE);
		// The gallery listens to its own selection, so subclasses react by overriding
		// onItemSelected.
		setOnItemSelectedListener(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean rtn = false;
		View view = getSelectedView();
        // The selected page handles the key first; the gallery's own navigation only sees keys the
        // page left unconsumed.
        if (view != null){
        	rtn = view.dispatchKeyEvent(event);
        }
        if (rtn == false){
        	rtn = super.dispatchKeyEvent(event);
        }
        return rtn;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean rtn = false;
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN){
			_touch_x = event.getX();
			// During a scroll, a new touch is kept by the gallery instead of reaching the page
			// under the finger.
			if (isSlide() == true){
				rtn = true;
			}
		} else if (action == MotionEvent.ACTION_MOVE){
			// a quick horizontal move soon after touch-down is taken over by the gallery
			long time1 = event.getDownTime();
			long time2 = event.getEventTime();
			// Example: with _touch_x 100 and a margin of 20, a move to x 75 inside the time window
			// falls outside 80..120, so it is taken.
			if (time2 < time1 + TOUCH_MARGIN_TIME){
				float x = event.getX();
				float min_x = _touch_x - TOUCH_MARGIN_MOVE;
				float max_x = _touch_x + TOUCH_MARGIN_MOVE;
				if (x < min_x || max_x < x){
					// setAction changes the passed event object itself; the gallery then starts
					// its scroll as if the finger had gone down at this point.
					event.setAction(MotionEvent.ACTION_DOWN);
					super.onTouchEvent(event);
					rtn = true;
				}
			}
		}
		if (rtn == false){
			rtn = super.onInterceptTouchEvent(event);
		}
		return rtn;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float x,y;
		x = (velocityX > 0) ? velocityX : velocityX * -1f;
		y = (velocityY > 0) ? velocityY : velocityY * -1f;
		// Only the dominant axis counts, so equal or mostly vertical flings are consumed without
		// moving. A positive velocityX (finger moving right) emulates LEFT and shows the previous
		// page.
		if (x > y){
			if (velocityX > 0){
				emulateKey(KeyEvent.KEYCODE_DPAD_LEFT);
			} else {
				emulateKey(KeyEvent.KEYCODE_DPAD_RIGHT);
			}
		}
        return true;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void requestLayout() {
		// Layout requests that arrive during a scroll are discarded, not deferred.
		if (isSlide() == false){
			super.requestLayout();
		}
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		// Only the selected page may take focus through this path; requests from other pages are
		// ignored.
		if (child == getSelectedView()){
			super.requestChildFocus(child, focused);
		}
	}

	@Override
	public void playSoundEffect(int soundConstant) {
		if (_mute == false){
			super.playSoundEffect(soundConstant);
		}
	}
	
	@Override
	protected void detachAllViewsFromParent(){
		ArrayList<View> views = new ArrayList<View>();
		// Children are collected first because detaching empties the child list.
		for (int i = 0;i < getChildCount();i++){
			views.add(getChildAt(i));
		}
		super.detachAllViewsFromParent();
		for (View view : views){
			// Completes the removal of each detached child, without animation.
			removeDetachedView(view, false);
		}
	}
	
	/**
	 * Shared so that GalleryPage padding and the page width in GalleryPages use the same margin.
	 */
	public static final int getMarginWidth() {
		return MARGIN_WIDTH;
	}

	protected boolean isSlide() {
		boolean rtn = false;
		View view = getSelectedView();
		if (view != null){
			// At rest the left edge equals MARGIN_WIDTH; any other offset reads as sliding.
			rtn = (view.getLeft() != MARGIN_WIDTH);
		}
		return rtn;
	}
	
	protected void emulateKey(int keyCode) {
		// Calls super directly, so subclass overrides of onKeyDown and onKeyUp are bypassed, and
		// mutes the sound effect the navigation would play.
		_mute = true;
		super.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		super.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		_mute = false;
	}
	
	protected static class Item extends FrameLayout {

		public Item(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		public Item(Context context) {
			super(context);
		}

		/**
		 * Left empty so the gallery's pressed and selected state is not passed on to the page's
		 * children.
		 */
		@Override
		protected void dispatchSetPressed(boolean pressed) {
		}

		@Override
		public void dispatchSetSelected(boolean selected) {
		}

		@Override
		protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
			if (gainFocus == true){
				// On gaining focus, passes it to the first entry returned by getFocusables.
				ArrayList<View> views = getFocusables(0);
				if (views.size() > 0){
					views.get(0).requestFocus();
				}
			}
		}
	}

	/**
	 * Left offset, in pixels, of the selected child when no scroll is in progress; also used as
	 * the page padding.
	 */
	private static final int MARGIN_WIDTH = 1;

}
