/*
 * Turns a package-install broadcast into a one-time report of an earlier ad click for that
 * package. SetClick appends a semicolon-separated click record to a slash-separated list kept in
 * private SharedPreferences. onReceive takes the matching record out of that list, builds a GET
 * URL from its fields and sends it through the shared Volley queue. Each read of the list first
 * drops records older than one day, and getClickData writes the list back without the taken
 * record, so a click is reported once unless a failure handler puts it back. SetClick must run
 * before the install broadcast arrives, or nothing is sent.
 */
package kr.valtalio.focusmsmalib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInstallReceiver extends BroadcastReceiver {

    private static final String TAG = "AppInstallReceiver";
    private static final String PREFS_NAME = "ValtaLio_SMA_prefs";
    private static final String PRFS_KEY = "ValtaLio_SMA_click";

    private static final String PACKAGE_INSTALL_ACTION = "android.intent.action.PACKAGE_INSTALL";
    private static final String PACKAGE_ADDED_ACTION = "android.intent.action.PACKAGE_ADDED";
    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();

        // The install and added actions lead to the same lookup; any other action does nothing.
        if(action.equalsIgnoreCase(PACKAGE_INSTALL_ACTION) || action.equalsIgnoreCase(PACKAGE_ADDED_ACTION)){
            String packageName = getpackageName(intent);
            // getClickData has already removed the record from storage here, so a later broadcast
            // for the same package finds nothing unless a failure handler saves it again.
            final String clickData = getClickData(context, packageName);

            if(clickData != null && !clickData.trim().equals("")) {
                //조회데이터 담기
                String[] elements = clickData.split(";");
                StringBuffer sbuffer = new StringBuffer(context.getString(R.string.Valtalio_Install_Address));
                sbuffer.append("?aid=").append(elements[0]);
                sbuffer.append("&ad_type=").append(elements[1]);
                sbuffer.append("&mid=").append(elements[2]);
                // Only uid passes through Uri.encode; the other values are appended exactly as
                // stored.
                sbuffer.append("&uid=").append(Uri.encode(elements[3]));
                sbuffer.append("&c_adid=").append(elements[4]);
                sbuffer.append("&p_adid=").append(elements[4]);
                sbuffer.append("&puid=").append(elements[5]);
                sbuffer.append("&puid2=").append(elements[6]);
                sbuffer.append("&pkg=").append(elements[7]);

                JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                        Request.Method.GET,
                        sbuffer.toString(),
                        null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // A ResultCode of 10 counts as a confirmed install and any
                                    // other code is shown as a repeat install; in both cases the
                                    // click record stays removed.
                                    if(response.getInt("ResultCode") == 10){
                                        displayToast(context, "설치확인 되었습니다.");
                                    }else{
                                        displayAlert(context, "이미 설치하신 이력이 있는 기기입니다.");
                                    }
                                } catch (JSONException e) {
                                    // A body without an integer ResultCode is handled like a
                                    // network error: the record is appended back onto the current,
                                    // already pruned list so a later broadcast can send it again.
                                    SaveCheckData(context, loadClickData(context) + clickData + "/");
                                    displayAlert(context, "통신 에러가 발생하였습니다.\n통신상태를 확인한 후 다시 시도 부탁드립니다.");
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The click is kept, so the next install broadcast of the package reports it again.
                                SaveCheckData(context, loadClickData(context) + clickData + "/");
                                displayAlert(context, "통신 에러가 발생하였습니다.\n통신상태를 확인한 후 다시 시도 부탁드립니다.");
                            }
                        }
                );
                VolleySingleton.getInstance(context).getRequestQueue().add(jsObjRequest);
            }
        }
    }

    // 알림창을 띄웁니다.
    private void displayAlert(Context context, String msg) {
        Toast toast = Toast.makeText(context,msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    // 알림창을 띄웁니다.
    private void displayToast(Context context, String msg) {
        Toast toast = Toast.makeText(context,msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    //클릭시 데이터 등록
    public static void SetClick(Context context, String aid, int ad_type, String mid, String uid, String c_adid, String puid, String puid2, String pkg) {
        // A null or blank uid is stored as "__", so field 3 is never empty and the record keeps
        // nine fields.
        if(uid == null || uid.trim().equals("")){
            uid = "__";
        }

        // The loaded list already ends with '/', so the added '/' leaves an empty entry such as
        // "a//b/"; every reader skips empty entries.
        StringBuffer sbuffer = new StringBuffer(loadClickData(context));
        sbuffer.append("/");
        sbuffer.append(aid).append(";");
        sbuffer.append(""+ad_type).append(";");
        sbuffer.append(mid).append(";");
        sbuffer.append(uid).append(";");
        sbuffer.append(c_adid).append(";");
        sbuffer.append(puid).append(";");
        sbuffer.append(puid2).append(";");
        sbuffer.append(pkg).append(";");
        sbuffer.append(getNowTime()).append(";");

        SaveCheckData(context, sbuffer.toString());
    }

    //클릭시 받는 데이터 조회
    private static String getClickData(Context context, String packageName) {
        StringBuffer sbuffer = new StringBuffer();
        String rtnData = null;
        String[] arrData = AppInstallReceiver.loadClickData(context).split("/");

        for (int i = 0; i < arrData.length; i++) {
            if(arrData[i] == null || arrData[i].trim().equals("")){
                continue;
            }
            String[] rawData = arrData[i].split(";");

            if(rawData[7].equals(packageName)) {
                rtnData = arrData[i];
            }else{
                sbuffer.append(arrData[i]).append("/");
            }
        }

        // Saved even when nothing matched, which also writes back the pruning done by
        // loadClickData.
        SaveCheckData(context, sbuffer.toString());

        return rtnData;
    }

    //클릭시 받는 데이터 로드
    private static String loadClickData(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME ,Context.MODE_PRIVATE);
        String clickData = sharedPref.getString(PRFS_KEY, "");
        String rtnData = clearExpiredRecord(clickData);

        return rtnData;
    }

    //날짜 지난 기록 삭제
    private static String clearExpiredRecord(String clickData) {
        String rtnData = "";

        //날짜 지난 기록 삭제
        if(clickData != null && !clickData.trim().equals("")){
            StringBuffer sbuffer = new StringBuffer();
            sbuffer.append("");
            String[] arrData = clickData.split("/");

            for (int i = 0; i < arrData.length; i++) {
                if(arrData[i] == null || arrData[i].trim().equals("")){
                    continue;
                }

                String[] rawData = arrData[i].split(";");
                if(isValid(rawData[8])) {
                    sbuffer.append(arrData[i]).append("/");
                }
            }

            rtnData = sbuffer.toString();
        }

        return rtnData;
    }

    //날짜 체크 1day
    private static boolean isValid(String sDate) {
        boolean rtnValue = false;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);

        try {
            Date beginDate = formatter.parse(sDate);
            Date nowDate = new Date();
            long diff = nowDate.getTime() - beginDate.getTime();

            if(diff <= 86400000) {
                rtnValue = true;
            }else{
                rtnValue = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return rtnValue;
    }

    //클릭시 받는 데이터 저장
    private static void SaveCheckData(Context context, String data) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME ,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(PRFS_KEY, data);
        editor.commit();
    }

    //intent에서 패키지 명 조회
    private static String getpackageName(Intent intent) {
        String[] arrayRawData = intent.getData().toString().split(":");
        String packageName = arrayRawData[arrayRawData.length - 1];
        return packageName.trim();
    }

    //현재시각 String으로
    private static String getNowTime(){
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);

        Calendar c1 = Calendar.getInstance();
        String currentDateTime = sdfNow.format(c1.getTime());

        return currentDateTime;
    }
}
