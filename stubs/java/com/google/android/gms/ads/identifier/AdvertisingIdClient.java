// Stand-in for Google Play services' AdvertisingIdClient: the device's Play services app and its ad services
// are not had here. The id is a fixed UUID made from the app's package name. Own code, written from the
// app's callers.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

public class AdvertisingIdClient {

	public static final class Info {
		private final String id;
		private final boolean limitAdTracking;

		Info(String id, boolean limitAdTracking) {
			this.id = id;
			this.limitAdTracking = limitAdTracking;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTracking;
		}
	}

	public static Info getAdvertisingIdInfo(Context context)
			throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		String seed = "standin-adid:" + context.getPackageName();
		return new Info(UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString(), false);
	}
}
