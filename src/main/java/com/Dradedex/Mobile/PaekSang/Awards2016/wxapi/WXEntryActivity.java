/*
 * Handles WeChat SDK callbacks in an activity. onCreate reads a stored user code, creates and
 * registers a WeChat API handle, passes the launching intent to it, and sets up an IVJAPI with an
 * app id, the code and that handle. onResp sends responses whose transaction starts with "vj_" to
 * IVJAPI and then closes the activity.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.wxapi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.Dradedex.Mobile.PaekSang.Awards2016.R;
import com.dalrozo.vj.listener.IVJAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private SharedPreferences pref = null;
    private IVJAPI ivjapi = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), MODE_PRIVATE);
        String STR_UserCode = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), null);
        // A missing code or one shorter than four characters gets the same fixed default, so "AB"
        // becomes "BC9C" and "ABCD" is kept.
        if (STR_UserCode!=null&&(STR_UserCode.length()<4)){
            STR_UserCode="BC9C";
        }else{
            if (STR_UserCode==null){
                STR_UserCode="BC9C";
            }
        }

        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");

        api.handleIntent(getIntent(), this);

        ivjapi = new IVJAPI();
        ivjapi.setAppid("YOUR_VJ_APP_ID");
        ivjapi.setGameid(STR_UserCode);
        ivjapi.setIwxapi(api);
    }

    @Override
    public void onReq(final BaseReq baseReq) {
    }

    @Override
    public void onResp(final BaseResp baseResp) {
        // Responses for any other transaction leave the activity open.
        if (baseResp.transaction.startsWith("vj_")) {
            IVJAPI.shareResponse(this, baseResp);
            finish();
        }
    }
}
