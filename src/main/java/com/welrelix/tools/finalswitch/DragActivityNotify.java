/*
 * Shows the notification switches as a grid of slots and lets the user tap, toggle and reorder
 * them. Thirty-two slot views get ids 1 to 32: eight sit in an upper line and six in each of four
 * lower lines inside a scroll view, and NotifyShowViewHandler maps each slot to a switch id. A tap
 * starts the switch service for that switch. A long press starts a drag that dispatchTouchEvent
 * follows; on release the switch is moved in the handler and the icons and names are then shifted
 * in the views. A broadcast receiver repaints a slot when its switch reports a new state, and on
 * back a changed order is written to the provider on a worker thread, which then finishes the
 * activity.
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

import com.welrelix.tools.finalswitch.provider.SwitchProvider;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Acts as both the click and the long-click listener for every slot, and tells the slot views
 * apart by the ids 1 to 32 that initViews sets on them.
 */
public class DragActivityNotify extends Activity implements View.OnClickListener,
		View.OnLongClickListener {
	private static final int ALL_SWITCH_NUM = 18;
	/**
	 * Number of slots. The icon, name and view-id arrays are indexed 0 to 31 by slot number minus
	 * one.
	 */
	private static final int ALL_SIDE_NUM = 32;
	/**
	 * Number of slots in the upper line. Lower-line positions in getView and getViewByLocation are
	 * counted from this value.
	 */
	private static final int UP_SIDE_NUM = 8;
	private ImageButton mShowNotifySwitch;
	private Drawable mAimToPushDrawable;
	private Drawable mEmptyDrawable;
	private View mBePushView;
	private RelativeLayout[] mRow1 = new RelativeLayout[4];
	private RelativeLayout[] mRow2 = new RelativeLayout[4];
	private RelativeLayout[] mRow3 = new RelativeLayout[6];
	private RelativeLayout[] mRow4 = new RelativeLayout[6];
	private RelativeLayout[] mRow5 = new RelativeLayout[6];
	private RelativeLayout[] mRow6 = new RelativeLayout[6];
	/**
	 * Icon view of each slot in slot order, taken from child 0 of the slot layout.
	 */
	private BatteryViewNew[] mSwitchShow = new BatteryViewNew[ALL_SIDE_NUM];
	/**
	 * Name label of each slot, taken from child 1 of the slot layout and indexed the same way as
	 * the icons.
	 */
	private TextView[] mSwitchName = new TextView[ALL_SIDE_NUM];
	/**
	 * View ids given to the slots, 1 to 32, so a slot's id minus one is its index in these arrays.
	 */
	private int[] mIdsForClick = new int[ALL_SIDE_NUM];
	private SwitchBroacastReceiver mReceiver;
	/**
	 * Switch id per slot as passed in by the caller. updateDateBase compares the edited order
	 * against this baseline.
	 */
	private volatile int[] mBufSwichId = new int[ALL_SIDE_NUM];
	/**
	 * Set once a drop has moved a switch. It decides whether leaving the activity saves to the
	 * provider.
	 */
	private boolean mIsChange = false;
	private MyFrameNew mMyFrame;
	private int batteryIdBuf;

	private IntentFilter mIntentFilter;
	/**
	 * Slot ids of the dragged slot and of the drop target, or -1 while no drag is in progress.
	 * dispatchTouchEvent follows touches only while mExchangeId1 is positive.
	 */
	private int mExchangeId1 = -1;
	private int mExchangeId2 = -1;
	private NotifyShowViewHandler mShowViewHandler;
	/**
	 * Worker thread that writes a changed order to the provider and then finishes the activity.
	 */
	Thread thread;
	Runnable runnable;
	/**
	 * The whole drop area, filled lazily by initRange together with mRect1 for the upper line and
	 * mRect2 for the scrolling lower lines.
	 */
	private Rect mRectGobal = new Rect();
	private Rect mRect1 = new Rect();
	/**
	 * Height of one slot row, taken from the first upper slot and used to turn a y offset into a
	 * row number.
	 */
	private int mLowHeight;
	/**
	 * Guards initRange so that the geometry is measured only once, on the first drop.
	 */
	private boolean mIsInit = false;
	/**
	 * Width of one upper slot. mRowBelowWeight holds the width of one lower slot.
	 */
	private int mRowWeight;
	private Rect mRect2 = new Rect();
	private DragScrollView mScrollView;
	private ArrayList<View> mMoveViews1 = new ArrayList<View>();
	private ArrayList<View> mMoveViews2 = new ArrayList<View>();
	private int mRowBelowWeight;
	private ImageView mWarm2;
	private LinearLayout mWarm1;
	/**
	 * Cached copy of the stored notification setting, 1 for on and 0 for off.
	 */
	private int mShowNotificationState;
	/**
	 * Screen height in pixels, which initRange uses to cap the bottom of the drop area.
	 */
	private int mDisplayHeight;

	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(null);
		getIntent().getExtras().getInt("themetype", 0);
		setContentView(R.layout.drag_notify);
		// Must run before the long-click loop, because that loop reads the icon views that
		// initViews fills in.
		initViews();
		// The parent of each icon is its slot layout, and that layout's id is the slot number
		// onLongClick reads.
		for (BatteryViewNew slot : mSwitchShow) {
			((View) slot.getParent()).setOnLongClickListener(this);
		}
		// Creates mShowViewHandler, so the row count below and any later click can rely on it.
		initHandlers();
		// Rounded-up division by five of the switches not shown, giving the number of lower rows
		// needed. For example, 11 gives 3 and 10 gives 2. With three or fewer, row 6 and its line
		// are hidden, and with two or fewer row 5 and its line too.
		int buf = NotifySwitchBean.sIds.length
				- mShowViewHandler.getSwitchShowNums();
		if (buf % 5 != 0) {
			buf = buf / 5 + 1;
		} else {
			buf = buf / 5;
		}
		if (buf <= 3) {
			findViewById(R.id.lineh5).setVisibility(buf <= 2 ? View.GONE : View.VISIBLE);
			findViewById(R.id.line5).setVisibility(buf <= 2 ? View.GONE : View.VISIBLE);
			findViewById(R.id.lineh6).setVisibility(View.GONE);
			findViewById(R.id.line6).setVisibility(View.GONE);
		}
		// The screen height is read here so that initRange can use it as a bound for the drop
		// area.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mDisplayHeight = dm.heightPixels;
		mAdView = (AdView) this.findViewById(R.id.adView);
		showAdmobe();
	}

	/**
	 * Loads a banner with a default request. onResume, onPause and onDestroy pass the activity
	 * lifecycle on to the same AdView.
	 */
	private void showAdmobe() {
		
		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView.loadAd(adRequest);


	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports the activity start to the analytics tracker, and onStop reports the matching
		// stop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdView != null) 
            mAdView.resume();
	}

	@Override
	public void onPause() {
		if (mAdView != null)
            mAdView.pause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onClick(View v) {
		// Apart from the show-notification button, only the slots have this listener, so the
		// default branch receives a slot number from 1 to 32.
		int id = v.getId();
		switch (id) {
			case R.id.show_notify_switch_view:
				switchNotificationSetting();
				break;
			default:
				// The handler maps the slot number to the switch placed there. A result of 0 means
				// the slot is empty and nothing is sent.
				int switchId = mShowViewHandler.getSwitchId(id);
				if (switchId != 0) {
					// The switch service is started with the chosen switch id in the extras and
					// widgetThemeId set to 0.
					Intent intent = new Intent(
							"com.welrelix.tools.finalswitch.SwitchService");
					Bundle bundle = new Bundle();
					bundle.putInt("switchId", switchId);
					bundle.putInt("widgetThemeId", 0);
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
		// Slot id from 1 to 32; subtracting one gives the icon index.
		mExchangeId1 = v.getId();
		// Stops the scroll view from flinging, so the content does not move under the drag.
		mScrollView.setStopFling(true);
		// The frame draws the slot's icon, and dispatchTouchEvent moves that image with the
		// finger.
		mMyFrame.setDragDrawable(mSwitchShow[mExchangeId1 - 1].getDrawable());
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches are watched at the activity level during a drag, because the finger can leave
		// the slot that was long-pressed.
		if (mExchangeId1 > 0) {
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				// The drag image follows the window-relative touch point on every move.
				mMyFrame.moveDragTo((int) ev.getX(), (int) ev.getY());
			} else if (ev.getAction() == MotionEvent.ACTION_UP
					|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
				// Measures the drop areas on the first drop, after layout has given the views
				// their positions.
				initRange();
				// A cancelled gesture drops nowhere, so only ACTION_UP looks for a target slot.
				View target = ev.getAction() == MotionEvent.ACTION_UP ? getViewByLocation(
						ev.getX(), ev.getY()) : null;
				if (target != null) {
					mExchangeId2 = target.getId();
					// The handler moves the switch id first, using 1-based slot numbers, and only
					// if it accepts the move are the views shifted using 0-based indexes.
					// replaceSwitch reads the handler's new shown count, so this order matters.
					if (mShowViewHandler.replaceSwitch(mExchangeId1, mExchangeId2)) {
						replaceSwitch(mExchangeId1 - 1, mExchangeId2 - 1);
						mIsChange = true;
					}
				}
				// The drag state is cleared on every up or cancel, whether or not a slot was hit,
				// and the scroll view is allowed to fling again.
				mExchangeId1 = -1;
				mExchangeId2 = -1;
				mScrollView.setStopFling(false);
				mMyFrame.setDragDrawable(null);
			}
		}
		// The event is always passed on, so the scroll view and the slots keep seeing touches
		// during a drag.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that initHandlers registered. Setting it to null keeps a second
		// call from unregistering it twice.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}

		if (mAdView != null) 
            mAdView.destroy();
	}

	private void initHandlers() {
		// The handler is built before the ids are read, so that setSwitchs can load the caller's
		// order into it.
		mShowViewHandler = new NotifyShowViewHandler(this);
		// These are the caller's switch ids, one per slot, and the same array is kept as the save
		// baseline. When the extra is absent, the handler keeps its own ids.
		mBufSwichId = getIntent().getExtras().getIntArray("switchIds");
		if (mBufSwichId != null) {
			mShowViewHandler.setSwitchs(mBufSwichId);
		}
		mIntentFilter = new IntentFilter();
		// Listens for every action in BroadcastBean.BROADCASTS, plus the show-notification action
		// that switchNotificationSetting sends.
		int size = BroadcastBean.BROADCASTS.length;
		for (int i = 0; i < size; i++) {
			String action = BroadcastBean.BROADCASTS[i];
			mIntentFilter.addAction(action);
		}
		mIntentFilter.addAction("com.welrelix.tools.finalswitch.ACTION_SHOW_NOTIFY");
		mReceiver = new SwitchBroacastReceiver();
		registerReceiver(mReceiver, mIntentFilter);
		// Started after the receiver is registered, so any state broadcasts the service sends in
		// response are caught and fill in the slots.
		initSurfaceBySendService();
	}

	private void initViews() {
		// The ids must exist before the loops below hand them to the slot layouts.
		initSidesId();
		int length = mRow1.length + mRow2.length;
		LinearLayout farther = (LinearLayout) findViewById(R.id.line1);
		// line1 holds all eight upper slots at its even child indexes, the first four going to
		// mRow1 and the next four to mRow2. For example, i 5 reads child 10 into mRow2[1] and
		// gives it id 6.
		for (int i = 0; i < length; i++) {
			if (i <= 3) {
				mRow1[i] = (RelativeLayout) farther.getChildAt(i * 2);
				mRow1[i].setId(mIdsForClick[i]);
				mRow1[i].setOnClickListener(this);
			} else {
				mRow2[i - 4] = (RelativeLayout) farther.getChildAt(i * 2);
				mRow2[i - 4].setId(mIdsForClick[i]);
				mRow2[i - 4].setOnClickListener(this);
			}
		}
		// The lower lines follow the same even-child pattern, with ids continuing from 9: line3
		// gets 9 to 14, line4 15 to 20, line5 21 to 26 and line6 27 to 32.
		farther = (LinearLayout) findViewById(R.id.line3);
		length = mRow3.length;
		for (int i = 0; i < length; i++) {
			mRow3[i] = (RelativeLayout) farther.getChildAt(i * 2);
			mRow3[i].setId(mIdsForClick[i + 8]);
			mRow3[i].setOnClickListener(this);
		}
		farther = (LinearLayout) findViewById(R.id.line4);
		length = mRow4.length;
		for (int i = 0; i < length; i++) {
			mRow4[i] = (RelativeLayout) farther.getChildAt(i * 2);
			mRow4[i].setId(mIdsForClick[i + 14]);
			mRow4[i].setOnClickListener(this);
		}
		farther = (LinearLayout) findViewById(R.id.line5);
		length = mRow5.length;
		for (int i = 0; i < length; i++) {
			mRow5[i] = (RelativeLayout) farther.getChildAt(i * 2);
			mRow5[i].setId(mIdsForClick[i + 20]);
			mRow5[i].setOnClickListener(this);
		}
		farther = (LinearLayout) findViewById(R.id.line6);
		length = mRow6.length;
		for (int i = 0; i < length; i++) {
			mRow6[i] = (RelativeLayout) farther.getChildAt(i * 2);
			mRow6[i].setId(mIdsForClick[i + 26]);
			mRow6[i].setOnClickListener(this);
		}
		// Each icon's array index equals its slot id minus one, and each slot's child 0 is its
		// BatteryViewNew.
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

		// Child 1 of each slot is its name label, indexed the same way as the icons.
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
		// Shows the stored notification setting on the button as soon as the views exist.
		updateView(mShowNotifySwitch, getShowNotificationState());
	}

	private void initSidesId() {
		int length = mIdsForClick.length;
		for (int i = 0; i < length; i++) {
			// Ids start at 1, and the code subtracts one wherever a slot id indexes an array.
			mIdsForClick[i] = i + 1;
		}
	}

	private void initSurfaceBySendService() {
		Intent isAllSwitchUpdate = new Intent(
				"com.welrelix.tools.finalswitch.SwitchService");
		// Unlike the intent in onClick, this one carries no switchId, only the isAllSwitchUpdate
		// flag.
		isAllSwitchUpdate.putExtra("isAllSwitchUpdate", true);
		this.startService(isAllSwitchUpdate);
	}
	
	private int getShowNotificationState() {
		// Reads the setting with a default of off. The receiver also calls this method to bring
		// the button back in line after a broadcast.
		SharedPreferences sp = getSharedPreferences(
	            "pref_notify",
	            Context.MODE_PRIVATE);
	    boolean isOn = sp.getBoolean(
	            "key_is_on", false);
	    mShowNotificationState = isOn ? 1 : 0;
	    return mShowNotificationState;
	}
		private void updateView(ImageButton iBtn, int isShow) {
			    // Only 1 counts as shown; any other value draws the off background.
			    if (isShow == 1) {
			        iBtn.setBackgroundResource(R.drawable.choose_on_bg_black);
			    } else {
			        iBtn.setBackgroundResource(R.drawable.choose_off_bg_black);
			    }
		}
		private void switchNotificationSetting() {
			SharedPreferences sp = getSharedPreferences(
					"pref_notify",
					Context.MODE_PRIVATE);
			// Reads the stored value fresh rather than using the cache, then flips it, so a stored
			// on gives 0 and a stored off gives 1.
			boolean isOn = sp.getBoolean(
					"key_is_on", false);
			int isShowNotification = isOn ? 0 : 1;
			// The button, the preference and the broadcast are updated in that order. The
			// broadcast also reaches this activity's own receiver, which reads the preference
			// again and repaints the button.
			updateView(mShowNotifySwitch, isShowNotification);
			setShowNotificationState(isShowNotification);
			Intent intent = new Intent(
					"com.welrelix.tools.finalswitch.ACTION_SHOW_NOTIFY");
			intent.putExtra("extra_is_on",
					isShowNotification == 1 ? true : false);
			sendBroadcast(intent);
		}
		
	private boolean setShowNotificationState(int state) {
		boolean isSuc = false;
	    SharedPreferences sp = getSharedPreferences(
	            "pref_notify",
	            Context.MODE_PRIVATE);
	    SharedPreferences.Editor e = sp.edit();
	    e.putBoolean("key_is_on", state == 1);
	    // commit writes synchronously and reports whether it succeeded. The cache follows the
	    // stored value only when the write succeeded.
	    isSuc = e.commit();
	    if (isSuc) {
	        mShowNotificationState = state;
	    }
	    return isSuc;
	}
	
	private void setChange(int switchid, int state) {
		// The handler's collection for the switch supplies its name string and one drawable per
		// state.
		int strid = mShowViewHandler.getSwitchCollection(switchid).mSwitchNameId;
		int imgid = 0;
		// A state past the end of the drawable list leaves imgid at 0. For example, with two
		// drawables, state 1 picks the second one and state 2 picks none.
		if (state < mShowViewHandler.getSwitchCollection(switchid).mDrawables.length)
			imgid = mShowViewHandler.getSwitchCollection(switchid).mDrawables[state];
		// The handler's slot numbers are 1-based. A negative index means the switch has no slot
		// here, and the update is dropped.
		int index = mShowViewHandler.getSwitchSideIs(switchid) - 1;
		if (index >= 0) {
			
			// Upper slots may start hidden, so the slot is made visible together with the divider
			// line numbered like its index; index 0 has no divider. Lower slots keep their
			// visibility as it is.
			if (index < 8) {
				if (index < 4) {
					mRow1[index].setVisibility(View.VISIBLE);
					if (index == 1) {
						findViewById(R.id.vertline1).setVisibility(
								View.VISIBLE);
					} else if (index == 2) {
						findViewById(R.id.vertline2).setVisibility(
								View.VISIBLE);
					} else if (index == 3) {
						findViewById(R.id.vertline3).setVisibility(
								View.VISIBLE);
					}
				} else {
					mRow2[index - 4].setVisibility(View.VISIBLE);
					if (index == 4) {
						findViewById(R.id.vertline4).setVisibility(
								View.VISIBLE);
					} else if (index == 5) {
						findViewById(R.id.vertline5).setVisibility(
								View.VISIBLE);
					} else if (index == 6) {
						findViewById(R.id.vertline6).setVisibility(
								View.VISIBLE);
					} else if (index == 7) {
						findViewById(R.id.vertline7).setVisibility(
								View.VISIBLE);
					}
				}
			}
			if (index > -1 && index < mSwitchShow.length) {
				// A level of -1, a null image and null text first reset what the slot showed
				// before, such as a battery level, and then the new icon and name are set.
				mSwitchShow[index].setBatteryLevel(-1);
				mSwitchShow[index].setImageDrawable(null);
				mSwitchName[index].setText(null);
				if (mSwitchShow[index].getVisibility() != View.VISIBLE) {
					mSwitchShow[index].setVisibility(View.VISIBLE);
				}
				mSwitchShow[index].setImageResource(imgid);
				mSwitchName[index].setText(strid);
			}
		}
	}

	private void clearImage() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// closeDrayActivity runs before the key is handed on to the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeDrayActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void closeDrayActivity() {
		// With no change there is nothing to save and the activity finishes at once. Otherwise the
		// save thread finishes it after writing.
		if (mIsChange) {
			updateDateBase(false);
		} else {
			finish();
		}
	}

	/**
	 * Registered without a handler, so onReceive runs on the main thread and can touch the views
	 * directly.
	 */
	class SwitchBroacastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Each state action maps to a fixed switch id, and the STATUS extra, 0 by default,
			// picks the icon in setChange.
			if (action.equals("gowidget_switch_airplane_change")) {
				setChange(5,
						intent.getIntExtra("STATUS", 0));
			} else if (action.equals("gowidget_switch_wifi_change")) {
				setChange(1,
						intent.getIntExtra("STATUS", 0));
			} else if (action.equals("gowidget_switch_auto_rotate_change")) {
				setChange(6,
						intent.getIntExtra("STATUS", 0));
			} else if (action.equals("gowidget_switch_auto_sync_change")) {
				setChange(7,
						intent.getIntExtra("STATUS", 0));
			} else if (action.equals("gowidget_switch_brightness_change")) {
				setChange(8,
						intent.getIntExtra("STATUS", 0));
			} else if (action.equals("gowidget_switch_blue_tooth_change")) {
				setChange(4,
						intent.getIntExtra("STATUS", 0));
			} else if (action.equals("gowidget_switch_gprs_change")) {
				setChange(2,
						intent.getIntExtra("STATUS", 0));
			} else if (action.equals("gowidget_switch_gps_change")) {
				setChange(3,
						intent.getIntExtra("STATUS", 0));
			} else if (action.equals("gowidget_switch_ringer_change")) {
				setChange(9,
						intent.getIntExtra("STATUS", 0));
			} else if (action.equals("gowidget_switch_vibrate_change")) {
				setChange(10,
						intent.getIntExtra("STATUS", 0));
			} else if (action.equals("gowidget_switch_lock_screen_change")) {
				setChange(12,
						intent.getIntExtra("STATUS", 0));
			} else if (action.equals("gowidget_switch_timeout_change")) {
				setChange(11,
						intent.getIntExtra("STATUS", 0));
			} else if (action.equals("gowidget_switch_sd_mount_change")) {
				setChange(14,
						intent.getIntExtra("STATUS", 0));
			} else if (action.equals("gowidget_switch_sd_volume_mount_change")) {
				setChange(15,
						intent.getIntExtra("STATUS", 0));
			} else if (action.equals("gowidget_switch_wifi_ap_change")) {
				setChange(16,
						intent.getIntExtra("STATUS", 0));
			} else if (action.equals("haptic_feedback_change")) {
				setChange(17,
						intent.getIntExtra("STATUS", 0));
			} else if (action.equals("flash_light_change")) {
				setChange(18,
						intent.getIntExtra("STATUS", 0));
			} else if (action.equals("gowidget_switch_battery_change")) {
				// The battery action is handled separately because its slot shows a level and
				// status in BatteryViewNew rather than a state icon.
				int level = intent.getIntExtra("battery_Level", 0);
				// switch id 13 is the battery indicator
				int mBatteryIndex = mShowViewHandler.getSwitchSideIs(13) - 1;
				// The slot index is found as in setChange, and the range check drops the update
				// when the battery switch is not placed.
				if (mBatteryIndex >= 0
						&& mBatteryIndex < mSwitchShow.length) {
					if (mSwitchShow[mBatteryIndex].getVisibility() != View.VISIBLE) {
						mSwitchShow[mBatteryIndex].setVisibility(View.VISIBLE);
					}
					int status = intent.getIntExtra("status", -1);
					mSwitchShow[mBatteryIndex]
							.setBatteryStatus(status);
					mSwitchShow[mBatteryIndex].setBatteryLevel(level);
					mSwitchShow[mBatteryIndex]
							.setImageResource(R.drawable.empty);
					// invalidate asks for a redraw with the level and status set just before.
					mSwitchShow[mBatteryIndex].invalidate();
					int batteryStrId = mShowViewHandler.getSwitchCollection(13).mSwitchNameId;
					mSwitchName[mBatteryIndex].setText(batteryStrId);
					// Reveals upper slots and their divider lines in the same way as setChange.
					if (mBatteryIndex < 8) {
						if (mBatteryIndex < 4) {
							mRow1[mBatteryIndex].setVisibility(View.VISIBLE);
							if (mBatteryIndex == 1) {
								findViewById(R.id.vertline1).setVisibility(
										View.VISIBLE);
							} else if (mBatteryIndex == 2) {
								findViewById(R.id.vertline2).setVisibility(
										View.VISIBLE);
							} else if (mBatteryIndex == 3) {
								findViewById(R.id.vertline3).setVisibility(
										View.VISIBLE);
							}
						} else {
							mRow2[mBatteryIndex - 4]
									.setVisibility(View.VISIBLE);
							if (mBatteryIndex == 4) {
								findViewById(R.id.vertline4).setVisibility(
										View.VISIBLE);
							} else if (mBatteryIndex == 5) {
								findViewById(R.id.vertline5).setVisibility(
										View.VISIBLE);
							} else if (mBatteryIndex == 6) {
								findViewById(R.id.vertline6).setVisibility(
										View.VISIBLE);
							} else if (mBatteryIndex == 7) {
								findViewById(R.id.vertline7).setVisibility(
										View.VISIBLE);
							}
						}
					}
				}
			} else if (action.equals("com.welrelix.tools.finalswitch.ACTION_SHOW_NOTIFY")) {
				// Reads the stored setting again, so the button matches whichever code changed it.
				updateView(mShowNotifySwitch, getShowNotificationState());
			}
		}
	}

	private void updateDateBase(boolean isDirectToEdit) {
		// The provider writes run on a new thread that finishes the activity when it is done, so
		// they do not block the main thread.
		runnable = new Runnable() {

			@Override
			public void run() {
				ContentValues values = new ContentValues();
				int side;
				// The handler's current ids are compared slot by slot with the baseline read in
				// initHandlers, and only slots that differ are written.
				int[] bufSwichId = mShowViewHandler.getSwitchIds();
				int arrayLength = bufSwichId.length;
				String where = new String();
				for (int i = 0; i < arrayLength; i++) {
					if (bufSwichId[i] != mBufSwichId[i]) {
						// Provider rows are keyed by the 1-based switch_side. For example, a
						// baseline of 1,2,3 and a current order of 2,1,3 updates sides 1 and 2 to
						// switch ids 2 and 1 and leaves side 3 alone.
						side = i + 1;
						values.clear();
						values.put("switch_id", bufSwichId[i]);
						where = "switch_side=" + side;
						getContentResolver()
								.update(SwitchProvider.NOTIFICATION_URI,
										values, where, null);
					}

				}
				DragActivityNotify.this.finish();
			}
		};
		thread = new Thread(runnable);
		thread.start();
	}

	private boolean isInTheRange(double getx, double gety) {
		// Tests only the left, right and top edges. Each area's bottom is checked later in
		// getViewByLocation.
		if (getx < mRectGobal.left) {
			return false;
		}
		if (getx > mRectGobal.right) {
			return false;
		}
		if (gety < mRectGobal.top) {
			return false;
		}
		return true;
	}

	private void initRange() {
		// Measured once, on the first drop, because views have positions only after layout.
		if (!mIsInit) {
			Rect rectbuf = new Rect();
			// The first upper slot gives the top-left corner of both mRect1 and the whole area, as
			// well as the row height and the upper slot width.
			mRow1[0].getGlobalVisibleRect(rectbuf);
			mRect1.left = rectbuf.left;
			mRect1.top = rectbuf.top;
			mLowHeight = rectbuf.bottom - rectbuf.top;
			mRectGobal.left = rectbuf.left;
			mRectGobal.top = rectbuf.top;
			mRowWeight = rectbuf.right - rectbuf.left;
			Rect rectbuf2 = new Rect();
			// The lower lines hold six slots each against eight above, so their slot width is
			// measured separately from the first slot of line3.
			mRow3[0].getGlobalVisibleRect(rectbuf2);
			mRowBelowWeight = rectbuf2.right - rectbuf2.left;
			// rectbuf is reused: from here on it holds warm2's rect, and after the next read it
			// holds warm1's, so the order of reads matters.
			mWarm2.getGlobalVisibleRect(rectbuf);
			int xy[] = new int[2];
			mWarm2.getLocationOnScreen(xy);
			mRectGobal.right = rectbuf.right;
			// The area ends at warm2's top on screen, capped at the display height. For example,
			// warm2 at y 2100 on a 1920-pixel display gives 1920.
			int buf = mDisplayHeight > xy[1] ? xy[1] : mDisplayHeight;
			mRectGobal.bottom = buf;
			mRect2.bottom = buf;
			mRect2.right = rectbuf.right;
			// warm1 lies between the two areas. Its top ends the upper area and its bottom starts
			// the lower one, its right edge bounds the upper area, and its left edge starts the
			// lower one.
			mWarm1.getGlobalVisibleRect(rectbuf);
			mRect1.right = rectbuf.right;
			mRect1.bottom = rectbuf.top;
			mRect2.top = rectbuf.bottom;
			mRect2.left = rectbuf.left;
			mIsInit = true;
		}
	}

	/**
	 * Maps a window point to the slot view under it, or null. Relies on initRange having run after
	 * layout. The upper area is one row of eight slots. The lower area holds rows 3 to 6 and
	 * scrolls, so its row is computed from the point plus the scroll offset.
	 */
	private View getViewByLocation(double getx, double gety) {
		if (isInTheRange(getx, gety)) {
			RelativeLayout viewReturn = null;
			if (getx > mRect1.left && getx < mRect1.right) {
				if (gety > mRect1.top && gety < mRect1.bottom) {
					// The upper area has only row 0, and its columns are counted from mRect2.left
					// in upper slot widths. With mRowWeight 90, a point 200 px to the right gives
					// column 2 and mRow1[2], while 400 px gives column 4 and mRow2[0].
					int ywhich = (int) ((gety - mRect1.top) / mLowHeight);
					int xwhich = (int) ((getx - mRect2.left) / mRowWeight);
					if (xwhich > -1 && xwhich < UP_SIDE_NUM) {
						if (ywhich==0&&xwhich < 4) {
							return mRow1[xwhich];
						} else if (ywhich==0&& xwhich >= 4) {
							return mRow2[xwhich - 4];
						}
					}
				}
			}
			if (getx > mRect2.left && getx < mRect2.right) {
				if (gety > mRect2.top && gety < mRect2.bottom) {
					// Adding getScrollY turns the window y into a content y. With mLowHeight 100,
					// a point 130 px below mRect2.top and a scroll of 70 gives row 2, which is
					// mRow5.
					int ywhich = (int) ((gety + mScrollView.getScrollY() - mRect2.top) / mLowHeight);
					// Lower columns are counted in lower slot widths, and only columns 0 to 4 are
					// accepted. A row beyond 3 leaves the result null.
					int xwhich = (int) ((getx - mRect2.left) / mRowBelowWeight);
					if (xwhich > -1 && xwhich < UP_SIDE_NUM - 3) {
						if (ywhich == 0) {
							viewReturn = mRow3[xwhich];
						} else if (ywhich == 1) {
							viewReturn = mRow4[xwhich];
						} else if (ywhich == 2) {
							viewReturn = mRow5[xwhich];
						} else if (ywhich == 3) {
							viewReturn = mRow6[xwhich];
						}
					}
				}
			}
			// A point inside the whole area but in neither sub-area, such as over warm1, returns
			// null.
			return viewReturn;
		}
		return null;
	}

	private void initTransfeViewArray() {
		int length = mShowViewHandler.getSwitchIds().length;
		int len = mShowViewHandler.getSwitchShowNums();
		int leftnum = 26 - len;
		ArrayList<View> viewBuf = new ArrayList<View>();
		mMoveViews1.clear();
		mMoveViews2.clear();
		if (mExchangeId1 <= len
				&& mExchangeId2 > 6) {
			for (int i = len - 1; i >= mExchangeId1 - 1; i--) {
				mMoveViews1.add(getView(i));
			}
			for (int j = mExchangeId2 - 1; j <= leftnum; j++) {
				mMoveViews2.add(getView(j));
			}
			return;
		}
		if (mExchangeId2 <= 6
				&& mExchangeId1 > 6) {
			for (int i = mExchangeId2 - 1; i <= len; i++) {
				mMoveViews1.add(getView(i));
			}
			for (int j = leftnum - 1; j >= mExchangeId1 - 1; j--) {
				mMoveViews2.add(getView(j));
			}
			return;
		}
		if (mExchangeId2 <= 6
				&& mExchangeId1 <= 6) {
			int left = mExchangeId2 > mExchangeId1 ? mExchangeId1 : mExchangeId2;
			int right = mExchangeId2 > mExchangeId1 ? mExchangeId2
					: mExchangeId1;
			if (right > len) {
				right = len;
			}
			if (mExchangeId1 < mExchangeId2) {
				for (int i = right - 1; i >= left - 1; i--) {
					mMoveViews1.add(getView(i));
				}
			} else {
				for (int i = left - 1; i <= right - 1; i++) {
					mMoveViews1.add(getView(i));
				}
			}
			return;
		}
		if (mExchangeId2 > 6
				&& mExchangeId2 > 6) {
			int left = mExchangeId2 > mExchangeId1 ? mExchangeId1 : mExchangeId2;
			int right = mExchangeId2 > mExchangeId1 ? mExchangeId2
					: mExchangeId1;
			if (right > leftnum) {
				right = leftnum;
			}
			if (mExchangeId1 < mExchangeId2) {
				for (int i = right - 1; i >= left - 1; i--) {
					mMoveViews2.add(getView(i));
				}
			} else {
				for (int i = left - 1; i <= right - 1; i++) {
					mMoveViews2.add(getView(i));
				}
			}
			return;
		}
	}

	private View getView(int position) {
		View view = null;
		if (position < 4) {
			view = mRow1[position];
		} else if (position < UP_SIDE_NUM) {
			view = mRow2[position - 4];
		} else if (position < UP_SIDE_NUM + 5) {
			view = mRow3[position - UP_SIDE_NUM];
		} else if (position < UP_SIDE_NUM + 10) {
			view = mRow4[position - UP_SIDE_NUM - 5];
		} else if (position < UP_SIDE_NUM + 15) {
			view = mRow5[position - UP_SIDE_NUM - 10];
		} else if (position < UP_SIDE_NUM + 20) {
			view = mRow6[position - UP_SIDE_NUM - 15];
		}
		return view;
	}

	/**
	 * Moves the icon and name at index1 to index2 and shifts the slots in between, like removing
	 * and reinserting in a list. For example, with [a,b,c,d], index1 1 and index2 3 give
	 * [a,c,d,b]. Index 6 is the border between the two groups of slots. A target past the shown
	 * count is clamped to the last shown slot. Returns false, changing nothing, for equal or
	 * out-of-range indexes. It follows the handler's move, so len is the shown count after it.
	 */
	private boolean replaceSwitch(int index1, int index2) {
		boolean result = false;
		// len is the handler's shown count, read after the handler has applied the move, and
		// leftnum is 26 minus len.
		int len = mShowViewHandler.getSwitchShowNums();
		int leftnum = 26 - len;
		int length = mSwitchShow.length;
		if (index1 >= -1 && index2 >= -1 && index1 < length
				&& index2 < length && index1 != index2) {
			result = true;
		} else {
			return result;
		}
		// Case one, a switch moving from index 6 or above to below 6. Slots index2 to len-2 shift
		// down by one to make room, and the saved icon lands at index2, or at len-1 when index2 is
		// at or past len. The slots after index1 then shift up by one to close its gap, up to the
		// end of the array. For example, with len 4, index1 10 and index2 1, slots 1 and 2 move to
		// 2 and 3.
		if (index1 >= 6 && index2 < 6) {
			Drawable drawbufx = mSwitchShow[index1].getDrawable();
			CharSequence roweBufx = mSwitchName[index1].getText();
			for (int i = len - 1; i > index2; i--) {
				Drawable drawbuf = mSwitchShow[i - 1].getDrawable();
				CharSequence roweBuf = mSwitchName[i - 1].getText();
				mSwitchShow[i].setImageDrawable(drawbuf);
				mSwitchName[i].setText(roweBuf);
			}
			if (index2 < len) {
				mSwitchShow[index2].setImageDrawable(drawbufx);
				mSwitchName[index2].setText(roweBufx);
			} else {
				mSwitchShow[len - 1].setImageDrawable(drawbufx);
				mSwitchName[len - 1].setText(roweBufx);
			}
			for (int i = index1; i < length - 1; i++) {
				Drawable drawbuf = mSwitchShow[i + 1].getDrawable();
				CharSequence roweBuf = mSwitchName[i + 1].getText();
				mSwitchShow[i].setImageDrawable(drawbuf);
				mSwitchName[i].setText(roweBuf);
			}
		} else if (index2 >= 6 && index1 < 6) {
			// Case two, the reverse move. leftnum drops by one, and slots index1+1 to 5 shift up
			// to close the gap. Slot len is blanked, and slots from index2 to the end shift down
			// by one. The saved icon lands at index2, or at leftnum when index2 is past it.
			leftnum -= 1;
			Drawable drawbufx = mSwitchShow[index1].getDrawable();
			CharSequence roweBufx = mSwitchName[index1].getText();
			for (int i = index1; i < 5; i++) {
				Drawable drawbuf = mSwitchShow[i + 1].getDrawable();
				CharSequence roweBuf = mSwitchName[i + 1].getText();
				mSwitchShow[i].setImageDrawable(drawbuf);
				mSwitchName[i].setText(roweBuf);
			}
			mSwitchShow[len].setImageDrawable(null);
			mSwitchName[len].setText(null);
			for (int i = length - 1; i > index2; i--) {
				Drawable drawbuf = mSwitchShow[i - 1].getDrawable();
				CharSequence roweBuf = mSwitchName[i - 1].getText();
				mSwitchShow[i].setImageDrawable(drawbuf);
				mSwitchName[i].setText(roweBuf);
			}
			if (index2 <= leftnum) {
				mSwitchShow[index2].setImageDrawable(drawbufx);
				mSwitchName[index2].setText(roweBufx);
			} else {
				mSwitchShow[leftnum].setImageDrawable(drawbufx);
				mSwitchName[leftnum].setText(roweBufx);
			}
		} else if (index1 < 6 && index2 < 6) {
			// Case three, both indexes below 6. A forward move shifts the slots in between left by
			// one and clamps the target to the last shown slot, while a backward move shifts them
			// right and needs no clamp.
			if (index1 < index2) {
				Drawable drawbufx = mSwitchShow[index1].getDrawable();
				CharSequence roweBufx = mSwitchName[index1].getText();
				for (int i = index1; i < index2; i++) {
					Drawable temp = mSwitchShow[i + 1].getDrawable();
					mSwitchShow[i].setImageDrawable(temp);
					CharSequence roweBuf = mSwitchName[i + 1].getText();
					mSwitchName[i].setText(roweBuf);
				}
				if (index2 < mShowViewHandler.getSwitchShowNums()) {
					mSwitchShow[index2].setImageDrawable(drawbufx);
					mSwitchName[index2].setText(roweBufx);
				} else {
					mSwitchShow[mShowViewHandler.getSwitchShowNums() - 1]
							.setImageDrawable(drawbufx);
					mSwitchName[mShowViewHandler.getSwitchShowNums() - 1]
							.setText(roweBufx);
				}

			} else if (index1 > index2) {
				Drawable drawbufx = mSwitchShow[index1].getDrawable();
				CharSequence roweBufx = mSwitchName[index1].getText();
				for (int i = index1; i > index2; i--) {
					Drawable temp = mSwitchShow[i - 1].getDrawable();
					mSwitchShow[i].setImageDrawable(temp);
					CharSequence roweBuf = mSwitchName[i - 1].getText();
					mSwitchName[i].setText(roweBuf);
				}
				mSwitchShow[index2].setImageDrawable(drawbufx);
				mSwitchName[index2].setText(roweBufx);
			}
		} else if (index1 >= 6 && index2 >= 6) {
			// Case four, both indexes at 6 or above. The two directions work the same way, except
			// that a forward target at or past leftnum is clamped to leftnum-1.
			if (index1 < index2) {
				Drawable drawbufx = mSwitchShow[index1].getDrawable();
				CharSequence roweBufx = mSwitchName[index1].getText();
				for (int i = index1; i < index2; i++) {
					Drawable temp = mSwitchShow[i + 1].getDrawable();
					mSwitchShow[i].setImageDrawable(temp);
					CharSequence roweBuf = mSwitchName[i + 1].getText();
					mSwitchName[i].setText(roweBuf);
				}
				if (index2 < leftnum) {
					mSwitchShow[index2].setImageDrawable(drawbufx);
					mSwitchName[index2].setText(roweBufx);
				} else {
					mSwitchShow[leftnum - 1].setImageDrawable(drawbufx);
					mSwitchName[leftnum - 1].setText(roweBufx);
				}
			} else if (index1 > index2) {
				Drawable drawbufx = mSwitchShow[index1].getDrawable();
				CharSequence roweBufx = mSwitchName[index1].getText();
				for (int i = index1; i > index2; i--) {
					Drawable temp = mSwitchShow[i - 1].getDrawable();
					mSwitchShow[i].setImageDrawable(temp);
					CharSequence roweBuf = mSwitchName[i - 1].getText();
					mSwitchName[i].setText(roweBuf);
				}
				mSwitchShow[index2].setImageDrawable(drawbufx);
				mSwitchName[index2].setText(roweBufx);
			}
		}
		return result;
	}
}
