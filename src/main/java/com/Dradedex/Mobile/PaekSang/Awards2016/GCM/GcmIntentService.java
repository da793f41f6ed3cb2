/*
 * Handles an incoming push intent on a worker thread. When the intent has extras, is a regular
 * message and the user's push setting allows it, it URL-decodes the EUC-KR encoded msg, type,
 * title and url fields and posts a notification that opens the main activity with the type as an
 * integer extra. The wake lock held by the broadcast receiver is released after every intent,
 * whether or not a notification was shown. Helpers load a bitmap from a URL, read the top running
 * activity and list the system notification sounds.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.GCM;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.Dradedex.Mobile.PaekSang.Awards2016.MainActivity;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * This {@code IntentService} does the actual handling of the GCM message. {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a partial wake lock for this service while the service does its work. When the service is finished, it calls {@code completeWakefulIntent()} to release the wake lock.
 */
public class GcmIntentService extends IntentService {
    public static final String TAG = "GCM";
    public static final int NOTIFICATION_ID = 1;
    private SharedPreferences pref = null;

    public GcmIntentService() {
        // Names the worker thread that runs onHandleIntent.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        // An empty bundle skips all work, but the wake lock is still released below.
        if(!extras.isEmpty()) {
            // has effect of unparcelling Bundle
            if(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                try{
                    // The push setting counts as on when it was never saved, since the default is
                    // true.
                    SharedPreferences pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), MODE_PRIVATE);
                    //Push 설정 상태값 가져오기
                    boolean BOOL_UserPushState = pref.getBoolean(getString(R.string.SHARED_PREFERENCES_SETTING_PUSH_STATE), true);
                    //Push 알림
                    if(BOOL_UserPushState) {
                        Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                        // A missing msg makes the decode throw; the catch below swallows it, so no
                        // notification is posted.
                        String msg = URLDecoder.decode(intent.getExtras().getString("msg"), "EUC-KR"); // 알림에 사용될 메시지
                        String type;
                        if(intent.getExtras().getString("type") == null){
                            // A missing type becomes "-1". sendNotification parses it as an
                            // integer, so a non-numeric type throws inside this same try and again
                            // posts nothing.
                            type = "-1"; // 이동 URL타입
                        }else{
                            type = URLDecoder.decode(intent.getExtras().getString("type"), "EUC-KR"); // 이동 URL타입
                        }

                        String title;
                        if(intent.getExtras().getString("title") == null){
                            // With no title the big-text style has no separate big title.
                            title = null; // 큰 타이틀
                        }else{
                            title = URLDecoder.decode(intent.getExtras().getString("title"), "EUC-KR"); // 큰 타이틀
                        }

                        sendNotification(msg,type,title,intent.getExtras().getString("url") == null ? null : URLDecoder.decode(intent.getExtras().getString("url"), "EUC-KR"));
                    }
                }catch(Exception e){e.printStackTrace();}
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private Bitmap setImage(String mUrl) {
        Bitmap bm = null;
        URL url = null;
        try {
            // Any IOException, including a malformed URL, yields null; a stream that does not
            // decode also leaves null.
            url = new URL(mUrl);
            bm = BitmapFactory.decodeStream(url.openConnection().getInputStream());
        } catch (IOException e) {
        }
        return bm;    //결과 반환
    }

    private void sendNotification(String msg, String type, String title, String url) {
        final NotificationManager mNotificationManager = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this,MainActivity.class);
        // For example, type "3" reaches the activity as the int 3.
        intent.putExtra("type",Integer.parseInt(type));
        // CLEAR_TOP with SINGLE_TOP reuses a running main activity instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code comes from a string resource. FLAG_UPDATE_CURRENT replaces the extras
        // of an existing pending intent with that code, so the latest push's type wins, and
        // FLAG_ONE_SHOT lets it fire once.
        PendingIntent contentIntent = PendingIntent.getActivity(this, Integer.parseInt(getString(R.string.REQUEST_CODE_GCM_MESSAGE)), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

        ComponentName currentActivity = getCurrentActivity();
        Log.d("nh","getCurrentActivity : "+currentActivity);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.icon_push)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(msg)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .setBigContentTitle(title)
                                .bigText(msg));

        if(currentActivity != null && currentActivity.getClassName().equals("com.sec.android.app.launcher.activities.LauncherActivity")) {
            mBuilder.setContentIntent(contentIntent);
        }else{
            mBuilder.setContentIntent(contentIntent);
        }
        // Uses the same id every time, so each push replaces the previous notification instead of
        // adding one.
        mNotificationManager.notify(Integer.parseInt(getString(R.string.REQUEST_CODE_GCM_MESSAGE)), mBuilder.build());
    }

    public ComponentName getCurrentActivity(){
        // Requests at most one task, the one in front.
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);
        // Null when no task runs, e.g. a push arriving while the app is closed.
        ComponentName cn = tasks.isEmpty() ? null : tasks.get(0).topActivity;
        return cn;
    }

    public static List<String> getDefaultNotificationSoundPathList(){
        ArrayList<String> notis = new ArrayList<String>();
        try {
            // A relative path. If it cannot be listed, listFiles returns null, the loop throws,
            // the catch logs it and an empty list is returned.
            File f = new File("system/media/audio/notifications");
            File[] files = f.listFiles();
            for(int i = 0; i < files.length; i++)
                notis.add(files[i].getAbsolutePath());
        }catch (Exception e){e.printStackTrace();}
        return notis;

    }
}
