/*
 * Draws a centered battery icon made of a nine-patch frame, a level fill, a charging bolt and the
 * level number, using one of two drawable sets chosen by a skin flag. The attribute constructors
 * read that flag before init, because init picks the drawables and the text color from it; the
 * one-argument constructor leaves it false. After init the setters only store values that onDraw
 * reads, and nothing beyond the super drawing happens while the level is -1.
 */
package com.welrelix.tools.finalswitch;

import android.content.Context;
import android.content.res.TypedArray;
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
public class BatteryViewNew extends ImageView {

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
	private int TEXTSIZE = 14;
	private int TEXTSIZE_FULL = 11;

	private int mLevelHeight;
	private final int LEVEL1 = 20;
	private int mTextColor = Color.WHITE;
	private boolean mIsWhiteSkin;

	public BatteryViewNew(Context context) {
		super(context);
		init();
	}

	public BatteryViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		isWhiteSkin(context, attrs);
		init();
	}

	public BatteryViewNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		isWhiteSkin(context, attrs);
		init();
	}

	private void isWhiteSkin(Context context, AttributeSet set) {
		try {
			// Reads index 0 of the styleable as a boolean that defaults to false; if this throws,
			// the trace is printed and the dark skin stays selected.
			TypedArray ta = context.obtainStyledAttributes(set, R.styleable.switchWidgetSkinDefinedAttr);
			mIsWhiteSkin = ta.getBoolean(0, false);
			ta.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		mDensity = getContext().getResources().getDisplayMetrics().density;
		// The value is truncated after value / 1.5 * density, so density 2 turns 14 into 18 and 11
		// into 14.
		TEXTSIZE = (int) ((TEXTSIZE / 1.5) * mDensity);
		TEXTSIZE_FULL = (int) ((TEXTSIZE_FULL / 1.5) * mDensity);

		mPaint.setAntiAlias(true);
		mPaint.setTextSize(TEXTSIZE);
		
		// The flag must already be set at this point, which is why the attribute constructors call
		// isWhiteSkin first; both skins use the same blue fill.
		if (!mIsWhiteSkin) {
			mBackground = (NinePatchDrawable) getResources().getDrawable(R.drawable.battery_bg_black);
			mBlueDrawable = getResources().getDrawable(R.drawable.notification_blue_line);
			mRedLevel = getResources().getDrawable(R.drawable.red_level_black);
			mShandian = getResources().getDrawable(R.drawable.shandian_black);
		} else {
			mBackground = (NinePatchDrawable) getResources().getDrawable(R.drawable.white_battery_bg);
			mBlueDrawable = getResources().getDrawable(R.drawable.notification_blue_line);
			mRedLevel = getResources().getDrawable(R.drawable.white_red_level);
			mShandian = getResources().getDrawable(R.drawable.white_shandian);
		}

		// 初始化默认状态的宽、高
		mWidth = mBackground.getIntrinsicWidth();
		mHeight = mBackground.getIntrinsicHeight();
        
		mRect = new Rect();
		// 获取可以填充level图像区域的默认大小
		mBackground.getPadding(mRect);
		// 矫正mRect为level区域
		mRect.right = mWidth - mRect.right;
		// The padding insets become coordinates here, so mRect is the full fill area and its
		// height is fixed in mLevelHeight.
		mRect.bottom = mHeight - mRect.bottom;
		// 获得去掉边框界限的高度，以计算电量显示高度.
		mLevelHeight = mRect.bottom - mRect.top;

		mPaint.setTextAlign(Align.CENTER);
		mTextCenterX = (mRect.right - mRect.left) / 2 + mRect.left;
		// This is captured before drawLevel starts rewriting mRect.top on each draw.
		mTextCenterY = mRect.top;
		
		if(mIsWhiteSkin) {
			mTextColor = Color.BLACK;
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBatteryLevel != -1) {

			// 每次都从0,0点开始重新绘图，避免失控。 这里采用translate函数
			int deltaWidth = getWidth() / 2 - mWidth / 2;
			// Centers the frame: a 100-pixel view with a 40-pixel frame gives an offset of 30, and
			// a view narrower than the frame gives a negative offset.
			int deltaHeight = getHeight() / 2 - mHeight / 2;
			canvas.translate(deltaWidth, deltaHeight);

			if (mBackground != null) {
				mBackground.setBounds(0, 0, mWidth, mHeight);
				mBackground.draw(canvas);
			}

			drawLevel(canvas);

			// The bolt is drawn after the fill so it covers it, and before the text so the number
			// stays on top.
			if (mStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
				if (mShandian != null) {
					mShandian.setBounds(0, 0, mWidth, mHeight);
					mShandian.draw(canvas);
				}
			}

			mPaint.setTextSize(TEXTSIZE);
			mPaint.setColor(mTextColor);
			// 如果满了 文字偏移一个法
			int textX = mTextCenterX;
			int textY;
			// At 100 the three digits use the smaller size, with the baseline one text size below
			// the fill area's top.
			if (mBatteryLevel == 100) {
				mPaint.setTextSize(TEXTSIZE_FULL);
				textY = mTextCenterY + TEXTSIZE_FULL;
			} else {
				mPaint.setTextSize(TEXTSIZE);
				textY = mTextCenterY + TEXTSIZE;
			}
			canvas.drawText(String.valueOf(mBatteryLevel), textX, textY, mPaint);

		}

	}

	public void setBatteryLevel(int level) {
		// This only stores the value and requests no redraw; -1 keeps onDraw from drawing the
		// icon.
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
	
	/**
	 * Updates the flag and the text color only; the drawables chosen in init keep the original
	 * skin.
	 */
	public void setBatteryStatus(int status,boolean iswhite) {
		mIsWhiteSkin = iswhite;
		if(mIsWhiteSkin) {
			mTextColor = Color.BLACK;
		} else {
			mTextColor = Color.WHITE;
		}
		mStatus = status;
	}

	public void Background() {
	}

	private void drawLevel(Canvas canvas) {
		// Integer fill height: with mLevelHeight 20, level 45 gives 9 pixels above the bottom, and
		// levels under 5 give none. A level up to 20 draws the low drawable, and above 20 the high
		// one.
		mRect.top = mRect.bottom - mLevelHeight * mBatteryLevel / 100;
		if (mBatteryLevel > LEVEL1) {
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
		mBackground = background;
	}

	public void setLowBatteryDrawable(Drawable lowdrawable) {
		mRedLevel = lowdrawable;
	}

	public void setHightBatteryDrawable(Drawable hightdrawable) {
		mBlueDrawable = hightdrawable;
	}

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
		// onDraw dereferences mPaint and mRect, so after this call the level must stay -1.
		mPaint = null;
		mBackground = null;
		mBlueDrawable = null;
		mRedLevel = null;
		mShandian = null;
		mRect = null;
	}
}
