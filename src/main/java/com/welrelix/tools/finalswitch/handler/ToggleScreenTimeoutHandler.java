/*
 * Steps the system screen-off timeout through six preset values and broadcasts which preset is
 * current. The constructor registers a ContentObserver on the timeout setting. Every change posts
 * an empty message to mHandler, whose handleMessage calls sendBroacast to re-read the setting and
 * broadcast its index. Each public method refreshes mIndex through updateTimeOut before using it,
 * so the field only caches the last reading.
 */
package com.welrelix.tools.finalswitch.handler;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

/**
 * <br>Функция: Обработка переключения времени экрана
 * <br>Класс пояснение: Обработка переключения времени экрана
 */
public class ToggleScreenTimeoutHandler {

	private ToggleScreenObserver mObserver;

	private Context mContext;

	private Handler mHandler;

	private String mTimeout;

	private int mIndex;

	private ContentResolver mResolver;

	/**
	 * Timeouts in milliseconds, where position i is the bucket index that updateTimeOut assigns.
	 * setTimeout writes the entry one past the current bucket.
	 */
	private final int[] mTimePiont = new int[] { 15000, 30000, 60000, 300000,
			600000, -1 };

	public ToggleScreenTimeoutHandler(Context context) {
		this.mContext = context;

		initHandler();

		mResolver = context.getContentResolver();
		mTimeout = Settings.System.SCREEN_OFF_TIMEOUT;
		mObserver = new ToggleScreenObserver(mHandler);
		Uri uri = Settings.System
				.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT);
		context.getContentResolver().registerContentObserver(uri, true,
				mObserver);
	}

	private void initHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				sendBroacast();
			}

		};
	}

	public void setTimeout() {
		// Steps from the stored timeout's index, e.g. 2 (60000) to 3 (300000), and from 5 back
		// to 0.
		updateTimeOut();
		if (mIndex >= 5) {
			mIndex = 0;
		} else {
			mIndex++;
		}
		Settings.System.putInt(mResolver, mTimeout, mTimePiont[mIndex]);
	}

	private void updateTimeOut() {
		try {
			// Example: a stored 120000 lies in (60000, 300000] and gives index 3. Zero and
			// negatives other than -1 match no branch, and a missing setting only prints the
			// trace, so both leave mIndex at its previous value.
			int time = Settings.System.getInt(mResolver, mTimeout);
			if (time <= 15000 && time > 0) {
				mIndex = 0;
			} else if (time > 15000 && time <= 30000) {
				mIndex = 1;
			} else if (time > 30000 && time <= 60000) {
				mIndex = 2;
			} else if (time > 60000 && time <= 300000) {
				mIndex = 3;
			} else if (time > 300000) {
				mIndex = 4;
			} else if (time == -1) {
				mIndex = 5;
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Получить состояние времени экрана
	 */
	public int getTimeOutStatus() {
		updateTimeOut();
		return mIndex;
	}

	/**
	 * Отправка широковещательных интента состояния
	 * 
	 */
	public void sendBroacast() {
		Intent intent = new Intent("gowidget_switch_timeout_change");
		updateTimeOut();
		intent.putExtra("STATUS", mIndex);
		mContext.sendBroadcast(intent);
	}

	public void delete() {
		mResolver.unregisterContentObserver(mObserver);
	}

	// 亮屏保持时间变化的监听
	private class ToggleScreenObserver extends ContentObserver {

		private final Handler handler;

		public ToggleScreenObserver(Handler handler) {
			super(handler);
			this.handler = handler;
		}

		@Override
		public void onChange(boolean selfChange) {
			// Changes written by setTimeout also notify this observer, so each toggle ends in a
			// broadcast.
			handler.sendEmptyMessage(0);
		}
	}
}
