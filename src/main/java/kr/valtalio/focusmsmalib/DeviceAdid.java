/*
 * Fetches the Google advertising ID and keeps it in private SharedPreferences, so other code can
 * read it later without calling Play services. initialize runs the fetch on a new thread,
 * initializeSync on the caller's thread, and getAdid returns null until one of them has saved a
 * value. When no ID can be had, a marker starting with "__" is saved in its place.
 */
package kr.valtalio.focusmsmalib;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class DeviceAdid {

    private static final String TAG = "DeviceAdid";
    private static final String PREF_NAME = "valtalio_partner";
    private static final String CURRENT_ADID = "curr_adid";

    /**
     * Returns at once; callers that need the ID poll getAdid, as Valtalio100S's init thread does.
     */
    public static void initialize(Context context) {
        Thread t = new Thread(new SetAdidThread(context));
        t.start();

    }

    public static void initializeSync(Context context) {
        setAdId(context);
    }

    public static String getAdid(Context context) {
        return getCurrentAdidFromSharedPreferences(context);
    }

    private static void setAdId(Context context) {
        // Stays as the saved value when the fetch throws IOException, so each outcome saves
        // exactly one string.
        String adid = "__not_support_adid";

        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            AdvertisingIdClient.getAdvertisingIdInfo(context);
            adid = adInfo.getId();
        } catch (IOException e) {
        } catch (GooglePlayServicesNotAvailableException e) {
            // Missing Play services gives "__no_google_play"; an IllegalStateException or a
            // repairable Play services error gives "__error_google_play".
            adid = "__no_google_play";
        } catch (IllegalStateException e) {
            e.printStackTrace();
            adid = "__error_google_play";
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            adid = "__error_google_play";
        }

        saveCurrentAdid(context, adid);
    }

    private static void saveCurrentAdid(Context context, String adid) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(CURRENT_ADID, adid);
        editor.commit();
    }

    private static String getCurrentAdidFromSharedPreferences(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, context.MODE_PRIVATE);
        // Null here means no fetch has finished yet, which the polling loop in Valtalio100S relies
        // on.
        String adid = pref.getString(CURRENT_ADID, null);
        return adid;
    }

    private static class SetAdidThread implements Runnable {
        private Context context;
        public SetAdidThread(Context con) {
            this.context = con;
        }
        public void run() {
            setAdId(this.context);
        }
    }
}
