package com.welrelix.tools.finalswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DragScrollView extends ScrollView {
    /**
     * When true, touches are neither handled nor intercepted, and flings run at zero velocity.
     * Passing true to setFlingAble therefore stops scrolling.
     */
    private boolean mstopFling = false;

    public DragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mstopFling ? false : super.onTouchEvent(ev);
    }
    public void setFlingAble(boolean stop) {
        mstopFling = stop;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mstopFling ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    public void fling(int velocityY) {
        if(mstopFling){
            super.fling(0);
        }else{
            super.fling(velocityY);
        }
    }

}
