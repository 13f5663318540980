/*
 * The constructor resolves, by reflection and lookup by name, the mount service proxy and the
 * Method handles that later calls invoke on it. Each failed step prints its exception and leaves
 * its field null, so later steps are skipped rather than ending construction. Only when the proxy
 * is obtained are the handles collected and a media-event receiver registered. On every storage
 * event that receiver pushes sd-volume and mass-storage status intents. Other methods start an
 * activity for mounting, or another package's activity or its store listing, and delete
 * unregisters the receiver.
 */
package com.welrelix.tools.finalswitch.handler;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.welrelix.tools.finalswitch.R;
import com.welrelix.tools.finalswitch.framework.GlobalUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/***
 * Controls SD card mounting and USB mass storage through the hidden mount service,
 * which is reached by reflection, and broadcasts state changes to the widget.
 */
public class StorageManager{
	
	/**
	 * Message code for mHandler, whose handler responds by calling sendVolumeBroadcast.
	 */
	private static final int AM_MOUNT_SD = 0;
	private static final String TAG = "StorageManager";
	
	/**
	 * These reflected classes and the method handles below stay null when their lookup fails.
	 */
	private Class IMountService = null;
	private Class ServiceManager = null;
	/**
	 * Proxy returned by Stub.asInterface; it is the target of every reflective invocation.
	 */
	private Object mMountService = null;
	
	/**
	 * Read once when the instance is created and passed as the volume path to mountVolume and
	 * unmountVolume.
	 */
	String extStoragePath = Environment.getExternalStorageDirectory().toString();
		
	Method getService = null;
	Class IMountService_Stub = null;
	Method asInterface = null;
	Object service = null;
	Method registerListener = null;
	Method unregisterListener = null;
	Method isUsbMassStorageConnected = null;
	Method unmountVolume = null;
	Method mountVolume = null;
	Method getVolumeState = null;
	
	Class IMountServiceListener = null;
	Class IMountServiceListener_Stub = null;
	
	Method isUsbMassStorageEnabled = null;
	Method setUsbMassStorageEnabled = null;
	
	IBroadcastReceriver mRecerver;
	Context mContext;
	
	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * this object. The receiver clears pending AM_MOUNT_SD messages from its queue.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case AM_MOUNT_SD:
					sendVolumeBroadcast();
					break;
			}
		}
	};
	
	public StorageManager(Context mctx) throws RemoteException, SecurityException, NoSuchMethodException  {
		mContext = mctx;
		
		       // Each class lookup has its own try, so one missing class does not stop the others
		       // from resolving.
		       try {
					IMountService = Class.forName("android.os.storage.IMountService");
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				}
		
				try {
					ServiceManager = Class.forName("android.os.ServiceManager");
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				}
				
				try {
					IMountServiceListener = Class.forName("android.os.storage.IMountServiceListener");
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				}
				
				Class[] array = new Class[]{String.class};
				if(ServiceManager != null) {
					try {
						getService = ServiceManager.getMethod("getService", array);
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}
				}
		
				Class ssc[];
				int length;
				
				// Finds the nested Stub among the public member classes, because its static
				// asInterface turns the raw binder into a callable proxy.
				if(IMountService != null) {
					ssc = IMountService.getClasses();
					length = ssc.length;
					String stubName = new String();
					for(int i=0;i<length;i++) {
						stubName = ssc[i].getName();
						
						if(stubName.equals("android.os.storage.IMountService$Stub") 
								|| stubName == "android.os.storage.IMountService$Stub") {
							IMountService_Stub = ssc[i];
							break;
						}
					}
				}
				
				if(IMountServiceListener != null) {
					ssc = IMountServiceListener.getClasses();
					 length = ssc.length;
					String stubName = new String();
					for(int i=0;i<length;i++) {
						stubName = ssc[i].getName();  
							
						if(stubName.equals("android.os.storage.IMountServiceListener$Stub") 
								|| stubName == "android.os.storage.IMountServiceListener$Stub") {
							IMountServiceListener_Stub = ssc[i];
							break;
						}
					}
				}
				
				// Look up the "mount" system service binder
				Object[] paraList;
				paraList = new Object[]{"mount"};
				// getService is static, so it is invoked with a null receiver, and its result is
				// the raw binder.
				if(getService != null) {
					try {
						service = getService.invoke(null, paraList);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
				
				Method []methods;
				if(IMountService_Stub != null) {
					methods = IMountService_Stub.getMethods();
					length = methods.length;
					for(int i=0;i<length;i++) {
						String name = methods[i].getName();
						if(name.equals("asInterface")) {
							asInterface = methods[i];
							break;
						}
					}
				}
				
				// asInterface is static too. service is still null here if getService was missing
				// or failed.
				if(asInterface != null) {
					try {
						mMountService = asInterface.invoke(null, service);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
				
				// The name loop has no break, so for an overloaded name the last match from
				// getMethods wins. Every handle in this loop is set only inside this block, so a
				// non-null handle means mMountService is non-null.
				if(mMountService != null) {
					if(IMountService != null) {
						methods = IMountService.getMethods();
						int amout = methods.length;
						for(int i=0;i<amout;i++) {
							String name = methods[i].getName();
							if(name.equals("setUsbMassStorageEnabled")) {
								setUsbMassStorageEnabled = methods[i];
							}
							if(name.equals("isUsbMassStorageEnabled")) {
								isUsbMassStorageEnabled = methods[i];
							}
							if(name.equals("isUsbMassStorageConnected")) {
								isUsbMassStorageConnected = methods[i];
							}
							if(name.equals("registerListener")) {
								registerListener = methods[i];
							}
							if(name.equals("unmountVolume")) {
								unmountVolume = methods[i];
							}
							if(name.equals("mountVolume")) {
								mountVolume = methods[i];
							}
							if(name.equals("getVolumeState")) {
								getVolumeState = methods[i];
							}
						}
					}
					// The receiver is registered only when the proxy exists, which is why delete
					// tests mRecerver first.
					mRecerver = new IBroadcastReceriver();
					IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
					filter.addAction(Intent.ACTION_MEDIA_EJECT);
					filter.addAction(Intent.ACTION_MEDIA_SHARED);
					filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
					filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
					filter.addAction(Intent.ACTION_MEDIA_REMOVED);
					filter.addAction("android.intent.action.ACTION_MEDIA_UNMOUNTED");
					filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
					// Media broadcasts carry file: data URIs, and a filter with no data scheme
					// does not match intents that have data. Without this line none of these
					// actions would be delivered.
					filter.addDataScheme("file");
					mctx.registerReceiver(mRecerver, filter);
				}
	}
	
	/**
	 * Invokes the call with TRUE on the calling thread. On any exception it broadcasts the current
	 * mass-storage state instead, and with no handle it does nothing.
	 */
	public void enableUsbMassStorage() {
		try {
			Object paraList[] = new Object[1];
			paraList[0] = Boolean.TRUE;
			if(setUsbMassStorageEnabled != null) {
				setUsbMassStorageEnabled.invoke(mMountService, paraList);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			sendBroadcast();
		}
	}
	/**
	 * The disabling call runs on an AsyncTask background thread. Nothing happens when the handle
	 * is missing.
	 */
	public void disableUsbMassStorage() {
		if(setUsbMassStorageEnabled != null) {
			MassAsyncTask asyncTask = new MassAsyncTask(setUsbMassStorageEnabled,mMountService);
			asyncTask.execute();
			
		}
	}
	private void disableSDMount() {
		Object[] paraList;
		// The argument list has two entries up to HONEYCOMB_MR2 and three on later releases, and
		// every entry after the path is false.
		if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.HONEYCOMB_MR2) {
			paraList = new Object[]{extStoragePath,false};
		} else {
			paraList = new Object[]{extStoragePath,false,false};
		}
		try {
			unmountVolume.invoke(mMountService, paraList);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	private void enableSDMount() {
		Object[] paraList = new Object[]{extStoragePath};
		try {
			mountVolume.invoke(mMountService, paraList);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns false when the handle is missing or the invocation throws.
	 */
	public boolean isUsbMassStorageEnabled() {
		boolean isenable = false;
		if(isUsbMassStorageEnabled != null) {
			try {
				Boolean isenabled = ((Boolean)isUsbMassStorageEnabled.invoke(mMountService));
				isenable = isenabled;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return isenable;
	}
	
	/**
	 * Has the same false fallback as isUsbMassStorageEnabled and logs the outcome under the tag
	 * ouTest.
	 */
	public boolean isUsbMassStorageConnected() {
		boolean isconnected = false;
		if(isUsbMassStorageConnected != null) {
			try {
				Boolean isconnect = ((Boolean)isUsbMassStorageConnected.invoke(mMountService));
				Log.i("ouTest", "isConnected : " + isconnect);
				isconnected = isconnect;
			} catch (IllegalArgumentException e) {
				Log.i("ouTest", "IllegalArgumentException ");
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				Log.i("ouTest", "IllegalAccessException ");
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				Log.i("ouTest", "InvocationTargetException ");
				e.printStackTrace();
			}
		}
		return isconnected;
	}
	
	/**
	 * True while external storage is mounted or being checked. Any other state, such as shared or
	 * removed, gives false.
	 */
	public Boolean getetSDState() {
		Boolean isenable;
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_CHECKING)) {
			isenable = true;
		} else {
			isenable = false;
		}
		return isenable;
	}
	
	/**
	 * Mounts nothing itself; it starts DragVolumeActivity with the theme id under the key
	 * widgetThemeId. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is
	 * not an activity.
	 */
	public void setSDMountState(int themeId) {
		Intent intent = new Intent(mContext,DragVolumeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("widgetThemeId", themeId);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	public void setMassState() {
		doLockScreen(mContext);
	}
	
	/**
	 * When GlobalUtil.isFinalEmailExists reports true, it starts a named activity in another
	 * package and prints any failure. Otherwise it opens that package's store page, or shows a
	 * toast when no store activity resolves.
	 */
	public void doLockScreen(Context context) {
		if(GlobalUtil.isFinalEmailExists(context)) {
			try {
				Intent intent = new Intent();
				intent.setClassName("com.xiaomistudio.tools.finalmail", "com.xiaomistudio.tools.finalmail.activity.StartupPageActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if(hasMarket()) {
				goToAppMarket();
			} else {
				Toast.makeText(mContext, R.string.need_google_play, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * True when at least one activity in the store package resolves a market search URI built from
	 * this app's package name.
	 */
	private boolean hasMarket() {
		String marketUrl = "market://search?q="+mContext.getPackageName();
		Uri uri = Uri.parse(marketUrl);
		Intent marketIntent = new Intent(Intent.ACTION_VIEW,uri);
		marketIntent.setPackage("com.android.vending");
		marketIntent.addCategory(Intent.CATEGORY_DEFAULT);
		List<ResolveInfo>marketApps = mContext.getPackageManager().queryIntentActivities(marketIntent, 0);
		if(marketApps==null || marketApps.size() == 0) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * True only when startActivity returns without throwing; a missing activity gives false with
	 * nothing printed.
	 */
	private boolean goToAppMarket() {
		boolean isSucess=false;
		String FinalEmailUrl = "market://details?id=com.xiaomistudio.tools.finalmail";
		Uri uri = Uri.parse(FinalEmailUrl);
		try {
		    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    intent.setPackage("com.android.vending");
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    mContext.startActivity(intent);
		    isSucess = true;
		}
		catch (ActivityNotFoundException ex) {
		    isSucess=false;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return isSucess;
	}
	
	/**
	 * Call once: mRecerver is not cleared here, and unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is no longer registered.
	 */
	public void delete() {
		if(mRecerver != null) {
			mContext.unregisterReceiver(mRecerver);
		}
	}
	
	/**
	 * Below FROYO it sets the raw flag value 2 and adds no STATUS. Otherwise STATUS is 1 when mass
	 * storage is enabled, and 0 when it is disabled or cannot be queried.
	 */
	public void sendBroadcast() {
		Intent intents = new Intent("gowidget_switch_sd_mount_change");
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.FROYO) {
			intents.setFlags(2);
		} else {
			if(isUsbMassStorageEnabled()) {
				intents.putExtra("STATUS",1);
			}else {
				intents.putExtra("STATUS",0);
			}
		}
		mContext.sendBroadcast(intents);
	}

	/**
	 * STATUS is 2 below FROYO. Otherwise it is 1 when getetSDState is true and 0 when it is false.
	 */
	public void sendVolumeBroadcast() {
		Intent intents = new Intent("gowidget_switch_sd_volume_mount_change");
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.FROYO) {
			intents.putExtra("STATUS", 2);
		} else {
			if(getetSDState()) {
				intents.putExtra("STATUS",1);
			}else {
				intents.putExtra("STATUS",0);
			}
		}
		mContext.sendBroadcast(intents);
	}
	
	/**
	 * Each matching media event drops any queued AM_MOUNT_SD message, because the same sd-volume
	 * broadcast goes out at once, and then reports both states.
	 */
	class IBroadcastReceriver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			mHandler.removeMessages(AM_MOUNT_SD);
			sendVolumeBroadcast();
			sendBroadcast();
		}
	}
	
	/**
	 * The background call uses the method and service passed to the constructor, not the outer
	 * fields. doInBackground always returns null, and a failed call broadcasts the state from the
	 * worker thread.
	 */
	class MassAsyncTask extends AsyncTask<Void, Void, Boolean> {
		private Method mSetEnabled;
		private Object mService;
		public MassAsyncTask(Method setUsbMassStorageEnabled,
				Object mMountService) {
			mSetEnabled = setUsbMassStorageEnabled;
			mService = mMountService;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Object paraList[] = new Object[1];
			paraList[0] = Boolean.FALSE;
			try {
				mSetEnabled.invoke(mService, paraList);
			} catch (Exception e) {
				e.printStackTrace();
				sendBroadcast();
			}
			return null;
		}
	}
}
