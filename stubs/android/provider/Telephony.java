/*
 * Small replacement for the SIM list of MTK's phone framework (android.provider.Telephony.SIMInfo),
 * which no served package has. Only SIMInfo is kept from the build: the outer class here exists so
 * that javac can compile it, and the real android.provider.Telephony stays in force at run time.
 */
package android.provider;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public final class Telephony {

	public static class SIMInfo {
		public long mSimId;

		/**
		 * The inserted SIMs in slot order, from the phone's subscription list; null when there is
		 * none.
		 */
		public static List<SIMInfo> getInsertedSIMList(Context context) {
			SubscriptionManager manager = (SubscriptionManager) context
					.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
			List<SubscriptionInfo> subscriptions = manager == null ? null
					: manager.getActiveSubscriptionInfoList();
			if (subscriptions == null || subscriptions.isEmpty()) {
				return null;
			}
			List<SIMInfo> list = new ArrayList<SIMInfo>();
			for (SubscriptionInfo subscription : subscriptions) {
				SIMInfo info = new SIMInfo();
				info.mSimId = subscription.getSubscriptionId();
				list.add(info);
			}
			return list;
		}
	}
}
