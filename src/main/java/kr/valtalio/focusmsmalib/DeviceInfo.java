/*
 * Reads device properties: an identifier taken from the first source that yields one, its SHA-256
 * hex form, the model, the carrier name and the SDK level. getDeviceID falls back step by step and
 * never returns null, and getEncryptedDeviceID hashes its result.
 */
package kr.valtalio.focusmsmalib;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceInfo {

    /**
     * Tries the telephony device ID, then the Wi-Fi MAC address, then ANDROID_ID when the MAC is
     * the fixed placeholder, and finally the string "empdevice".
     */
    public static String getDeviceID(Context context) {
        String deviceID = null;

        // From API 23 the telephony ID is read only when READ_PHONE_STATE is granted at run time;
        // without it the MAC fallback is used.
        if (Build.VERSION.SDK_INT >= 23) {
            int rstPhonePermission = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (rstPhonePermission == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if(tManager != null) {
                    deviceID = tManager.getDeviceId();
                }
            }
        }else{
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(tManager != null) {
                deviceID = tManager.getDeviceId();
            }
        }

        if (deviceID == null) {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if(wifiMan != null) {
                WifiInfo wifiInf = wifiMan.getConnectionInfo();
                deviceID = wifiInf.getMacAddress();
            }
        }

        // From Android 6.0 every app reads the same MAC, 02:00:00:00:00:00; the Android ID tells devices apart.
        if ("02:00:00:00:00:00".equals(deviceID)) {
            deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        if (deviceID == null) {
            deviceID = "empdevice";
        }

        return deviceID;
    }

    /**
     * Returns the 64-character lowercase hex SHA-256 of the UTF-8 device ID.
     */
    public static String getEncryptedDeviceID(Context context){

        String deviceID = getDeviceID(context);
        // 해시 실패 시 원본 기기 ID를 반환
        String sha = deviceID;
        try
        {
            MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
            digest.update(deviceID.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i=0;i<messageDigest.length;i++)
                hexString.append(Integer.toString((messageDigest[i]&0xff)+0x100,16).substring(1));
            sha = hexString.toString();
        }
        catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch(UnsupportedEncodingException ex){
            ex.printStackTrace();
        }

        return sha;
    }

    public static String getModel(){
        String model = Build.MODEL;
        return model;
    }

    /**
     * An empty string can come back when no operator name is reported; the marker is returned only
     * when the telephony service itself is missing.
     */
    public static String getCarrier(Context context){
        String carrier = "";
        TelephonyManager telephonyManager;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if(telephonyManager == null){
            carrier = "__no_telephony_service";
        }else {
            carrier = telephonyManager.getNetworkOperatorName();
        }

        return carrier;
    }

    public static int getVersion(){
        int version = Build.VERSION.SDK_INT;
        return version;
    }
}
