/*
 * Draws a battery icon centered in the view: a nine-patch frame, a fill whose height follows the
 * level, a bolt while charging, and the level number. init loads the drawables once and derives
 * the fill area and text anchor from the frame's padding. The setters only store values that
 * onDraw reads, and onDraw adds nothing while the level is -1.
 */
package com.welrelix.tools.finalswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.widget.ImageView;

//电池栏控件
public class BatteryView extends ImageView {

	private int mWidth;
	private int mHeight;

	private float mDensity;

	private Rect mRect;
	private NinePatchDrawable mBackground;
	private Drawable mBlueDrawable;
	private Drawable mRedLevel;
	private Drawable mShandian;
	private int mBatteryLevel = -1;
	private Paint mPaint = new Paint();

	private int mTextCenterX;
	private int mTextCenterY;
	private int mTextSize = 14;
	private int mTextSize_full = 11;

	private int mLevelHeight;
	private final int mLevel1 = 20;
	private int mTextColor = Color.BLACK;

	public BatteryView(Context context) {
		super(context);
		init();
	}

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BatteryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mDensity = getContext().getResources().getDisplayMetrics().density;
		// The value is scaled as value / 1.5 * density and then truncated, so at density 2 the
		// text size becomes 18 and the full-level size becomes 14.
		mTextSize = (int) ((mTextSize / 1.5) * mDensity);
		mTextSize_full = (int) ((mTextSize_full / 1.5) * mDensity);

		mPaint.setAntiAlias(true);
		mPaint.setTextSize(mTextSize);

		mBackground = (NinePatchDrawable) getResources().getDrawable(
				R.drawable.battery_bg);
		mBlueDrawable = getResources().getDrawable(R.drawable.blue_level);
		mRedLevel = getResources().getDrawable(R.drawable.red_level);
		mShandian = getResources().getDrawable(R.drawable.shandian);
		// 初始化默认状态的宽、高
		mWidth = mBackground.getIntrinsicWidth();
		mHeight = mBackground.getIntrinsicHeight();
		// 将显示文字的区域设置为Rect的全局变量，以保证每次都从该Rect上获取位置信息
		mRect = new Rect();
		// 获取可以填充level图像区域的默认大小
		mBackground.getPadding(mRect);
		// 矫正mRect为level区域
		mRect.right = mWidth - mRect.right;
		// getPadding gave inset widths, so right and bottom are turned into coordinates here;
		// mRect is now the fill area for a full battery.
		mRect.bottom = mHeight - mRect.bottom;
		// 获得去掉边框界限的高度，以计算电量显示高度.
		mLevelHeight = mRect.bottom - mRect.top;

		mPaint.setTextAlign(Align.CENTER);
		mTextCenterX = (mRect.right - mRect.left) / 2 + mRect.left;
		// The anchor is read now because drawLevel overwrites mRect.top on every draw.
		mTextCenterY = mRect.top;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBatteryLevel != -1) {
			// 每次都从0,0点开始重新绘图，避免失控。 这里采用translate函数
			int deltaWidth = getWidth() / 2 - mWidth / 2;
			// A 100-pixel-wide view with a 40-pixel frame gives an offset of 30; a view smaller
			// than the frame gives a negative offset.
			int deltaHeight = getHeight() / 2 - mHeight / 2;
			canvas.translate(deltaWidth, deltaHeight);
			
			if (mBackground != null) {
				mBackground.setBounds(0, 0, mWidth, mHeight);
				mBackground.draw(canvas);

			}
			drawLevel(canvas);

			// The bolt goes over the fill but under the text; mStatus stays at 0 until
			// setBatteryStatus changes it.
			if (mStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
				if (mShandian != null) {
					mShandian.setBounds(0, 0, mWidth, mHeight);
					mShandian.draw(canvas);
				}
			}

			mPaint.setTextSize(mTextSize);
			mPaint.setColor(mTextColor);
			// 如果满了 文字偏移一个法
			int textX = mTextCenterX;
			int textY;
			// At 100 the three digits use the smaller size, and the baseline sits one text size
			// below the fill area's top.
			if (mBatteryLevel == 100) {
				mPaint.setTextSize(mTextSize_full);
				textY = mTextCenterY + mTextSize_full;
			} else {
				mPaint.setTextSize(mTextSize);
				textY = mTextCenterY + mTextSize;
			}

			canvas.drawText(String.valueOf(mBatteryLevel), textX, textY, mPaint);
			
		}

	}

	/**
	 * 传入电量信息
	 * @param level电池当前电量。
	 */
	public void setBatteryLevel(int level) {
		// Nothing here requests a redraw.
		mBatteryLevel = level;
	}

	/**
	 * 获取当前电池level
	 * 
	 * @return
	 */
	public int getBatteryLevel() {
		return mBatteryLevel;
	}

	public void setBatteryStatus(int status) {
		mStatus = status;
	}

	public void background() {
	}

	/**
	 * 绘制内部区域 这里没有控制最低电量，即如果level为负数的话，内部区域将不显示。
	 * 
	 * @param canvas
	 */
	private void drawLevel(Canvas canvas) {
		// The fill grows up from mRect.bottom using integer math: height 20 and level 45 give 900
		// / 100 = 9 pixels, and levels under 5 give 0. Because mLevelHeight is fixed, rewriting
		// top does not accumulate. A level of 20 or less draws the red drawable, and 21 and up
		// draws the blue one.
		mRect.top = mRect.bottom - mLevelHeight * mBatteryLevel / 100;

		if (mBatteryLevel > mLevel1) {
			if (mBlueDrawable != null) {
				mBlueDrawable.setBounds(mRect);
				mBlueDrawable.draw(canvas);
			}
		} else {
			if (mRedLevel != null) {
				mRedLevel.setBounds(mRect);
				mRedLevel.draw(canvas);
			}
		}

	}

	/**
	 * 获取当前充电状态
	 * 
	 * @return
	 */
	public int getState() {
		return mStatus;
	}

	int mStatus;

	public void setBackground(NinePatchDrawable background) {
		// The new frame is drawn at the size measured in init; the fill area and text anchor are
		// not recomputed.
		mBackground = background;
	}

	/**
	 * 设置低电量（小于等于20%）背景
	 * 
	 * @param lowdrawable
	 */
	public void setLowBatteryDrawable(Drawable lowdrawable) {
		mRedLevel = lowdrawable;
	}

	/**
	 * 设置高电量（大于20%）背景
	 * 
	 * @param hightdrawable
	 */
	public void setHightBatteryDrawable(Drawable hightdrawable) {
		mBlueDrawable = hightdrawable;
	}

	/**
	 * 设置闪电背景
	 * 
	 * @param shandian
	 */
	public void setShandian(NinePatchDrawable shandian) {
		mShandian = shandian;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}
	
	/**
	 * 释放背景资源.
	 */
	public void cleanDrawable(){
		// onDraw dereferences mPaint and mRect, so after this call it must only run while the
		// level is -1.
		mPaint = null;
		mBackground = null;
		mBlueDrawable = null;
		mRedLevel = null;
		mShandian = null;
		mRect = null;
	}

}
