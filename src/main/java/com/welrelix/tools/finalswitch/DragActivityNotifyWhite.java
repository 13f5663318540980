/*
 * Lets the user arrange quick switches on a 32-cell grid by long-pressing one cell and dropping it
 * on another. The grid has eight upper cells and four rows of six lower cells, and the lower
 * lookup allows for the scroll offset. Each cell gets view id position+1, so a touched view's id
 * also serves as its grid index. A drop is first applied to the ShowViewHandler switch order and,
 * when the handler accepts it, copied into the icons and labels by replaceSwitch. Switch state
 * broadcasts refill cell icons through setChange; tapping a cell starts the service for that
 * switch, and leaving with back writes each changed position to the content provider on a worker
 * thread.
 */
package com.welrelix.tools.finalswitch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrelix.tools.finalswitch.handler.ShowViewHandler;
import com.welrelix.tools.finalswitch.provider.SwitchProvider;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Acts as the click listener for every cell and the notification button, and as the long-click
 * listener for every cell.
 */
public class DragActivityNotifyWhite extends Activity implements View.OnClickListener,
		View.OnLongClickListener {

	private static final int ALL_SWITCH_NUM = 18;
	/**
	 * Total cells: eight upper cells plus four lower rows of six, 8 + 24 = 32; this sizes the
	 * per-cell arrays.
	 */
	private static final int ALL_SIDE_NUM = 32;
	/**
	 * Count of upper cells, positions 0 to 7; setChange and the battery branch use it to decide
	 * when a cell and its separator must be made visible.
	 */
	private static final int UP_SIDE_NUM = 8;
	private LinearLayout mWarm1;
	private ImageView mWarm2;
	/**
	 * mRow1 and mRow2 are the first and second halves of the same upper line, four cells each.
	 */
	private RelativeLayout[] mRow1 = new RelativeLayout[4];
	private RelativeLayout[] mRow2 = new RelativeLayout[4];
	private RelativeLayout[] mRow3 = new RelativeLayout[6];
	private RelativeLayout[] mRow4 = new RelativeLayout[6];
	private RelativeLayout[] mRow5 = new RelativeLayout[6];
	private RelativeLayout[] mRow6 = new RelativeLayout[6];

	private BatteryViewNew[] mSwitchShow = new BatteryViewNew[ALL_SIDE_NUM];

	private TextView[] mSwitchName = new TextView[ALL_SIDE_NUM];
	/**
	 * View ids given to the cells, position+1 for positions 0 to 31, so id 0 is never used and
	 * id-1 indexes mSwitchShow and mSwitchName.
	 */
	private int[] mIdsForClick = new int[ALL_SIDE_NUM];
	/**
	 * Switch ids in position order as passed in at start; initHandlers replaces this array, and on
	 * close it is compared with the handler's order to find the positions that changed.
	 */
	private volatile int[] mBufSwichId = new int[ALL_SIDE_NUM];
	private Drawable mEmptyDrawable;
	/**
	 * Set after any accepted drop; it decides whether closing writes to the provider.
	 */
	private boolean mIsChange = false;
	/**
	 * One-based cell id of the drag source, or -1 when no drag is in progress, which is what
	 * dispatchTouchEvent tests.
	 */
	private int mExchangeId1 = -1;
	/**
	 * One-based cell id of the drop target, held only while a drop is processed.
	 */
	private int mExchangeId2 = -1;
	private View mBePushView;
	/**
	 * Whole drop area in screen pixels, built by initRange; its bottom edge is the top of mWarm2
	 * or the display height, whichever is smaller.
	 */
	private Rect mRectGobal = new Rect();
	/**
	 * Width of one upper cell, used as the column size for hits in the upper area.
	 */
	private int mRowWeight;
	/**
	 * Width of one lower cell, used as the column size for hits in the lower area.
	 */
	private int mRowBelowWeight;
	/**
	 * Height of one upper cell, used as the row height in both areas.
	 */
	private int mLowHeight;
	private Drawable mAimToPushDrawable;
	/**
	 * Upper hit area, running from the first upper cell's top-left corner to mWarm1's right edge
	 * and top.
	 */
	private Rect mRect1 = new Rect();

	/**
	 * Set once initRange has measured the layout, so later drops reuse the cached rectangles.
	 */
	private boolean mIsInit = false;
	/**
	 * Lower hit area, running from mWarm1's bottom-left corner to mWarm2's right edge and the
	 * bottom of mRectGobal.
	 */
	private Rect mRect2 = new Rect();
	private SwitchBroacastReceiver mReceiver;
	private IntentFilter mIntentFilter;
	private int batteryIdBuf;
	private MyFrameNew mMyFrame;
	private DragScrollView mScrollView;
	private ShowViewHandler mShowViewHandler;
	private ArrayList<View> mMoveViews1 = new ArrayList<View>();
	private ArrayList<View> mMoveViews2 = new ArrayList<View>();
	Runnable runnable;
	Thread thread;
	private AdView mAdView;
	private ImageButton mShowNotifySwitch;
	/**
	 * Cached notification preference, 1 when on and 0 when off.
	 */
	private int mShowNotificationState;
	/**
	 * Screen height in pixels, the cap for the drop area's bottom edge.
	 */
	private int mDisplayHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setBackgroundDrawable(null);
		Bundle bundle = getIntent().getExtras();
		bundle.getInt("themetype", 0);
		setContentView(R.layout.drag_notify_white);

		// initViews fills mSwitchShow, which the next loop reads, and the cell arrays that
		// broadcast handling writes to once initHandlers has registered the receiver.
		initViews();
		// The parent of each icon is its cell, whose id is position+1, so onLongClick receives
		// that id.
		for (BatteryViewNew slot : mSwitchShow) {
			((View) slot.getParent()).setOnLongClickListener(this);
		}
		initHandlers();

		// Subtracts the handler's shown count from the number of switch types and rounds up to
		// whole lines of five; for example 12 gives 12 % 5 = 2, so allLine = 12 / 5 + 1 = 3.
		int sEmptyIdsWithoutQuickNum = NotifySwitchBean.sIds.length
				- mShowViewHandler.getSwitchShowNums();
		int allLine = 0;
		if (sEmptyIdsWithoutQuickNum % 5 != 0) {
			allLine = sEmptyIdsWithoutQuickNum / 5 + 1;
		} else {
			allLine = sEmptyIdsWithoutQuickNum / 5;
		}
		// Three rows fit in lines 3 to 5 and two in lines 3 and 4, so line 6 and its separator
		// are removed with three or fewer, and line 5 and its separator with two or fewer.
		if (allLine <= 3) {
			findViewById(R.id.lineh5).setVisibility(allLine <= 2 ? View.GONE : View.VISIBLE);
			findViewById(R.id.line5).setVisibility(allLine <= 2 ? View.GONE : View.VISIBLE);
			findViewById(R.id.lineh6).setVisibility(View.GONE);
			findViewById(R.id.line6).setVisibility(View.GONE);
		}

		// The screen height is kept for initRange, which caps the drop area at it.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mDisplayHeight = dm.heightPixels;

		mAdView = (AdView) findViewById(R.id.adView);
		showAdmobe();
	}

	private void showAdmobe() {
		// Request for Ads
		AdRequest adRequest = new AdRequest.Builder().build();

		// Load ads into Banner Ads
		mAdView.loadAd(adRequest);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume the AdView.
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	public void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	private void initViews() {

		// The ids must exist before the loops below copy them onto the cells.
		initSidesId();

		int rowNum = mRow1.length + mRow2.length;

		LinearLayout line1father = (LinearLayout) findViewById(R.id.line1);

		// Cells are the even children of the line, so getChildAt(i * 2) skips the child between
		// each pair; i from 0 to 3 fills mRow1 and i from 4 to 7 fills mRow2, with ids 1 to 8.
		for (int i = 0; i < rowNum; i++) {
			if (i <= 3) {
				mRow1[i] = (RelativeLayout) line1father.getChildAt(i * 2);
				mRow1[i].setId(mIdsForClick[i]);
				mRow1[i].setOnClickListener(this);
			} else {
				mRow2[i - 4] = (RelativeLayout) line1father.getChildAt(i * 2);
				mRow2[i - 4].setId(mIdsForClick[i]);
				mRow2[i - 4].setOnClickListener(this);
			}
		}

		rowNum = mRow3.length;
		LinearLayout line3father = (LinearLayout) findViewById(R.id.line3);
		for (int i = 0; i < rowNum; i++) {
			mRow3[i] = (RelativeLayout) line3father.getChildAt(i * 2);
			mRow3[i].setId(mIdsForClick[i + 8]);
			mRow3[i].setOnClickListener(this);
		}

		rowNum = mRow4.length;

		LinearLayout line4father = (LinearLayout) findViewById(R.id.line4);
		for (int i = 0; i < rowNum; i++) {
			mRow4[i] = (RelativeLayout) line4father.getChildAt(i * 2);
			mRow4[i].setId(mIdsForClick[i + 14]);
			mRow4[i].setOnClickListener(this);
		}

		rowNum = mRow5.length;

		LinearLayout line5father = (LinearLayout) findViewById(R.id.line5);
		for (int i = 0; i < rowNum; i++) {
			mRow5[i] = (RelativeLayout) line5father.getChildAt(i * 2);
			mRow5[i].setId(mIdsForClick[i + 20]);
			mRow5[i].setOnClickListener(this);
		}

		rowNum = mRow6.length;

		LinearLayout line6father = (LinearLayout) findViewById(R.id.line6);
		for (int i = 0; i < rowNum; i++) {
			mRow6[i] = (RelativeLayout) line6father.getChildAt(i * 2);
			mRow6[i].setId(mIdsForClick[i + 26]);
			mRow6[i].setOnClickListener(this);
		}

		// Child 0 of each cell is its icon and child 1 is its label; both arrays are indexed by
		// position, so they line up with cell id minus one.
		mSwitchShow[0] = (BatteryViewNew) mRow1[0].getChildAt(0);
		mSwitchShow[1] = (BatteryViewNew) mRow1[1].getChildAt(0);
		mSwitchShow[2] = (BatteryViewNew) mRow1[2].getChildAt(0);
		mSwitchShow[3] = (BatteryViewNew) mRow1[3].getChildAt(0);
		mSwitchShow[4] = (BatteryViewNew) mRow2[0].getChildAt(0);
		mSwitchShow[5] = (BatteryViewNew) mRow2[1].getChildAt(0);
		mSwitchShow[6] = (BatteryViewNew) mRow2[2].getChildAt(0);
		mSwitchShow[7] = (BatteryViewNew) mRow2[3].getChildAt(0);

		mSwitchShow[8] = (BatteryViewNew) mRow3[0].getChildAt(0);
		mSwitchShow[9] = (BatteryViewNew) mRow3[1].getChildAt(0);
		mSwitchShow[10] = (BatteryViewNew) mRow3[2].getChildAt(0);
		mSwitchShow[11] = (BatteryViewNew) mRow3[3].getChildAt(0);
		mSwitchShow[12] = (BatteryViewNew) mRow3[4].getChildAt(0);
		mSwitchShow[13] = (BatteryViewNew) mRow3[5].getChildAt(0);

		mSwitchShow[14] = (BatteryViewNew) mRow4[0].getChildAt(0);
		mSwitchShow[15] = (BatteryViewNew) mRow4[1].getChildAt(0);
		mSwitchShow[16] = (BatteryViewNew) mRow4[2].getChildAt(0);
		mSwitchShow[17] = (BatteryViewNew) mRow4[3].getChildAt(0);
		mSwitchShow[18] = (BatteryViewNew) mRow4[4].getChildAt(0);
		mSwitchShow[19] = (BatteryViewNew) mRow4[5].getChildAt(0);

		mSwitchShow[20] = (BatteryViewNew) mRow5[0].getChildAt(0);
		mSwitchShow[21] = (BatteryViewNew) mRow5[1].getChildAt(0);
		mSwitchShow[22] = (BatteryViewNew) mRow5[2].getChildAt(0);
		mSwitchShow[23] = (BatteryViewNew) mRow5[3].getChildAt(0);
		mSwitchShow[24] = (BatteryViewNew) mRow5[4].getChildAt(0);
		mSwitchShow[25] = (BatteryViewNew) mRow5[5].getChildAt(0);

		mSwitchShow[26] = (BatteryViewNew) mRow6[0].getChildAt(0);
		mSwitchShow[27] = (BatteryViewNew) mRow6[1].getChildAt(0);
		mSwitchShow[28] = (BatteryViewNew) mRow6[2].getChildAt(0);
		mSwitchShow[29] = (BatteryViewNew) mRow6[3].getChildAt(0);
		mSwitchShow[30] = (BatteryViewNew) mRow6[4].getChildAt(0);
		mSwitchShow[31] = (BatteryViewNew) mRow6[5].getChildAt(0);

		mSwitchName[0] = (TextView) mRow1[0].getChildAt(1);
		mSwitchName[1] = (TextView) mRow1[1].getChildAt(1);
		mSwitchName[2] = (TextView) mRow1[2].getChildAt(1);
		mSwitchName[3] = (TextView) mRow1[3].getChildAt(1);

		mSwitchName[4] = (TextView) mRow2[0].getChildAt(1);
		mSwitchName[5] = (TextView) mRow2[1].getChildAt(1);
		mSwitchName[6] = (TextView) mRow2[2].getChildAt(1);
		mSwitchName[7] = (TextView) mRow2[3].getChildAt(1);

		mSwitchName[8] = (TextView) mRow3[0].getChildAt(1);
		mSwitchName[9] = (TextView) mRow3[1].getChildAt(1);
		mSwitchName[10] = (TextView) mRow3[2].getChildAt(1);
		mSwitchName[11] = (TextView) mRow3[3].getChildAt(1);
		mSwitchName[12] = (TextView) mRow3[4].getChildAt(1);
		mSwitchName[13] = (TextView) mRow3[5].getChildAt(1);

		mSwitchName[14] = (TextView) mRow4[0].getChildAt(1);
		mSwitchName[15] = (TextView) mRow4[1].getChildAt(1);
		mSwitchName[16] = (TextView) mRow4[2].getChildAt(1);
		mSwitchName[17] = (TextView) mRow4[3].getChildAt(1);
		mSwitchName[18] = (TextView) mRow4[4].getChildAt(1);
		mSwitchName[19] = (TextView) mRow4[5].getChildAt(1);

		mSwitchName[20] = (TextView) mRow5[0].getChildAt(1);
		mSwitchName[21] = (TextView) mRow5[1].getChildAt(1);
		mSwitchName[22] = (TextView) mRow5[2].getChildAt(1);
		mSwitchName[23] = (TextView) mRow5[3].getChildAt(1);
		mSwitchName[24] = (TextView) mRow5[4].getChildAt(1);
		mSwitchName[25] = (TextView) mRow5[5].getChildAt(1);

		mSwitchName[26] = (TextView) mRow6[0].getChildAt(1);
		mSwitchName[27] = (TextView) mRow6[1].getChildAt(1);
		mSwitchName[28] = (TextView) mRow6[2].getChildAt(1);
		mSwitchName[29] = (TextView) mRow6[3].getChildAt(1);
		mSwitchName[30] = (TextView) mRow6[4].getChildAt(1);
		mSwitchName[31] = (TextView) mRow6[5].getChildAt(1);

		mScrollView = (DragScrollView) findViewById(R.id.scrollView);
		mMyFrame = (MyFrameNew) findViewById(R.id.playframeWork);

		mWarm2 = (ImageView) findViewById(R.id.warm2);
		mWarm1 = (LinearLayout) findViewById(R.id.warm1);
		
		mShowNotifySwitch = (ImageButton) findViewById(R.id.show_notify_switch_view);
		mShowNotifySwitch.setOnClickListener(this);
		
		// The button starts out showing the stored preference.
		updateView(mShowNotifySwitch, getShowNotificationState());
	}

	private void initSidesId() {
		int length = mIdsForClick.length;
		for (int i = 0; i < length; i++) {
			mIdsForClick[i] = i + 1;
		}

	}


	@Override
	public void onClick(View v) {
		int id = v.getId(); 
		switch (id) {
		// Resource ids are large generated values, so this case cannot collide with the cell ids 1
		// to 32.
		case R.id.show_notify_switch_view:
			switchNotificationSetting();
			break;
		default:
			// Any other view is a cell; the handler maps its id to the switch placed there, and a
			// result of 0 starts nothing.
			int switchId = mShowViewHandler.getSwitchId(id);
			if (switchId != 0) {
				// The service is started with the switch id and theme 1 in its extras.
				Intent intent = new Intent("com.welrelix.tools.finalswitch.SwitchService");
				Bundle bundle = new Bundle();
				bundle.putInt("switchId", switchId);
				bundle.putInt("widgetThemeId", 1);
				intent.putExtras(bundle);
				startService(intent);
			}
			break;
		}
		

	}
	/**
	 * A long press picks the slot's switch: the scroll view stops while the icon follows the
	 * finger, and lifting it over another slot moves the switch there.
	 */
	@Override
	public boolean onLongClick(View v) {
		mExchangeId1 = v.getId();
		mScrollView.setStopFling(true);
		// The id minus one is the cell's position in mSwitchShow, so the dragged image is that
		// cell's current icon.
		mMyFrame.setDragDrawable(mSwitchShow[mExchangeId1 - 1].getDrawable());
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Drag handling runs only between a long press and the next up or cancel; at all other
		// times events pass through unchanged.
		if (mExchangeId1 > 0) {
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				// Each move places the floating icon at the finger's coordinates.
				mMyFrame.moveDragTo((int) ev.getX(), (int) ev.getY());
			} else if (ev.getAction() == MotionEvent.ACTION_UP
					|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
				// The geometry is measured lazily on the first drop, by which time the layout has
				// been drawn.
				initRange();
				// A cancel ends the drag without a target, so only a lift can move a switch.
				View target = ev.getAction() == MotionEvent.ACTION_UP ? getViewByLocation(
						ev.getX(), ev.getY()) : null;
				if (target != null) {
					mExchangeId2 = target.getId();
					// The handler updates the switch order first and may refuse the move. Only
					// after it accepts are the icons and labels shifted, using the one-based ids
					// converted to positions, because replaceSwitch reads the new shown count from
					// the handler.
					if (mShowViewHandler.replaceSwitch(mExchangeId1, mExchangeId2)) {
						replaceSwitch(mExchangeId1 - 1, mExchangeId2 - 1);
						mIsChange = true;
					}
				}
				// Drag state is cleared whether or not a target was found, so the next touch is
				// not treated as a drag.
				mExchangeId1 = -1;
				mExchangeId2 = -1;
				mScrollView.setStopFling(false);
				mMyFrame.setDragDrawable(null);
			}
		}
		// Events also reach the views in every case, so scrolling and other touch handling keep
		// working.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This unregisters the receiver registered in initHandlers.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if (mAdView != null) {
			mAdView.destroy();
		}
		
	}

	private void initHandlers() {
		// The handler holds the switch order that drops, taps and broadcasts all consult.
		mShowViewHandler = new ShowViewHandler(this, false, 2);
		// The caller's switch order replaces the initial array; it becomes both the handler's
		// order and the baseline that updateDateBase compares against.
		mBufSwichId = this.getIntent().getExtras().getIntArray("switchIds");// 继承数据
		if (mBufSwichId !=null ) {
			mShowViewHandler.setSwitchs(mBufSwichId);
		}
		// 广播接收
		mIntentFilter = new IntentFilter();
		// The filter takes every action in BroadcastBean plus the notification toggle action, so
		// this activity also receives its own toggle broadcast.
		int arrayLength = BroadcastBean.BROADCASTS.length;
		for (int i = 0; i < arrayLength; i++) {
			String action = BroadcastBean.BROADCASTS[i];
			mIntentFilter.addAction(action);
		}
		mIntentFilter.addAction("com.welrelix.tools.finalswitch.ACTION_SHOW_NOTIFY");
		mReceiver = new SwitchBroacastReceiver();
		registerReceiver(mReceiver, mIntentFilter);
		// The receiver is registered before the service is asked for a full update, so any change
		// broadcasts sent in reply arrive here.
		initSurfaceBySendService();

	}

	private void initSurfaceBySendService() {
		Intent serviceIntent = new Intent("com.welrelix.tools.finalswitch.SwitchService");
		serviceIntent.putExtra("isAllSwitchUpdate", true);
		startService(serviceIntent);
	}
	
	/**
	 * Reads the stored flag, which defaults to off, and caches it as 1 or 0.
	 */
	private int getShowNotificationState() {
		SharedPreferences settings = getSharedPreferences("pref_notify",
				MODE_PRIVATE);
		boolean isShow = settings.getBoolean("key_is_on", false);
		mShowNotificationState = isShow ? 1 : 0;
		return mShowNotificationState;

	}
	
	private void updateView(ImageButton view,int state) {
		if (state == 1) {
			view.setBackgroundResource(R.drawable.choose_on_bg_bule);
		} else {
			view.setBackgroundResource(R.drawable.choose_off_bg_bule);
		}

	}
	
	private void switchNotificationSetting() {
		SharedPreferences settings = getSharedPreferences("pref_notify",
				MODE_PRIVATE);
		boolean isShowNotify = settings.getBoolean("key_is_on", false);
		// The new state is the inverse of the stored one: stored true gives 0 and stored false
		// gives 1.
		int showNotification = isShowNotify ? 0 : 1;
		updateView(mShowNotifySwitch,showNotification);
		setShowNotificationState(showNotification);

		// The broadcast carries the new state as a boolean; this activity's receiver also handles
		// it and refreshes the button from preferences.
		Intent errorIntent = new Intent("com.welrelix.tools.finalswitch.ACTION_SHOW_NOTIFY");
		errorIntent.putExtra("extra_is_on",
				showNotification == 1);
		sendBroadcast(errorIntent);
	}

	/**
	 * Set notification display state to preference
	 * @param state notification display state to set
	 * @return true if successfully stored configuration
	 */
	private boolean setShowNotificationState(int state) {
		SharedPreferences settings = getSharedPreferences("pref_notify",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("key_is_on", state == 1);
		// commit writes synchronously and reports success, and the cached state changes only when
		// the write succeeded.
		boolean result = editor.commit();
		if (result) {
			mShowNotificationState = state;
		}
		return result;
	}


	/**
	 * Refreshes the cell that holds switch type side. It looks up the switch name and the drawable
	 * for status, maps the type to its one-based cell through getSwitchSideIs, then redraws that
	 * cell's icon and label. A status past the end of the drawable list leaves the icon empty, and
	 * a lookup result of 0 or less changes nothing. Example: a type placed at cell 3 becomes
	 * position 2, an upper cell, so mRow1[2] and vertline2 are made visible.
	 */
	private void setChange(int side, int status) {
		int switchNameId = 0;
		switchNameId = mShowViewHandler.getSwitchCollection(side).mSwitchNameId;
		Drawable currentDrawable = null;
		if (status < mShowViewHandler.getSwitchCollection(side).mDrawables.length) {
			currentDrawable = mShowViewHandler
					.getSwitchCollection(side).mDrawables[status];
		}

		// The parameter is reused: from here on it holds the zero-based grid position, not the
		// switch type.
		side = mShowViewHandler.getSwitchSideIs(side) - 1;

		if (side >= 0) {

			// Positions 0 to 7 are upper cells, so they get their cell and separator made
			// visible here.
			if (side < UP_SIDE_NUM) {
				// Position 0 has no separator; positions 1 to 7 each make their matching vertline
				// view visible.
				if (side < 4) {
					mRow1[side].setVisibility(View.VISIBLE);
					if (side == 1) {
						findViewById(R.id.vertline1).setVisibility(
								View.VISIBLE);

					} else if (side == 2) {
						findViewById(R.id.vertline2).setVisibility(
								View.VISIBLE);

					} else if (side == 3) {
						findViewById(R.id.vertline3).setVisibility(
								View.VISIBLE);

					}
				} else {
					mRow2[side - 4].setVisibility(View.VISIBLE);
					if (side == 4) {
						findViewById(R.id.vertline4).setVisibility(
								View.VISIBLE);
					} else if (side == 5) {
						findViewById(R.id.vertline5).setVisibility(
								View.VISIBLE);
					} else if (side == 6) {
						findViewById(R.id.vertline6).setVisibility(
								View.VISIBLE);
					} else if (side == 7) {
						findViewById(R.id.vertline7).setVisibility(
								View.VISIBLE);
					}

				}
			}

			// The bound check stops a mapped position beyond 31 from indexing past the arrays.
			if (side > -1 && side < mSwitchShow.length) {
				// The icon view is reset to battery level -1 with no image before the new drawable
				// and name are set, so a cell that last showed the battery reading no longer
				// carries its level.
				mSwitchShow[side].setBatteryLevel(-1);
				mSwitchShow[side].setImageDrawable(null);
				mSwitchName[side].setText(null);
				if (mSwitchShow[side].getVisibility() != View.VISIBLE) {
					mSwitchShow[side].setVisibility(View.VISIBLE);
				}

				mSwitchShow[side].setImageDrawable(currentDrawable);
				mSwitchName[side].setText(switchNameId);
			}
		}

	}


	private void clearImage() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back either saves and finishes on a worker thread or finishes at once; the key event is
		// still passed to super afterwards.
		case KeyEvent.KEYCODE_BACK:
			closeDrayActivity();

			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void closeDrayActivity() {
		if (mIsChange) {

			updateDateBase(false);
		} else {
			finish();
		}
	}

	/**
	 * Writes the new order on a background thread. For each position whose switch id differs from
	 * mBufSwichId, the provider row whose switch_side equals position+1 gets the new switch_id.
	 * Example: if position 3 changed from 5 to 9, the update sets switch_id 9 where switch_side=4.
	 * The activity finishes from that thread once all rows are written.
	 */
	private void updateDateBase(final boolean b) {

		runnable = new Runnable() {

			@Override
			public void run() {
				ContentValues values = new ContentValues();
				// Both arrays are indexed by position; the loop length comes from the handler's
				// array, so mBufSwichId must be at least as long.
				int[] bufSwichs = mShowViewHandler.getSwitchIds();

				int switchNum = bufSwichs.length;
				String selection = new String();

				for (int i = 0; i < switchNum; i++) {

					if (bufSwichs[i] != mBufSwichId[i]) {

						int side = i + 1;

						// values is reused across rows, so it is cleared before each update.
						values.clear();
						values.put("switch_id", bufSwichs[i]);
						selection = "switch_side=" + side;

						getContentResolver().update(
								SwitchProvider.NOTIFICATION_URI, values,
								selection, null);

					}
				}

				finish();
			}
		};

		thread = new Thread(runnable);
		thread.start();

	}

	
	// drag
	private boolean isInTheRange(double x, double y) {
		// Only the left, right and top edges are tested here; a point below still passes and is
		// then rejected by the bottom checks of mRect1 and mRect2 in getViewByLocation.
		boolean isInTheRange = true;

		if (x < mRectGobal.left) {
			isInTheRange = false;
		}

		if (x > mRectGobal.right) {
			isInTheRange = false;
		}

		if (y < mRectGobal.top) {
			isInTheRange = false;
		}

		return isInTheRange;
	}

	/**
	 * Measures the grid once in screen coordinates. Cell sizes come from mRow1[0] and mRow3[0].
	 * The upper area runs from the first cell down to the top of mWarm1, and the lower area from
	 * the bottom of mWarm1 down to the top of mWarm2, capped at the screen height.
	 */
	private void initRange() {
		if (!mIsInit) {

			Rect Rect1 = new Rect();
			mRow1[0].getGlobalVisibleRect(Rect1);
			mRect1.left = Rect1.left;
			mRect1.top = Rect1.top;
			mLowHeight = Rect1.bottom - Rect1.top;

			mRectGobal.left = Rect1.left;

			mRectGobal.top = Rect1.top;

			mRowWeight = Rect1.right - Rect1.left;

			Rect Rect3 = new Rect();
			mRow3[0].getGlobalVisibleRect(Rect3);
			mRowBelowWeight = Rect3.right - Rect3.left;

			// Rect1 is reused for mWarm2's bounds; only its right edge is taken from it, while the
			// bottom comes from mWarm2's on-screen top.
			mWarm2.getGlobalVisibleRect(Rect1);

			int[] location = new int[2];

			mWarm2.getLocationOnScreen(location);
			mRectGobal.right = Rect1.right;

			// Example: on a 1280-pixel screen with mWarm2 starting at y 1400, the bottom is capped
			// at 1280.
			if (mDisplayHeight > location[1]) {
				mRectGobal.bottom = location[1];
			} else {
				mRectGobal.bottom = mDisplayHeight;
			}
			mRect2.bottom = mRectGobal.bottom;
			mRect2.right = Rect1.right;

			// mWarm1 separates the two areas: the upper area ends at its top, and the lower area
			// begins at its bottom and left edge.
			mWarm1.getGlobalVisibleRect(Rect1);
			mRect1.right = Rect1.right;
			mRect1.bottom = Rect1.top;

			mRect2.top = Rect1.bottom;
			mRect2.left = Rect1.left;

			mIsInit = true;
		}

	}

	/**
	 * Returns the cell under a drop point, or null. In the upper area the point picks a column of
	 * width mRowWeight, and only the first row counts; columns 0 to 3 map to mRow1 and columns 4
	 * to 7 to mRow2. Example: with mRect2.left 0 and mRowWeight 90, x 400 gives column 4, which is
	 * mRow2[0].
	 */
	private View getViewByLocation(double x, double y) {

		RelativeLayout result = null;

		if (isInTheRange(x, y)) {
			int low = 0;
			int row = 0;
			if (x > mRect1.left && x < mRect1.right && y > mRect1.top
					&& y < mRect1.bottom) {

				low = (int) ((y - mRect1.top) / mLowHeight);

				row = (int) ((x - mRect2.left) / mRowWeight); // 偷懒了这里用的是mRect2

				if (row > -1 && row < 8) {
					if (low == 0) {

						if (row < 4) {

							return mRow1[row];

						} else {
							return mRow2[row - 4];

						}
					} else {
						result = null;
					}
				}
			}

			if (x > mRect2.left && x < mRect2.right && y > mRect2.top
					&& y < mRect2.bottom) {

				// The lower area scrolls, so the scroll offset is added before dividing by the row
				// height. Example: scrollY 120, y - top 30 and mLowHeight 100 give row 1, which is
				// mRow4.
				int propertySY = mScrollView.getScrollY();
				low = (int) ((propertySY + y - mRect2.top) / mLowHeight);

				row = (int) ((x - mRect2.left) / mRowBelowWeight);

				// Only columns 0 to 4 are matched; any other column, or a row beyond 3, gives
				// null.
				if (row > -1 && row < 5) {
					if (low == 0) {

						result = mRow3[row];

					} else if (low == 1) {

						result = mRow4[row];
					} else if (low == 2) {

						result = mRow5[row];

					} else if (low == 3) {

						result = mRow6[row];
					}

				} else {
					result = null;
				}
			}
		}

		return result;
	}

	private void initTransfeViewArray() {
		int switchNum = mShowViewHandler.getSwitchIds().length;
		int switchShowNums = mShowViewHandler.getSwitchShowNums();
		int switchHideNums = ALL_SIDE_NUM - (UP_SIDE_NUM - 2) - switchShowNums;
		ArrayList<View> beginArray = new ArrayList<View>();

		mMoveViews1.clear();
		mMoveViews2.clear();
		if (mExchangeId1 <= switchShowNums && mExchangeId2 > UP_SIDE_NUM - 2) {

			for (int i = switchShowNums - 1; i >= mExchangeId1 - 1; i--) {
				mMoveViews1.add(getView(i));
			}
			for (int i = mExchangeId2 - 1; i <= switchHideNums; i++) {
				mMoveViews2.add(getView(i));
			}
		} else if (mExchangeId2 <= UP_SIDE_NUM - 2
				&& mExchangeId1 > UP_SIDE_NUM - 2) {
			for (int i = mExchangeId2 - 1; i <= switchShowNums; i++) {
				mMoveViews1.add(getView(i));
			}
			for (int i = switchHideNums - 1; i >= mExchangeId1 - 1; i--) {
				mMoveViews2.add(getView(i));
			}
		} else if (mExchangeId2 <= UP_SIDE_NUM - 2
				&& mExchangeId1 <= UP_SIDE_NUM - 2) {
			final int begin = mExchangeId2 > mExchangeId1 ? mExchangeId1
					: mExchangeId2;
			int end = mExchangeId2 > mExchangeId1 ? mExchangeId2 : mExchangeId1;
			if (end > switchShowNums) {
				end = switchShowNums;
			}

			if (mExchangeId1 < mExchangeId2) {
				for (int i = end - 1; i >= begin - 1; i--) {
					mMoveViews1.add(getView(i));
				}
			} else {
				for (int i = begin - 1; i <= end - 1; i++) {
					mMoveViews1.add(getView(i));
				}
			}

		} else if (mExchangeId2 > UP_SIDE_NUM - 2
				&& mExchangeId2 > UP_SIDE_NUM - 2) {
			final int begin = mExchangeId2 > mExchangeId1 ? mExchangeId1
					: mExchangeId2;
			int end = mExchangeId2 > mExchangeId1 ? mExchangeId2 : mExchangeId1;
			if (end > switchHideNums) {
				end = switchHideNums;
			}

			if (mExchangeId1 < mExchangeId2) {
				for (int i = end - 1; i >= begin - 1; i--) {
					mMoveViews2.add(getView(i));
				}
			} else {
				for (int i = begin - 1; i <= end - 1; i++) {
					mMoveViews2.add(getView(i));
				}
			}
		}

	}

	private View getView(int i) {
		View view = null;
		if (i < 4) {
			view = mRow1[i];
		} else if (i < 8) {
			view = mRow2[i - 4];
		} else if (i < 13) {
			view = mRow3[i - 8];
		} else if (i < 18) {
			view = mRow4[i - 13];
		} else if (i < 23) {
			view = mRow5[i - 18];
		} else if (i < 28) {
			view = mRow6[i - 23];
		}
		return view;
	}

	/**
	 * Moves the icon and name at position from to position to and shifts the cells between them by
	 * one. Positions below 6 are upper cells and the rest are lower cells. Returns false when from
	 * equals to or an index is out of range. It follows the handler's move, so switchShowNums is
	 * the shown count after it.
	 */
	private boolean replaceSwitch(int from, int to) {
		boolean flag = false;
		int length = mSwitchShow.length;
		if (from >= -1 && to >= -1 && from < length && to < length
				&& from != to) {

			// lastSwitchHideIndex is derived from the shown count after the move; with 4 shown it
			// is 32 - 6 - 4 = 22.
			final int egdeLine = UP_SIDE_NUM - 2;
			int switchShowNums = mShowViewHandler.getSwitchShowNums();
			int lastSwitchHideIndex = ALL_SIDE_NUM - egdeLine - switchShowNums;

			// Lower to upper: upper icons from to onward shift right one place, and the dragged
			// icon fills to, or the last shown slot when to lies past the shown ones. Every lower
			// icon after from then shifts left to close the gap. Example: 4 shown, from 10, to 1:
			// slot 3 takes 2, slot 2 takes 1, slot 1 takes the dragged icon, and slots 10 to 30
			// take 11 to 31.
			if (from >= egdeLine && to < egdeLine) {
				Drawable bufImage = (mSwitchShow[from]).getDrawable();
				CharSequence bufText = mSwitchName[from].getText();
				for (int i = switchShowNums - 1; i > to; i--) {
					int j = i - 1;
					Drawable drawbuf = mSwitchShow[j].getDrawable();
					CharSequence textBuf = mSwitchName[j].getText();
					(mSwitchShow[i]).setImageDrawable(drawbuf);
					mSwitchName[i].setText(textBuf);
				}

				if (to < switchShowNums) {
					(mSwitchShow[to]).setImageDrawable(bufImage);
					mSwitchName[to].setText(bufText);
				} else {
					(mSwitchShow[switchShowNums - 1]).setImageDrawable(bufImage);
					mSwitchName[switchShowNums - 1].setText(bufText);
				}

				for (int i = from; i < length - 1; i++) {
					int j = i + 1;
					Drawable drawbuf = mSwitchShow[j].getDrawable();
					CharSequence textBuf = mSwitchName[j].getText();
					(mSwitchShow[i]).setImageDrawable(drawbuf);
					mSwitchName[i].setText(textBuf);
				}
				flag = true;
			} else if (to >= egdeLine && from < egdeLine) {
				lastSwitchHideIndex -= 1;
				Drawable bufImage = (mSwitchShow[from]).getDrawable();
				CharSequence bufText = mSwitchName[from].getText();

				for (int i = from; i < egdeLine - 1; i++) {
					int j = i + 1;
					Drawable drawbuf = mSwitchShow[j].getDrawable();
					CharSequence textBuf = mSwitchName[j].getText();
					(mSwitchShow[i]).setImageDrawable(drawbuf);
					mSwitchName[i].setText(textBuf);
				}
				(mSwitchShow[switchShowNums]).setImageDrawable(null);
				mSwitchName[switchShowNums].setText(null);

				// Copying from the last slot downward reads each icon before its slot is
				// overwritten.
				for (int i = length - 1; i > to; i--) {
					int j = i - 1;
					Drawable drawbuf = mSwitchShow[j].getDrawable();
					CharSequence textBuf = mSwitchName[j].getText();
					(mSwitchShow[i]).setImageDrawable(drawbuf);
					mSwitchName[i].setText(textBuf);
				}

				if (to <= lastSwitchHideIndex) {
					(mSwitchShow[to]).setImageDrawable(bufImage);
					mSwitchName[to].setText(bufText);
				} else {
					(mSwitchShow[lastSwitchHideIndex]).setImageDrawable(bufImage);
					mSwitchName[lastSwitchHideIndex].setText(bufText);
				}
				flag = true;
			} else if (from < egdeLine && to < egdeLine) {
				// Within the upper cells, icons between from and to shift one place toward from
				// and the dragged icon goes to to; a to past the shown count puts it in the last
				// shown slot instead. Example: from 0 to 2 copies 1 into 0 and 2 into 1, then
				// places the dragged icon at 2.
				if (from < to) {
					Drawable bufDrawable = (mSwitchShow[from]).getDrawable();
					CharSequence buftText = mSwitchName[from].getText();
					for (int i = from; i < to; i++) {
						int j = i + 1;
						Drawable drawable = mSwitchShow[j].getDrawable();
						(mSwitchShow[i]).setImageDrawable(drawable);
						CharSequence text = mSwitchName[j].getText();
						mSwitchName[i].setText(text);
					}

					if (to < mShowViewHandler.getSwitchShowNums()) {
						(mSwitchShow[to]).setImageDrawable(bufDrawable);
						mSwitchName[to].setText(buftText);

					} else {
						(mSwitchShow[mShowViewHandler.getSwitchShowNums() - 1])
								.setImageDrawable(bufDrawable);
						mSwitchName[mShowViewHandler.getSwitchShowNums() - 1]
								.setText(buftText);
					}
				} else if (from > to) {

					Drawable bufDrawable = (mSwitchShow[from]).getDrawable();
					CharSequence buftText = mSwitchName[from].getText();
					// Moving toward the start, the loop runs from from down to to so each icon is
					// read before its slot is overwritten.
					for (int i = from; i > to; i--) {
						int j = i - 1;
						Drawable drawable = mSwitchShow[j].getDrawable();
						(mSwitchShow[i]).setImageDrawable(drawable);
						CharSequence text = mSwitchName[j].getText();
						mSwitchName[i].setText(text);
					}

					(mSwitchShow[to]).setImageDrawable(bufDrawable);
					mSwitchName[to].setText(buftText);
				}
				flag = true;
			} else if (from >= egdeLine && to >= egdeLine) {

				// These are the same shifts within the lower cells, with lastSwitchHideIndex - 1
				// as the last slot a moved icon can take.
				if (from < to) {

					Drawable bufDrawable = (mSwitchShow[from]).getDrawable();
					CharSequence buftText = mSwitchName[from].getText();
					for (int i = from; i < to; i++) {
						int j = i + 1;
						Drawable drawable = mSwitchShow[j].getDrawable();
						(mSwitchShow[i]).setImageDrawable(drawable);
						CharSequence text = mSwitchName[j].getText();
						mSwitchName[i].setText(text);
					}

					if (to < lastSwitchHideIndex) {

						(mSwitchShow[to]).setImageDrawable(bufDrawable);
						mSwitchName[to].setText(buftText);

					} else {

						(mSwitchShow[lastSwitchHideIndex - 1])
								.setImageDrawable(bufDrawable);
						mSwitchName[lastSwitchHideIndex - 1].setText(buftText);

					}
				} else if (from > to) {

					Drawable bufDrawable = (mSwitchShow[from]).getDrawable();
					CharSequence buftText = mSwitchName[from].getText();

					for (int i = from; i > to; i--) {
						int j = i - 1;
						Drawable drawable = mSwitchShow[j].getDrawable();
						(mSwitchShow[i]).setImageDrawable(drawable);
						CharSequence text = mSwitchName[j].getText();
						mSwitchName[i].setText(text);
					}

					(mSwitchShow[to]).setImageDrawable(bufDrawable);
					mSwitchName[to].setText(buftText);

				}
				flag = true;
			}
		}
		return flag;
	}

	

	/**
	 * Turns each switch state broadcast into a switch type number for setChange, handles battery
	 * updates itself and refreshes the notification button. It is registered without a handler, so
	 * it runs on the main thread and may touch views directly.
	 */
	class SwitchBroacastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("gowidget_switch_airplane_change")) {
				// STATUS defaults to 0 when absent, which selects the switch's first drawable when
				// it has one.
				setChange(5,
						intent.getIntExtra("STATUS", 0));

			} else if (action
					.equals("gowidget_switch_wifi_change")) {
				setChange(1,
						intent.getIntExtra("STATUS", 0));
			} else if (action
					.equals("gowidget_switch_auto_rotate_change")) {
				setChange(6,
						intent.getIntExtra("STATUS", 0));

			} else if (action
					.equals("gowidget_switch_auto_sync_change")) {
				setChange(7,
						intent.getIntExtra("STATUS", 0));
			} else if (action
					.equals("gowidget_switch_brightness_change")) {
				setChange(8,
						intent.getIntExtra("STATUS", 0));
			} else if (action
					.equals("gowidget_switch_blue_tooth_change")) {
				setChange(4,
						intent.getIntExtra("STATUS", 0));
			} else if (action
					.equals("gowidget_switch_gprs_change")) {
				setChange(2,
						intent.getIntExtra("STATUS", 0));
			} else if (action
					.equals("gowidget_switch_gps_change")) {
				setChange(3,
						intent.getIntExtra("STATUS", 0));
			} else if (action
					.equals("gowidget_switch_ringer_change")) {
				setChange(9,
						intent.getIntExtra("STATUS", 0));
			} else if (action
					.equals("gowidget_switch_vibrate_change")) {
				setChange(10,
						intent.getIntExtra("STATUS", 0));
			} else if (action
					.equals("gowidget_switch_lock_screen_change")) {
				setChange(12,
						intent.getIntExtra("STATUS", 0));

			} else if (action
					.equals("gowidget_switch_timeout_change")) {
				setChange(11,
						intent.getIntExtra("STATUS", 0));

			} else if (action
					.equals("gowidget_switch_sd_mount_change")) {
				setChange(14,
						intent.getIntExtra("STATUS", 0));
			} else if (action
					.equals("gowidget_switch_sd_volume_mount_change")) {
				setChange(15,
						intent.getIntExtra("STATUS", 0));
			} else if (action
					.equals("gowidget_switch_wifi_ap_change")) {
				setChange(16,
						intent.getIntExtra("STATUS", 0));
			} else if (action
					.equals("haptic_feedback_change")) {
				setChange(17,
						intent.getIntExtra("STATUS", 0));
			} else if (action.equals("flash_light_change")) {
				setChange(18,
						intent.getIntExtra("STATUS", 0));
			} else if (action
					.equals("gowidget_switch_battery_change")) {
				// The battery is switch type 13 and is shown from the broadcast's level and status
				// instead of going through setChange.
				int level = intent.getIntExtra("battery_Level", 0);
				int batteryside = mShowViewHandler
						.getSwitchSideIs(13) - 1;
				// A lookup result of 0 or less gives -1 and skips the update, as in setChange.
				if (batteryside >= 0 && batteryside < mSwitchShow.length) {
					if ((mSwitchShow[batteryside]).getVisibility() != View.VISIBLE) {
						mSwitchShow[batteryside]
								.setVisibility(View.VISIBLE);
					}
					int status = intent.getIntExtra("status", -1);
					(mSwitchShow[batteryside])
							.setBatteryStatus(status);
					(mSwitchShow[batteryside])
							.setBatteryLevel(level);
					
					(mSwitchShow[batteryside])
							.setImageResource(R.drawable.empty);
					(mSwitchShow[batteryside]).invalidate();
					// The label comes from the handler, as it does for the other switches.
					int nameId = mShowViewHandler
							.getSwitchCollection(13).mSwitchNameId;
					mSwitchName[batteryside].setText(nameId);
					int side = batteryside;
					// Upper cells get the same cell and separator visibility as in setChange.
					if (side < UP_SIDE_NUM) {
						if (side < 4) {
							mRow1[side].setVisibility(View.VISIBLE);
							if (side == 1) {
								findViewById(R.id.vertline1).setVisibility(
										View.VISIBLE);
							} else if (side == 2) {

								findViewById(R.id.vertline2).setVisibility(
										View.VISIBLE);
							} else if (side == 3) {

								findViewById(R.id.vertline3).setVisibility(
										View.VISIBLE);
							}
						} else {
							mRow2[side - 4].setVisibility(View.VISIBLE);

							if (side == 4) {
								findViewById(R.id.vertline4).setVisibility(
										View.VISIBLE);
							} else if (side == 5) {
								findViewById(R.id.vertline5).setVisibility(
										View.VISIBLE);
							} else if (side == 6) {
								findViewById(R.id.vertline6).setVisibility(
										View.VISIBLE);
							} else if (side == 7) {
								findViewById(R.id.vertline7).setVisibility(
										View.VISIBLE);
							}
						}
					}
				}
			} else if (action
					.equals("com.welrelix.tools.finalswitch.ACTION_SHOW_NOTIFY")) {
				// This also receives the activity's own toggle broadcast, so the button follows
				// the stored preference.
				updateView(mShowNotifySwitch, getShowNotificationState());
			}
		}
	}
}
