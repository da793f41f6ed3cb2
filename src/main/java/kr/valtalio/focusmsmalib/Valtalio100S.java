/*
 * Entry point for the host app: init gathers device identifiers and waits in the background for
 * the advertising ID, ShowAD checks them and opens the ad dialog, and InstallCheck records a click
 * for install matching. All state lives in static fields shared by the three, so init must run
 * first. ShowAD and InstallCheck read whatever the fields hold at call time, and __googleID stays
 * null until the init thread finishes.
 */
package kr.valtalio.focusmsmalib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;

public class Valtalio100S {

    private static final String TAG = "Valtalio100S";

    public static enum AlertCode {
        SUCCESS, FAIL, CLOSE
    }

    private static Context __context;
    public static String                        __uid;
    public static String                        __encriptDeviceID;
    public static String                        __deviceID;
    public static Valtalio100S.ResultCallback __callback;
    public static String __googleID;

    public static interface ResultCallback {
        public void onCallback(AlertCode alertCode, int result, String[] rtnData, Context context);
    }

    /**
     * The stored context is the one ShowAD shows its dialogs on and InstallCheck stores clicks
     * with.
     */
    public static void init(Context context) {
        __context = context;

        DeviceAdid.initialize(context);
        __deviceID = DeviceInfo.getDeviceID(context);
        __encriptDeviceID = DeviceInfo.getEncryptedDeviceID(context);

        Thread t = new Thread(new InitializeRunnble(__context));
        t.start();
    }

    public static void ShowAD(String uid, ResultCallback callback) {
        __uid = uid;
        __callback = callback;

        // Only index 0 is filled, with a reason text; the other four slots stay null.
        String[] rtnData = new String[5];

        // Checks run in a fixed order and report the first failure through the callback with codes
        // 1 to 4: missing uid, missing device ID, missing or marker advertising ID, emulator
        // hardware; callback must be non-null on these paths.
        if(uid != null && !uid.trim().equals("")) {
            if(__deviceID != null && !__deviceID.trim().equals("")) {
                Log.d(TAG, "google id : " + __googleID);
                // Values starting with "__" are DeviceAdid's failure markers, so a device without
                // a real advertising ID is turned away here.
                if(__googleID != null && !__googleID.trim().equals("") && !__googleID.startsWith("__")) {
                    // A hardware name containing "nox", "vbox" or "bluestacks", in any letter
                    // case, is treated as an emulator.
                    if(Build.HARDWARE.toLowerCase().indexOf("nox") <= -1 && Build.HARDWARE.toLowerCase().indexOf("vbox") <= -1
                            && Build.HARDWARE.toLowerCase().indexOf("bluestacks") <= -1){

                        // The loading dialog is dismissed once the ad dialog reports it is shown.
                        final ProgressDialog dialogLoading = ProgressDialog.show(__context, "", "로딩중입니다.");
                        ValtalioADDialog dialog = new ValtalioADDialog(__context, __uid, __googleID, __deviceID);
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                dialogLoading.dismiss();
                            }
                        });
                        dialog.show();

                    }else{
                        rtnData[0] = "에뮬레이터 사용유저";
                        __callback.onCallback(AlertCode.FAIL, 4, rtnData, __context);
                    }
                }else{
                    rtnData[0] = "구글 id 없음";
                    __callback.onCallback(AlertCode.FAIL, 3, rtnData, __context);
                }
            }else{
                rtnData[0] = "기기정보 없음";
                __callback.onCallback(AlertCode.FAIL, 2, rtnData, __context);
            }
        }else{
            rtnData[0] = "사용자정보 없음";
            __callback.onCallback(AlertCode.FAIL, 1, rtnData, __context);
        }
    }

    /**
     * adtype must parse as an int, or Integer.parseInt throws NumberFormatException. The click
     * uses the uid from the last ShowAD call and the IDs from init: __googleID goes in as c_adid,
     * the hashed device ID as puid and the raw device ID as puid2.
     */
    public static void InstallCheck(String adtype, String adcode, String packageName, String mid) {
        int ad_type = Integer.parseInt(adtype);
        AppInstallReceiver.SetClick(__context, adcode, ad_type, mid, __uid, __googleID, __encriptDeviceID, __deviceID, packageName);
    }

    private static class InitializeRunnble implements Runnable {
        private Context context;
        public InitializeRunnble(Context con) {
            this.context = con;
        }

        @Override
        public void run() {
            // Polls at most 100 times with 100 ms sleeps, about ten seconds, then copies whatever
            // is stored, possibly still null, into __googleID.
            int rcount = 0;
            while(true) {
                if(DeviceAdid.getAdid(context) != null){
                    break;
                }else{
                    if(rcount >= 100) break;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    rcount++;
                }
            }

            __googleID = DeviceAdid.getAdid(context);
        }
    }

}
