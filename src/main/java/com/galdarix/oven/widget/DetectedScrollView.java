/*
 * Extends the platform scroll view so callers can be told when scrolling reaches the top, leaves
 * the top, or reaches the bottom of the content. Three listener fields are set through setters and
 * read inside onScrollChanged, which picks at most one event per scroll change. A flag decides
 * whether focus requests from children are passed on to the scroll view.
 */
package com.galdarix.oven.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class DetectedScrollView extends ScrollView{

    private IOnTopDetectListener mTopReachListener;
    private IOnTopLeaveListener mTopLeaveListener;
    private IOnBottomDetectListener mBottomReachListener;
    public DetectedScrollView(Context context) {
        super(context);
    }

    public DetectedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetectedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        // Reaching the top is only reported on a move from a positive offset to zero, so a layout
        // that starts at zero does not fire it. The three branches exclude each other, so a step
        // that reaches or leaves the top never also checks the bottom.
        if (newY == 0 && oldY > 0) {
            if (mTopReachListener != null) {
                mTopReachListener.onDetect(this);
            }
        } else if (oldY == 0 && newY > 0){
            if (mTopLeaveListener != null) {
                mTopLeaveListener.onLeave(this);
            }
        } else {
            // Takes the last child, which for a scroll view is normally its single content view.
            View view = getChildAt(getChildCount() - 1);
            // The diff is the content height not yet scrolled past. With child top 0, bottom 2000,
            // view height 800 and scrollY 1200, it is 2000 - (800 + 1200 + 0) = 0, so the bottom
            // listener fires.
            int diff = (view.getBottom() - (getHeight() + getScrollY() + view.getTop()));
            if (diff == 0) {
                if (mBottomReachListener != null) {
                    mBottomReachListener.onDetect(this);
                }
            }
        }
        super.onScrollChanged(newX, newY, oldX, oldY);
    }
    
    private boolean enableChildFocus = false;

    @Override
    public void requestChildFocus(View child, View focused) {
        // When disabled, the call is dropped, and the scroll view's own handling, which scrolls to
        // bring the focused child into view, never runs.
        if (enableChildFocus) {
            super.requestChildFocus(child, focused);
        }
    }
    
    public void setOnTopDetectListener(IOnTopDetectListener listener) {
        mTopReachListener = listener;
    }
    
    public void setOnBottomDetectListener(IOnBottomDetectListener listener) {
        mBottomReachListener = listener;
    }
    
    public void setOnTopLeaveListener(IOnTopLeaveListener listener) {
        mTopLeaveListener = listener;
    }
    
    public void enableChildFocus(boolean enable) {
        enableChildFocus = enable;
    }
    
    public interface IOnTopDetectListener {
        void onDetect(ScrollView view);
    }
    
    public  interface IOnBottomDetectListener{
        void onDetect(ScrollView view);
    }
    
    public  interface IOnTopLeaveListener{
        void onLeave(ScrollView view);
    }
}
