/*
 * Runs a home-screen widget with six switch slots and a "more" button; each click starts the
 * switch service with a switch id. onUpdate builds the RemoteViews and starts SwitchDBTask, which
 * matches the provider's switch_situation rows for mWidgetId against the ShowViewHandler. If the
 * expected number of rows exists, the task loads them into the handler, registers the shared
 * observer, shows or hides slots and asks the service to initialise each shown switch. Otherwise
 * it rewrites the rows from the handler's ids. Table change notifications go through the observer
 * and the Handler back into the task, and status broadcasts flip the on/off views for wifi,
 * network, ringer and vibration.
 */
package com.welrelix.tools.finalswitch.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.welrelix.tools.finalswitch.BatteryViewNew;
import com.welrelix.tools.finalswitch.R;
import com.welrelix.tools.finalswitch.SwitchBean;
import com.welrelix.tools.finalswitch.handler.ShowViewHandler;

public class Appwidget41WhiteProvider extends AppWidgetProvider {

	/**
	 * Used as the Handler message code by the observer and as the task argument that makes
	 * doInBackground delete the widget's rows before querying; both shown task starts pass 0
	 * instead.
	 */
	private final static int ACTION_QUERY_DB = 1;

	/**
	 * Set to each id in turn by the onUpdate loop, so it holds the last id when the task runs;
	 * volatile because doInBackground reads it on a worker thread.
	 */
	private volatile int mWidgetId;

	private ShowViewHandler mShowViewHandler;
	
	private Context mContext;
	// 分别为一、二、三、四、五、六开关
	private BatteryViewNew[] mSwitchView = new BatteryViewNew[6];
	/**
	 * Slot view ids in slot order, copied in by initViews, so onPostExecute can show or hide slot
	 * n by index n.
	 */
	private int[] mSwitchClickRect = new int[6];

	/**
	 * Static, so every instance of this provider sees the same observer, and the one being
	 * replaced can be unregistered.
	 */
	private static SwitchObserver mSwitchObserver;
	
	private Handler mHandler;
	
	private boolean mIsTablet = false;
	
	private RelativeLayout mMore;

	private RemoteViews mRootView;
	
	/**
	 * Set to true by onDeleted and onDisabled and never set back to false in this class; after
	 * that, broadcasts are ignored, the task returns 0 without touching the provider, and the
	 * observer posts nothing.
	 */
	private boolean mIsRemove = false;
	private static boolean isTiped = false;
	private boolean isStart = false;
	
	/**
	 * Passed to ShowViewHandler and put into the extras of the fifth slot and the "more" intent.
	 */
	private final static int WIDGET_THEME_ID = 1;
 
	@Override
	public void onEnabled(Context context) {
		// onEnabled runs when the first instance of this widget is added; the service is asked to
		// refresh every switch via isAllSwitchUpdate.
		super.onEnabled(context);
		
		mContext = context;
		
		Intent intent = new Intent(
				"com.welrelix.tools.finalswitch.SwitchService");
		Bundle bundle = new Bundle();
		bundle.putBoolean("isAllSwitchUpdate", true);
		intent.putExtras(bundle);
		mContext.startService(intent);

	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
			
	mContext = context;
	isStart = true;

		if (mShowViewHandler == null) {
			mShowViewHandler = new ShowViewHandler(mContext, mIsTablet, WIDGET_THEME_ID);
		}
			// Each id gets freshly built views, a new Handler and a new observer; the task then
			// runs once, after the loop, for the last id only.
			int N = appWidgetIds.length;
			for (int i = 0; i < N; i++) {
				int appWidgetId = appWidgetIds[i];
				mWidgetId = appWidgetId;
				RemoteViews remoteViews = initViews(context.getApplicationContext());
				// The observer wraps mHandler, so initHandle must run before it is created. It is
				// shared by every receiver instance, so the one onDisabled gets is the one
				// registered.
				initHandle();
				if (mSwitchObserver != null) {
					context.getContentResolver().unregisterContentObserver(mSwitchObserver);
				}
				mSwitchObserver = new SwitchObserver(mHandler);
				appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
			}

			// An argument of 0 is not ACTION_QUERY_DB, so existing rows are read and kept unless
			// their count is wrong.
			new SwitchDBTask(mContext.getContentResolver()).execute(0);

	}

	/**
	 * Rebuilds mRootView from the layout and wires seven click targets; slot n (1 to 6) gets an
	 * intent whose switchId is getSwitchId(n), and the same 1-based numbering is used for
	 * switch_side in the table.
	 */
	private RemoteViews initViews(Context applicationContext) {
		
		mRootView = new RemoteViews(applicationContext.getPackageName(),
				R.layout.new_widget_new);

		int[] rectId = { R.id.first, R.id.second, R.id.third, R.id.fourth,
				R.id.fifth, R.id.sixth };

		int N = rectId.length;

		for (int i = 0; i < N; i++) {
			mSwitchClickRect[i] = rectId[i];
		}

		Intent intentSwitch1 = new Intent(
				"com.welrelix.tools.finalswitch.SwitchService");
		int switchId1 = mShowViewHandler.getSwitchId(1);
		Bundle bundle1 = new Bundle();
		bundle1.putInt("switchId", switchId1);
		intentSwitch1.putExtras(bundle1);
		PendingIntent pendingIntent1 =  PendingIntent.getService(applicationContext, 0, intentSwitch1, 1);
		mRootView.setOnClickPendingIntent(R.id.first, pendingIntent1);

		Intent intentSwitch2 = new Intent(
				"com.welrelix.tools.finalswitch.SwitchService");
		int switchId2 = mShowViewHandler.getSwitchId(2);
		Bundle bundle2 = new Bundle();
		bundle2.putInt("switchId", switchId2);
		intentSwitch2.putExtras(bundle2);
		PendingIntent pendingIntent2 =  PendingIntent.getService(applicationContext, 0, intentSwitch2, 2);
		mRootView.setOnClickPendingIntent(R.id.second, pendingIntent2);

		Intent intentSwitch3 = new Intent(
				"com.welrelix.tools.finalswitch.SwitchService");
		int switchId3 = mShowViewHandler.getSwitchId(3);
		Bundle bundle3 = new Bundle();
		bundle3.putInt("switchId", switchId3);
		intentSwitch3.putExtras(bundle3);
		PendingIntent pendingIntent3 =  PendingIntent.getService(applicationContext, 0, intentSwitch3, 3);
		mRootView.setOnClickPendingIntent(R.id.third, pendingIntent3);

		Intent intentSwitch4 = new Intent(
				"com.welrelix.tools.finalswitch.SwitchService");
		int switchId4 = mShowViewHandler.getSwitchId(4);
		Bundle bundle4 = new Bundle();
		bundle4.putInt("switchId", switchId4);
		intentSwitch4.putExtras(bundle4);
		PendingIntent pendingIntent4 =  PendingIntent.getService(applicationContext, 0, intentSwitch4,4);
		mRootView.setOnClickPendingIntent(R.id.fourth, pendingIntent4);

		Intent intentSwitch5 = new Intent(
				"com.welrelix.tools.finalswitch.SwitchService");
		int switchId5 = mShowViewHandler.getSwitchId(5);
		Bundle bundle5 = new Bundle();
		bundle5.putInt("switchId", switchId5);
		bundle5.putInt("widgetThemeId", WIDGET_THEME_ID);
		intentSwitch5.putExtras(bundle5);
		PendingIntent pendingIntent5 =  PendingIntent.getService(applicationContext, 0, intentSwitch5, 5);
		mRootView.setOnClickPendingIntent(R.id.fifth, pendingIntent5);

		Intent intentSwitch6 = new Intent(
				"com.welrelix.tools.finalswitch.SwitchService");
		int switchId6 = mShowViewHandler.getSwitchId(6);
		Bundle bundle6 = new Bundle();
		bundle6.putInt("switchId", switchId6);
		intentSwitch6.putExtras(bundle6);
		PendingIntent pendingIntent6 =  PendingIntent.getService(applicationContext, 0, intentSwitch6, 6);
		mRootView.setOnClickPendingIntent(R.id.sixth, pendingIntent6);

		Intent intentMore = new Intent(
				"com.welrelix.tools.finalswitch.SwitchService");
		Bundle bundle = new Bundle();
		// "More" sends switchId 0 together with the full array of ids, so the service receives the
		// complete slot layout.
		bundle.putInt("switchId",0);
		bundle.putInt("widgetThemeId", WIDGET_THEME_ID);
		int[] switchIds = mShowViewHandler.getSwitchIds();
		intentMore.putExtra("switchIds", switchIds);
		intentMore.putExtras(bundle);
		PendingIntent pendingIntentMore =  PendingIntent.getService(applicationContext, 0, intentMore, 7);
		mRootView.setOnClickPendingIntent(R.id.more, pendingIntentMore);
		
		return mRootView;
	}
	
	/**
	 * Any message posted here reruns the task with 0. The no-argument Handler constructor binds to
	 * the looper of the calling thread, which for receiver callbacks is the main thread.
	 */
	private void initHandle() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				new SwitchDBTask(mContext.getContentResolver()).execute(0);
			}

		};
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		mContext = context;
		mIsRemove = true;
		mHandler = null;
		
		if (mSwitchObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(
					mSwitchObserver);
		}

		mSwitchObserver = null;
		if (mShowViewHandler != null) {
			SwitchBean mSwitchBean = mShowViewHandler.getSwitchBean();
			if (mSwitchBean != null) {
				mSwitchBean.cleanDrawable();
			}
			mShowViewHandler = null;
		}

		if (mSwitchView != null) {
			for (int i = 0; i < mSwitchView.length; i++) {
				if (mSwitchView[i] != null) {
					mSwitchView[i].cleanDrawable();
				}
			}
			mSwitchView = null;
		}

		mSwitchClickRect = null;
		
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		mContext = context;
		mIsRemove = true;
		if (mShowViewHandler != null) {
			SwitchBean mSwitchBean = mShowViewHandler.getSwitchBean();
			if (mSwitchBean != null) {
				mSwitchBean.cleanDrawable();
			}
			mShowViewHandler = null;
		}

		if (mSwitchView != null) {
			for (int i = 0; i < mSwitchView.length; i++) {
				if (mSwitchView[i] != null) {
					mSwitchView[i].cleanDrawable();
				}
			}
		}

		mSwitchView = null;
	}
	/**
	 * Starts the service once for each shown slot, in slot order, with isInit set; this relies on
	 * getSwitchShowNums() not exceeding the length of getSwitchIds().
	 */
	private void notifyService() {
		int [] switchIds = mShowViewHandler.getSwitchIds();
		int showNums = mShowViewHandler.getSwitchShowNums();
		for (int i = 0; i < showNums; i++) {
			Intent notifyServiceIntent = new Intent(
					"com.welrelix.tools.finalswitch.SwitchService");
			Bundle bundle = new Bundle();
			bundle.putInt("switchId", switchIds[i]);
			bundle.putBoolean("isInit", true);
			notifyServiceIntent.putExtras(bundle);
			mContext.startService(notifyServiceIntent);
		}
	}
	
	
	/**
	 * Pushes the on/off views for one switch to every widget of this provider: wifi, network,
	 * ringer and vibration; any other id only re-sends the current views.
	 */
	private void setChange(int switchId,int status){
 
		// Builds the views on demand when this instance has not run onUpdate, which also rewires
		// all click intents.
		if(mRootView==null){
			mRootView = initViews(mContext.getApplicationContext());
		}
		if (switchId == SwitchBean.WIFI) {
			if (status == 0) {
				mRootView.setViewVisibility(R.id.wifi_off, View.VISIBLE);
				mRootView.setViewVisibility(R.id.wifi_on, View.GONE);
			} else {

				mRootView.setViewVisibility(R.id.wifi_on, View.VISIBLE);
				mRootView.setViewVisibility(R.id.wifi_off, View.GONE);
			}

		} else if (switchId == SwitchBean.GPRS) {
			if (status == 0) {
				mRootView.setViewVisibility(R.id.network_off, View.VISIBLE);
				mRootView.setViewVisibility(R.id.network_on, View.GONE);

			} else {
				mRootView.setViewVisibility(R.id.network_on, View.VISIBLE);
				mRootView.setViewVisibility(R.id.network_off, View.GONE);
			}
			
		} else if (switchId == SwitchBean.RINGER) {
			// For the ringer the mapping is reversed: status 0 shows ringer_on, while for wifi,
			// network and vibration 0 shows the off view.
			if (status == 0) {
				mRootView.setViewVisibility(R.id.ringer_on, View.VISIBLE);
				mRootView.setViewVisibility(R.id.ringer_off, View.GONE);

			} else {
				mRootView.setViewVisibility(R.id.ringer_off, View.VISIBLE);
				mRootView.setViewVisibility(R.id.ringer_on, View.GONE);
			}
			
		}else if (switchId == SwitchBean.VIBRATE) {
			if (status == 0) {
				mRootView.setViewVisibility(R.id.vibration_off, View.VISIBLE);
				mRootView.setViewVisibility(R.id.vibration_on, View.GONE);
				
			} else {
				mRootView.setViewVisibility(R.id.vibration_on, View.VISIBLE); 
				mRootView.setViewVisibility(R.id.vibration_off, View.GONE);
			}
			
		}
		
		// Updating by ComponentName sends the same views to every instance of this provider; a
		// RuntimeException from the update is printed so the receiver does not crash.
		try {
			AppWidgetManager appwidgetMgr = AppWidgetManager
					.getInstance(mContext.getApplicationContext());

			appwidgetMgr.updateAppWidget(new ComponentName(mContext,
					Appwidget41WhiteProvider.class), mRootView);
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
	
	}
	
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive dispatches the standard widget actions to onUpdate, onDeleted and the
		// other callbacks first; the four custom actions are handled after it, and a missing
		// STATUS extra counts as 0.
		super.onReceive(context, intent);
		
		mContext = context;
		
		if(!mIsRemove){
			if (mShowViewHandler == null) {
				mShowViewHandler = new ShowViewHandler(mContext, mIsTablet, WIDGET_THEME_ID);
			}
			String action = intent.getAction();
			if(action.equals("gowidget_switch_wifi_change")){
				setChange(SwitchBean.WIFI, intent.getIntExtra("STATUS", 0));
			}else if(action.equals("gowidget_switch_gprs_change")){
				SwitchBean.SwitchAndDrawale switchAndDrawale = mShowViewHandler.getSwitchCollection(SwitchBean.GPRS);
				 if(switchAndDrawale!=null){
					 int switchPics = switchAndDrawale.mDrawables.length;
					 if( intent.getIntExtra("STATUS", 0)<switchPics){
						 Drawable drawable = switchAndDrawale.mDrawables[intent.getIntExtra("STATUS", 0)];
					 }
				 }
				setChange(SwitchBean.GPRS, intent.getIntExtra("STATUS", 0));
			}else if(action.equals("gowidget_switch_ringer_change")){
				setChange(SwitchBean.RINGER, intent.getIntExtra("STATUS", 0));
			}else if(action.equals("gowidget_switch_vibrate_change")){
				setChange(SwitchBean.VIBRATE, intent.getIntExtra("STATUS", 0));
			}
		}
	}

	/**
	 * Returns 0 when removed or on an error, 1 when the existing rows were loaded into the
	 * handler, and 2 when the rows were rewritten from the handler's ids.
	 */
	public class SwitchDBTask extends AsyncTask<Integer, Void, Integer> {

		private final ContentResolver mContentResolver;

		/**
		 * Starts at 0 for each task instance and counts inserted rows; onPostExecute compares it
		 * with the number of ids to tell whether all inserts ran.
		 */
		private volatile int insertNum;

		public SwitchDBTask(ContentResolver cr) {
			mContentResolver = cr;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			
			if(mIsRemove){
				return 0;
			}
			
			try {

				int actionType = params[0];
				
				if (actionType == Appwidget41WhiteProvider.ACTION_QUERY_DB) {
					mContentResolver.delete(SwitchProvider.TABLE_URI,
							"widget_id=" + mWidgetId, null);
				}
				Cursor query = mContentResolver.query(SwitchProvider.TABLE_URI, null, 
						"widget_id=" + mWidgetId, null, null);
                
				// Exactly ShowViewHandler.ALL_SIDE_NUM rows are expected; a new widget has 0 rows,
				// so it takes this branch, writes one row per id and returns 2.
				if (query == null ||  query.getCount() != ShowViewHandler.ALL_SIDE_NUM) {
					if (query != null) {
						query.close();
					}
					// Deleting first means a partial or stale set of rows cannot leave two rows
					// for the same side.
					mContentResolver.delete(SwitchProvider.TABLE_URI, "widget_id="+ mWidgetId, null);
					
					int switchNum[] = mShowViewHandler.getSwitchIds();
					ContentValues values = new ContentValues();
					while(insertNum < switchNum.length) {
						values.clear();
						values.put("widget_id", mWidgetId);
						// switch_side is 1-based, so the first id is stored for side 1, matching
						// getSwitchId(1) and setSwitchId.
						values.put("switch_side", insertNum + 1);
						values.put("switch_id",
								switchNum[insertNum]);
						insertNum++;
						mContentResolver.insert(SwitchProvider.TABLE_URI,
								values);
					}

					return 2;
				}

				try {
					int columnIndex;
					query.moveToFirst();
					
					// Clearing first means sides that have no row do not keep ids from an earlier
					// load.
					mShowViewHandler.clearSwitchId();
					while (!query.isAfterLast()) {  
						columnIndex = query.getColumnIndex("switch_side");
						int switchSide = query.getInt(columnIndex);
						columnIndex = query.getColumnIndex("switch_id");
						int switchId = query.getInt(columnIndex);
						mShowViewHandler.setSwitchId(switchSide, switchId);
						query.moveToNext();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					query.close();
				}
				// Reached even when the row loop threw, because that exception is caught above, so
				// a partly loaded handler still reports 1.
				return 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (!mIsRemove) {
				
				if (result == 1) {
					// Unregistering first keeps the same observer from being registered twice when
					// the task runs again.
					mContext.getContentResolver().unregisterContentObserver(mSwitchObserver);
					mContext.getContentResolver().registerContentObserver(
							SwitchProvider.TABLE_URI, false,
							mSwitchObserver);
					
					int showSwitchNums = mShowViewHandler.getSwitchShowNums();
					int side = 0;
					// With showSwitchNums 4, slots 0 to 3 become visible and slots 4 and 5 are
					// hidden.
					for (side = 0; side < showSwitchNums; side++) {
						mRootView.setViewVisibility(mSwitchClickRect[side], View.VISIBLE); 
					}
					
					for (side = showSwitchNums; side < 6; side++) {
						mRootView.setViewVisibility(mSwitchClickRect[side], View.GONE);
					}
					
					// Sends mRootView, including the slot visibility set above, to every widget of
					// this provider.
					setChange(0, 0);
					notifyService();
					
				} else if (result == 2) {
					// Registration and service notification happen only when every id was
					// inserted.
					if (insertNum == mShowViewHandler.getSwitchIds().length) {
						mContext.getContentResolver().unregisterContentObserver(mSwitchObserver);
						mContext.getContentResolver()
								.registerContentObserver(
										SwitchProvider.TABLE_URI, false,
										mSwitchObserver);
						notifyService();
					}

				}
			}
			

		}

	}
	
	/**
	 * Registered on TABLE_URI without descendants, and delivered on mHandler.
	 */
	private class SwitchObserver extends ContentObserver { 

		public SwitchObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (!mIsRemove) {
				// Removing the pending message before sending merges a burst of changes into one
				// task run, 5 ms after the last change.
				mHandler.removeMessages(ACTION_QUERY_DB);
				mHandler.sendEmptyMessageDelayed(ACTION_QUERY_DB, 5);
			}
		}
	}
}
