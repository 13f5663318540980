package com.welrelix.tools.finalswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DragScrollView extends ScrollView {
    /**
     * When true, touches are neither handled nor intercepted, and flings run at zero velocity.
     * Passing true to setStopFling therefore stops scrolling.
     */
    private boolean mStopFling = false;

    public DragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mStopFling ? false : super.onTouchEvent(ev);
    }
    public void setStopFling(boolean stop) {
        mStopFling = stop;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mStopFling ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    public void fling(int velocityY) {
        if(mStopFling){
            super.fling(0);
        }else{
            super.fling(velocityY);
        }
    }

}
