/*
 * Tiles the bg_unit bitmap over a fixed grid that starts at the view's top-left corner,
 * independent of the view's measured size.
 */
package com.welrelix.tools.finalswitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

public class MyBgView extends View {

	private int mUnitHeight;
	private int mUnitWidth;
	private BitmapDrawable mUnitDrawable = null;
	private Bitmap mUnitBitmap = null;

	public MyBgView(Context context) {
		super(context);
		init(context);
	}

	public MyBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyBgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The cast requires bg_unit to be a bitmap resource, and its intrinsic size sets the
		// tiling step.
		mUnitDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.bg_unit);
		mUnitBitmap = mUnitDrawable.getBitmap();
		mUnitHeight = mUnitDrawable.getIntrinsicHeight();
		mUnitWidth = mUnitDrawable.getIntrinsicWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 用背景单元图平铺一块固定的区域
		int curheight = 0;
		// There are 20 rows of 160 tiles, which is 3200 draws per frame; a 10 by 10 tile covers
		// 1600 by 200 pixels whatever the view's size.
		for (int i = 0; i < 20; i++) {
			int curWidth = 0;
			for (int j = 0; j < 160; j++) {
				canvas.drawBitmap(mUnitBitmap, curWidth, curheight, null);
				curWidth += mUnitWidth;
			}
			curheight += mUnitHeight;
		}
	}

}
