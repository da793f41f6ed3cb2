// Stand-in for the VJ task wall SDK's IVJAPI: the task wall service is not had here. init() reports status 1
// (ready) at once; shareResponse() logs the WeChat share response. Own code, written from the app's callers.
package com.dalrozo.vj.listener;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class IVJAPI {
	public static final String LOG_TAG = "StandInVJ";
	public static final int STATUS_READY = 1;

	private String appid;
	private String gameid;
	private IWXAPI iwxapi;

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public void setIwxapi(IWXAPI iwxapi) {
		this.iwxapi = iwxapi;
	}

	public void init(Context context, IVJAppidStatus status) {
		Log.i(LOG_TAG, "init appid=" + appid + " gameid=" + gameid);
		status.appidStatus(STATUS_READY);
	}

	public static void shareResponse(Context context, BaseResp resp) {
		Log.i(LOG_TAG, "shareResponse transaction=" + (resp == null ? null : resp.transaction));
	}
}
