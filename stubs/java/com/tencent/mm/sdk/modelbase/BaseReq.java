// Stand-in for the WeChat SDK's BaseReq: the WeChat app is not had here. Own code, written from the app's callers.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
	public String transaction;
}
