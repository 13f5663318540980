/*
 * Drives a home-screen widget of six switch cells plus a more button, each of whose clicks starts
 * the switch service with that cell's switch id. onUpdate builds the RemoteViews, a Handler and a
 * content observer, then runs SwitchDBTask, which loads each side's switch id for the current
 * widget id from the switch table, or rewrites the table from the handler's ids when the row count
 * is off. On success the task registers the observer on the table and asks the service to init
 * each shown switch; table changes are debounced through the handler and rerun the task. Status
 * broadcasts reach onReceive and flip on/off views via setChange. onDisabled and onDeleted set
 * mIsRemove, which the observer, the task and onReceive check before doing work.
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

/**
 * SwitchObserver, the Handler and SwitchDBTask are inner classes, so they read the fields of the
 * provider object that created them, such as mIsRemove, mWidgetId, mShowViewHandler and mRootView.
 */
public class Appwidget41BlackProvider extends AppWidgetProvider {

    private boolean mIsTablet = false;
    /**
     * Static, so one observer outlives the receiver object that made it, yet it still reads the
     * fields of that creating object.
     */
    private static SwitchObserver mSwitchObserver;
    private Context mContext;
    private Handler mHandler;
    /**
     * Widget id whose rows SwitchDBTask reads and writes; volatile because doInBackground reads it
     * on a worker thread after onUpdate sets it.
     */
    private volatile int mWidgetId;
    /**
     * Only ever set to true; once set, onChange schedules nothing, doInBackground returns 0
     * without touching the table, and onPostExecute and onReceive skip their work.
     */
    private boolean mIsRemove = false;// 删除widget标志位
    /**
     * Used both as the message code the observer debounces on and as the task argument that makes
     * doInBackground delete this widget's rows before querying.
     */
    private static final int ACTION_QUERY_DB = 1;
    private boolean isStart = false;// widget是否被启动
    private static final int WIDGET_THEME_ID = 0;// widget皮肤id
    /**
     * Cell view ids in slot order; initViews fills it and onPostExecute shows or hides index i for
     * slot i+1.
     */
    private int[] mSwitchClickRect = new int[6];// 所有开关布局区域
    private RemoteViews mRootView;
    private RelativeLayout mMore;
    private static boolean isTiped = false;

    private BatteryViewNew[] mSwitchView = new BatteryViewNew[6];
    private ShowViewHandler mShowViewHandler;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        mContext = context;
        // Unlike the per-cell intents in initViews, this start carries no switchId, only
        // isAllSwitchUpdate set to true.
        Intent intent2=new Intent("com.welrelix.tools.finalswitch.SwitchService");
        Bundle all=new Bundle();
        all.putBoolean("isAllSwitchUpdate", true);
        intent2.putExtras(all);
        mContext.startService(intent2);
    }

    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        mContext = context;
        isStart = true;
        // Must exist before initViews, which asks it for every cell's switch id.
        if (mShowViewHandler == null) {
            mShowViewHandler = new ShowViewHandler(mContext, mIsTablet,
                    WIDGET_THEME_ID);//开关处理对象

        }

        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            // Each pass rebuilds the views and replaces mHandler and mSwitchObserver, so only the
            // last pass's handler and observer are kept. The observer is shared by every receiver
            // instance, so the one onDisabled gets is the one registered.
            mWidgetId = appWidgetId;
            // initViews also replaces mRootView, so later setChange calls edit the views built for
            // the last id.
            RemoteViews views = initViews(context.getApplicationContext());//初始化开关控制布局
            initHandle();
            // The old observer is unregistered before being replaced; the new one is not
            // registered here, only once SwitchDBTask succeeds.
            if (mSwitchObserver != null) {
                context.getContentResolver().unregisterContentObserver(mSwitchObserver);
            }
            mSwitchObserver = new SwitchObserver(mHandler);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        // One task for all ids, run after the loop, so it works on the final mWidgetId; argument 0
        // is not ACTION_QUERY_DB, so existing rows are read without being deleted first.
        new SwitchDBTask(mContext.getContentResolver())
                .execute(0);
    }

    private RemoteViews initViews(Context context) {//初始化仅控制布局
        mRootView = new RemoteViews(context.getPackageName(), R.layout.new_widget_new_black);

        // Index i here matches getSwitchId(i + 1) below.
        int[] clickRect = {R.id.first, R.id.second, R.id.third, R.id.fourth,
                R.id.fifth, R.id.sixth};

        final int N = clickRect.length;
        for (int i = 0; i < N; i++) {
            mSwitchClickRect[i] = clickRect[i];
        }

        // Switch ids are read from the handler when the views are built; ids that SwitchDBTask
        // loads later reach these intents only when initViews runs again.
        Intent intentSwitch1 = new Intent("com.welrelix.tools.finalswitch.SwitchService");
        int switchId1 = mShowViewHandler.getSwitchId(1);
        Bundle bundle1 = new Bundle();
        bundle1.putInt("switchId", switchId1);
        intentSwitch1.putExtras(bundle1);
        PendingIntent pendingIntent1 = PendingIntent.getService(
                context, 0, intentSwitch1, 11);
        mRootView.setOnClickPendingIntent(R.id.first, pendingIntent1);

        Intent intentSwitch2 = new Intent("com.welrelix.tools.finalswitch.SwitchService");
        int switchId2 = mShowViewHandler.getSwitchId(2);
        Bundle bundle2 = new Bundle();
        bundle2.putInt("switchId", switchId2);
        intentSwitch2.putExtras(bundle2);
        PendingIntent pendingIntent2 = PendingIntent.getService(
                context, 0, intentSwitch2, 12);
        mRootView.setOnClickPendingIntent(R.id.second, pendingIntent2);

        Intent intentSwitch3 = new Intent("com.welrelix.tools.finalswitch.SwitchService");
        int switchId3 = mShowViewHandler.getSwitchId(3);
        Bundle bundle3 = new Bundle();
        bundle3.putInt("switchId", switchId3);
        intentSwitch3.putExtras(bundle3);
        PendingIntent pendingIntent3 = PendingIntent.getService(
                context, 0, intentSwitch3, 13);
        mRootView.setOnClickPendingIntent(R.id.third, pendingIntent3);

        Intent intentSwitch4 = new Intent("com.welrelix.tools.finalswitch.SwitchService");
        int switchId4 = mShowViewHandler.getSwitchId(4);
        Bundle bundle4 = new Bundle();
        bundle4.putInt("switchId", switchId4);
        intentSwitch4.putExtras(bundle4);
        PendingIntent pendingIntent4 = PendingIntent.getService(
                context, 0, intentSwitch4, 14);
        mRootView.setOnClickPendingIntent(R.id.fourth, pendingIntent4);

        Intent intentSwitch5 = new Intent("com.welrelix.tools.finalswitch.SwitchService");
        int switchId5 = mShowViewHandler.getSwitchId(5);
        Bundle bundle5 = new Bundle();
        bundle5.putInt("switchId", switchId5);
        // Only the fifth cell and the more button also carry the widget theme id.
        bundle5.putInt("widgetThemeId", WIDGET_THEME_ID);
        intentSwitch5.putExtras(bundle5);
        PendingIntent pendingIntent5 = PendingIntent.getService(
                context, 0, intentSwitch5, 15);
        mRootView.setOnClickPendingIntent(R.id.fifth, pendingIntent5);

        Intent intentSwitch6 = new Intent("com.welrelix.tools.finalswitch.SwitchService");
        int switchId6 = mShowViewHandler.getSwitchId(6);
        Bundle bundle6 = new Bundle();
        bundle6.putInt("switchId", switchId6);
        intentSwitch6.putExtras(bundle6);
        PendingIntent pendingIntent6 = PendingIntent.getService(
                context, 0, intentSwitch6, 16);
        mRootView.setOnClickPendingIntent(R.id.sixth, pendingIntent6);

        // The more button sends switchId 0 with the full switch id array; putExtras merges the
        // bundle into extras that already hold switchIds, so both arrive.
        Intent intentMore = new Intent("com.welrelix.tools.finalswitch.SwitchService");
        Bundle bundle = new Bundle();
        bundle.putInt("switchId", 0);
        bundle.putInt("widgetThemeId", WIDGET_THEME_ID);
        int[] switchIds = mShowViewHandler.getSwitchIds();
        intentMore.putExtra("switchIds", switchIds);
        intentMore.putExtras(bundle);
        // FLAG_CANCEL_CURRENT drops any matching pending intent first, so the service gets this
        // build's switchIds rather than an earlier one's.
        PendingIntent pendingIntent = PendingIntent.getService(
                context, 0, intentMore, PendingIntent.FLAG_CANCEL_CURRENT);
        mRootView.setOnClickPendingIntent(R.id.more, pendingIntent);
        return mRootView;
    }

    private void initHandle() {
        // Uses the calling thread's looper; every message, whatever its code, starts a fresh task
        // with argument 0.
        this.mHandler = new Handler() {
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
        // Runs when the last instance goes; besides what onDeleted does, it unregisters the static
        // observer and drops the handler and slot ids.
        mIsRemove = true;
        mHandler = null;
        if(mSwitchObserver!=null){
            mContext.getContentResolver().unregisterContentObserver(mSwitchObserver);
        }
        mSwitchObserver = null;
        if (mShowViewHandler != null) {
            SwitchBean switchCollection = mShowViewHandler
                    .getSwitchBean();
            if (switchCollection != null) {
                switchCollection.cleanDrawable();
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
        // Marks this receiver object as removed even when other instances remain.
        mIsRemove = true;
        if (mShowViewHandler != null) {
            SwitchBean switchCollection = mShowViewHandler
                    .getSwitchBean();
            if (switchCollection != null) {
                switchCollection.cleanDrawable();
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
     * Delivers onChange on the handler passed in, which is this provider's mHandler.
     */
    private class SwitchObserver extends ContentObserver {

        public SwitchObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (!mIsRemove) {
                // Removing before sending debounces: changes arriving less than 5 ms apart leave
                // one pending message and so one query task.
                mHandler.removeMessages(ACTION_QUERY_DB);
                mHandler.sendEmptyMessageDelayed(ACTION_QUERY_DB, 5);
            }

        }

    }

    private void notifyService() {
        // Only the first getSwitchShowNums() ids get an intent, each marked isInit; with four
        // shown out of six, slots 1 to 4 are sent.
        int[] temp = mShowViewHandler.getSwitchIds();
        int len = mShowViewHandler.getSwitchShowNums();
        for (int i = 0; i < len; i++) {
            Intent intent = new Intent("com.welrelix.tools.finalswitch.SwitchService");
            Bundle bundle = new Bundle();
            bundle.putInt("switchId", temp[i]);
            bundle.putBoolean("isInit", true);
            intent.putExtras(bundle);
            mContext.startService(intent);
        }
    }

    /**
     * Wifi, network, ringer and vibration flip their views, matching onReceive. Any other switch
     * only re-pushes the views. Any nonzero status counts as on. For ringer the mapping is
     * reversed: status 0 shows ringer_on.
     */
    private void setChange(int switchId, int status) {
        // A receiver object that has not run onUpdate has no views, so they are rebuilt from the
        // handler's current ids before the status is applied.
        if (mRootView == null) {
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
            if (status == 0) {
                mRootView.setViewVisibility(R.id.ringer_on, View.VISIBLE);
                mRootView.setViewVisibility(R.id.ringer_off, View.GONE);
            } else {
                mRootView.setViewVisibility(R.id.ringer_off, View.VISIBLE);
                mRootView.setViewVisibility(R.id.ringer_on, View.GONE);
            }
        } else if (switchId == SwitchBean.VIBRATE) {
            if (status == 0) {
                mRootView.setViewVisibility(R.id.vibration_off, View.VISIBLE);
                mRootView.setViewVisibility(R.id.vibration_on, View.GONE);
            } else {
                mRootView.setViewVisibility(R.id.vibration_on, View.VISIBLE);
                mRootView.setViewVisibility(R.id.vibration_off, View.GONE);
            }
        }

        try {
            // Updating by ComponentName pushes these views to every instance of this provider, not
            // only mWidgetId; a runtime failure is logged and this change is dropped.
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(mContext.getApplicationContext());
            ComponentName widgetComponent = new ComponentName(mContext, Appwidget41BlackProvider.class);
            widgetManager.updateAppWidget(widgetComponent, mRootView);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts to onUpdate, onEnabled, onDeleted or
        // onDisabled first, so mIsRemove may already be set when checked below.
        super.onReceive(context, intent);
        mContext = context;
        if (!mIsRemove) {
            if (mShowViewHandler == null) {
                mShowViewHandler = new ShowViewHandler(mContext, mIsTablet,
                        WIDGET_THEME_ID);// 开关处理对象
            }
            String action = intent.getAction();
            if (action.equals("gowidget_switch_wifi_change")) {// wifi
                // A missing STATUS extra counts as 0.
                setChange(SwitchBean.WIFI, intent.getIntExtra("STATUS", 0));
            } else if (action.equals("gowidget_switch_gprs_change")) {// 网络
                SwitchBean.SwitchAndDrawale collection = mShowViewHandler
                        .getSwitchCollection(SwitchBean.GPRS);
                Drawable d = null;
                if (collection != null) {
                    int gLen = collection.mDrawables.length;
                    if (intent.getIntExtra("STATUS", 0) < gLen) {
                        d = collection.mDrawables[intent.getIntExtra("STATUS",
                                0)];
                    }
                }
                setChange(SwitchBean.GPRS, intent.getIntExtra("STATUS", 0));
            } else if (action.equals("gowidget_switch_ringer_change")) {// 铃声
                setChange(SwitchBean.RINGER, intent.getIntExtra("STATUS", 0));
            } else if (action.equals("gowidget_switch_vibrate_change")) {// 震动
                setChange(SwitchBean.VIBRATE, intent.getIntExtra("STATUS", 0));
            }
        }
    }

    /**
     * Result 1 means ids were loaded from rows, 2 means the rows were rewritten from the handler's
     * ids, 0 means removed or failed.
     */
    public class SwitchDBTask extends AsyncTask<Integer, Void, Integer> {

        private final ContentResolver mContentResolver;
        /**
         * Starts at 0 for each task; onPostExecute acts on result 2 only when it equals the
         * current number of switch ids.
         */
        private volatile int insertNum;

        public SwitchDBTask(ContentResolver cr) {
            mContentResolver = cr;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Checked when the task runs, so a removal after the task was queued still stops it.
            if (mIsRemove) {
                return 0;
            } else {
                try {
                    Integer action = params[0];
                    // ACTION_QUERY_DB clears this widget's rows, so the query below sees none of
                    // them.
                    if (action == ACTION_QUERY_DB) {
                        mContentResolver.delete(SwitchProvider.TABLE_URI,
                                "widget_id" + "=" + mWidgetId, null);
                    }
                    // The int id is inlined into the selection, e.g. widget_id=42, so no selection
                    // args are used.
                    Cursor cursor = mContentResolver.query(
                            SwitchProvider.TABLE_URI,
                            null,
                            "widget_id" + "=" + mWidgetId,
                            null,
                            null);
                    // Rows are used only when there is exactly one per side; any other count or a
                    // null cursor falls to the rewrite branch.
                    if (cursor != null && cursor.getCount() == ShowViewHandler.ALL_SIDE_NUM) {
                        try {
                            cursor.moveToFirst();
                            // Cleared first so ids come only from these rows, not from an earlier
                            // load.
                            mShowViewHandler.clearSwitchId();
                            while (!cursor.isAfterLast()) {
                                int index = cursor.getColumnIndex("switch_side");
                                int switchSide = cursor.getInt(index);
                                int index2 = cursor.getColumnIndex("switch_id");
                                int switchId = cursor.getInt(index2);
                                mShowViewHandler.setSwitchId(switchSide,
                                        switchId);
                                cursor.moveToNext();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            cursor.close();
                        }
                        // Returned even if reading a row threw, since that is caught inside; ids
                        // set before the failure stay set.
                        return 1;
                    } else {
                        if (cursor != null) {
                            cursor.close();
                        }
                        // Deleting first keeps old rows from mixing with new ones; with six ids
                        // this writes sides 1 to 6 holding switchIds[0] to switchIds[5].
                        mContentResolver.delete(SwitchProvider.TABLE_URI,
                                "widget_id" + "=" + mWidgetId, null);
                        int[] switchIds = mShowViewHandler.getSwitchIds();
                        ContentValues values = new ContentValues();
                        final int N = switchIds.length;
                        while (insertNum < N) {
                            values.clear();
                            values.put("widget_id", mWidgetId);
                            values.put("switch_side", insertNum + 1);
                            values.put("switch_id", switchIds[insertNum]);
                            insertNum++;
                            mContentResolver
                                    .insert(SwitchProvider.TABLE_URI,values);
                        }
                        return 2;
                    }
                } catch (Exception e) {
                    // A failed insert partway lands here too, so onPostExecute does nothing and
                    // the new observer stays unregistered.
                    e.printStackTrace();
                    return 0;
                }

            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Runs on the main thread, so views and observer registration are handled there.
            if (!mIsRemove) {
                if (result == 1) {
                    // Unregistering first avoids a double registration when several tasks succeed;
                    // notifyForDescendants is false, so only changes reported on TABLE_URI itself
                    // arrive.
                    mContext.getContentResolver().unregisterContentObserver(mSwitchObserver);
                    mContext.getContentResolver().registerContentObserver(SwitchProvider.TABLE_URI, false, mSwitchObserver);
                    // With size 4, slots 1 to 4 become VISIBLE and slots 5 and 6 GONE.
                    int size = mShowViewHandler.getSwitchShowNums();
                    for (int i = 0; i < size; i++) {
                        mRootView.setViewVisibility(mSwitchClickRect[i],
                                View.VISIBLE);
                    }
                    for (int i = size; i < 6; i++) {
                        mRootView.setViewVisibility(mSwitchClickRect[i],
                                View.GONE);
                    }
                    // Called to push mRootView, with the new cell visibility, to all instances.
                    setChange(0, 0);
                    notifyService();
                } else if (result == 2) {
                    // Registers and notifies only when every id got a row; views are not pushed on
                    // this path, so cell visibility stays as last set.
                    if (insertNum == mShowViewHandler.getSwitchIds().length) {
                        mContext.getContentResolver().unregisterContentObserver(mSwitchObserver);
                        mContext.getContentResolver().registerContentObserver(SwitchProvider.TABLE_URI, false, mSwitchObserver);
                        notifyService();
                    }
                }
            }

        }
    }
}
