package com.Dradedex.Mobile.PaekSang.Awards2016.GCM;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * GCM registration ID 발급 및 로컬 저장 관리
 */
public class GCMManager {
    /**
     * Tag used on log messages.
     */
    public static final String TAG = "GCMManager";

    public static final int RESULT_CHECK_GOOGLE_PLAY_SERVICE_SUCCESS = 1;
    public static final int RESULT_CHECK_GOOGLE_PLAY_SERVICE_UPDATE = 0;
    public static final int RESULT_CHECK_GOOGLE_PLAY_SERVICE_FAIL = -1;
    public static final int ERR_NOT_SUPPORTED_THIS_DEVICE = -1;
    public static final int ERR_NEED_UPDATE_GOOGLE_PLAY_SERVICE = -2;
    public static final int ERR_OTHER = -3;

    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9001;

    private Context context;
    private GoogleCloudMessaging gcm = null;
    private String SenderId;
    private GCMManagerListener listener = null;

    private Dialog ErrorDialog = null;

    public GCMManager(Context context, String SenderId, GCMManagerListener listener) {
        this.context = context;
        this.SenderId = SenderId;
        this.listener = listener;
        Log.d(TAG, "Create GCMManager");
    }

    public void start() {
        Log.d(TAG, "start start()");
        int result = checkPlayServices();
        if(result == RESULT_CHECK_GOOGLE_PLAY_SERVICE_SUCCESS) {
            gcm = GoogleCloudMessaging.getInstance(context);
            String regid = getRegistrationId();
            if (regid.length() == 0) // failed to get register id from local
            {
                registerInBackground();
            } else// success to get regid from local
            {
                if (listener != null) {
                    Log.d(TAG, "success. regId found");
                    registerInBackground();
                }
            }
        }else if(result == RESULT_CHECK_GOOGLE_PLAY_SERVICE_UPDATE){
            if (listener != null) {
                listener.onError(ERR_NEED_UPDATE_GOOGLE_PLAY_SERVICE, "Need update Google Play Service.");
            }
        }else if(result == RESULT_CHECK_GOOGLE_PLAY_SERVICE_FAIL){
            if (listener != null) {
                listener.onError(ERR_NOT_SUPPORTED_THIS_DEVICE, "This device is not supported.");
            }
        }
        Log.d(TAG, "end start().");
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If it does not, display a dialog that allows users to download the APK from the Google Play Store or enable it in the device's system settings.
     * @return 1 if Google Play Service is enabled, 0 if it needs an update, -1 if the device is not supported
     */
    public int checkPlayServices() {
        Log.d(TAG, "start checkPlayServices()");
        int result;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Log.d(TAG, "display google play services dialog");
                if (ErrorDialog != null && ErrorDialog.isShowing()) {
                    ErrorDialog.dismiss();
                }
                ErrorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) context, PLAY_SERVICES_RESOLUTION_REQUEST);
                ErrorDialog.show();
                result = RESULT_CHECK_GOOGLE_PLAY_SERVICE_UPDATE;
            } else {
                Log.d(TAG, "This device is not supported.");
                result = RESULT_CHECK_GOOGLE_PLAY_SERVICE_FAIL;
            }
        }
        else{
            Log.d(TAG, "enable google play services");
            result = RESULT_CHECK_GOOGLE_PLAY_SERVICE_SUCCESS;
        }
        Log.d(TAG, "end checkPlayServices()");
        return result;
    }

    /**
     * Stores the registration ID and the app versionCode in the application's {@code SharedPreferences}.
     * @param regId registration ID
     */
    private void storeRegistrationId(String regId) {
        Log.d(TAG, "start storeRegistrationId()");
        final SharedPreferences prefs = getGcmPreferences();
        int appVersion = getAppVersion(context);
        Log.d(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
        Log.d(TAG, "end storeRegistrationId()");
    }

    /**
     * Registers the application with GCM servers asynchronously.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            String msg = "";
            @Override
            protected void onPreExecute() {
                Log.d(TAG, "start registerInBackground()");
                if (listener != null) {
                    listener.onAsyncPreExecute();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                String regid;
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // An id stored for this version is dropped first, off the UI thread.
                    if (getRegistrationId().length() != 0) {
                        try {
                            gcm.unregister();
                        }catch(IOException e){

                        }
                    }
                    regid = gcm.register(SenderId);
                    if (listener != null) {
                        if (listener.doInBackground(regid)) {
                            // Persist the regID - no need to register again.
                            storeRegistrationId(regid);
                        }
                    }
                    else {
                        // Persist the regID - no need to register again.
                        storeRegistrationId(regid);
                    }
                }
                catch(IOException ex) {
                    regid = "";
                    msg = ex.toString();
                }
                return regid;
            }

            @Override
            protected void onPostExecute(String regId) {
                Log.d(TAG, "end registerInBackground()");

                if (regId.length() == 0) {
                    if (listener != null) {
                        listener.onError(ERR_OTHER, msg);
                    }
                }else{
                    if (listener != null) {
                        listener.onSucceed(regId, true);
                    }
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p/>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing registration ID.
     */
    public String getRegistrationId() {
        Log.d(TAG, "start getRegistrationId()");
        final SharedPreferences prefs = getGcmPreferences();
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.length() == 0) {
            Log.d(TAG, "Registration not found.");
        }
        else {
            int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
            int currentVersion = getAppVersion(context);
            if (registeredVersion != currentVersion) {
                Log.d(TAG, "App version changed.");
                return "";
            }
        }
        Log.d(TAG, "end getRegistrationId()");
        return registrationId;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        }
        catch(PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGcmPreferences() {
        return context.getSharedPreferences(context.getPackageName() + "_GCM", Context.MODE_PRIVATE);
    }

    public interface GCMManagerListener {
        public void onSucceed(String regId, boolean isNew);
        public void onError(int errCode, String errMsg);

        public void onAsyncPreExecute();
        /**
         * Return true if you want store regId in local.
         * @return true if you want store regId in local
         * @param regId regId in doInBackground background thread
         */
        public boolean doInBackground(String regId);// Not UI thread.
    }
}
