// Stand-in for the WeChat SDK's BaseResp: the WeChat app is not had here. Own code, written from the app's callers.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public String transaction;

	@Override
	public String toString() {
		return "BaseResp{transaction=" + transaction + "}";
	}
}
