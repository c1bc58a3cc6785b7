/*
 * A ViewPager that decides which touches to take from its pages. While swiping is disabled, or
 * when more than one pointer is down, it never intercepts. A down event in annotation mode closes
 * selection mode and consumes the gesture. A move of 5 px or more from the down point on either
 * axis is taken as a page drag. All other cases go to ViewPager, and an IllegalArgumentException
 * returns false.
 */
package com.ralrelix.newepub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NewEpubViewPager extends ViewPager {
	/**
	 * The down coordinates are kept so that later move events can be measured against the 5 px
	 * threshold.
	 */
	private float downX;
	private float downY;
	private NewEpubActivity activity;
	private boolean swipeEnabled = true;

	public NewEpubViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Until this is called, activity is null and the annotation-mode check on down events is
	 * skipped.
	 */
	public void setActivity(NewEpubActivity activty) {
		activity = activty;
	}
	
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
    	try {
			if(!swipeEnabled ||
			   event.getPointerCount() != 1)
				return false;
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				if(activity != null && 
				   activity.isAnnotationMode()) {
					activity.closeSelectionMode();
					return true;
				} else {
					return super.onInterceptTouchEvent(event);
				}
			case MotionEvent.ACTION_MOVE:
				// For example, a down at (100,100) then a move to (103,104) stays under the
				// threshold and is left to ViewPager. A move to (106,100) is intercepted.
				if(Math.abs(event.getX() - downX) < 5.f &&
				   Math.abs(event.getY() - downY) < 5.f) {
					return super.onInterceptTouchEvent(event);
				} else {
					return true;
				}
			default:
				return super.onInterceptTouchEvent(event);
			}
		} catch (IllegalArgumentException e) {
			e.getMessage();
		}

		return false;
    }
    
	public void setPagerEnable(boolean enabled) {
		swipeEnabled = enabled;
	}
}
