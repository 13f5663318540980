/*
 * Draws a floating copy of a dragged icon above the child views: callers hand in the drawable with
 * setDragDrawable, move it with moveDragTo and pass null to stop, and every call forces a redraw.
 */
package com.welrelix.tools.finalswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The top layer of the arrange screens: while a switch is dragged, its icon is drawn over the
 * slots at the finger.
 */
public class MyFrameNew extends FrameLayout {

	private Drawable mDragDrawable;
	private int mDragX;
	private int mDragY;

	public MyFrameNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Null ends the drag. A copy is drawn, so the slot keeps its own drawable's bounds.
	 */
	public void setDragDrawable(Drawable drawable) {
		// A drawable without a constant state cannot be copied, so it ends the drag just as null
		// does.
		mDragDrawable = (drawable == null || drawable.getConstantState() == null) ? null
				: drawable.getConstantState().newDrawable();
		invalidate();
	}

	public void moveDragTo(int x, int y) {
		mDragX = x;
		mDragY = y;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children draw first, so the icon lands on top of every slot.
		super.dispatchDraw(canvas);
		if (mDragDrawable != null) {
			// The icon is centred on the point at its intrinsic size: 48 by 48 at (100, 200) gets
			// bounds 76, 176, 124, 224.
			int halfWidth = mDragDrawable.getIntrinsicWidth() / 2;
			int halfHeight = mDragDrawable.getIntrinsicHeight() / 2;
			mDragDrawable.setBounds(mDragX - halfWidth, mDragY - halfHeight, mDragX + halfWidth,
					mDragY + halfHeight);
			mDragDrawable.draw(canvas);
		}
	}
}
