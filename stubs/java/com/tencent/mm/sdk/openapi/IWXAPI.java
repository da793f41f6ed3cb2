// Stand-in for the WeChat SDK's IWXAPI: the WeChat app is not had here. Own code, written from the app's callers.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
