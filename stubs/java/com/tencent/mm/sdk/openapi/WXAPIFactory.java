// Stand-in for the WeChat SDK's WXAPIFactory: the WeChat app is not had here.
// handleIntent builds a BaseResp from the intent's extras (EXTRA_TRANSACTION) and hands it to onResp;
// an intent without that extra is not a WeChat response and is left alone. Own code, written from the
// app's callers.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class WXAPIFactory {
	/** The extra holding the response's transaction (e.g. "vj_..." for a VJ share). */
	public static final String EXTRA_TRANSACTION = "standin.wechat.resp.transaction";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(appId);
	}

	private static final class StandInApi implements IWXAPI {
		private String appId;

		StandInApi(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null) {
				return false;
			}
			String transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			if (transaction == null) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.transaction = transaction;
			handler.onResp(resp);
			return true;
		}
	}
}
