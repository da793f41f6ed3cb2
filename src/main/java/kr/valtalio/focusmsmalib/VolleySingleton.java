/*
 * Creates one Volley RequestQueue on the first getInstance call and returns that same holder on
 * every later call.
 */
package kr.valtalio.focusmsmalib;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the app.
 */
public class VolleySingleton {
    private static VolleySingleton instance = null;
    private RequestQueue requestQueue = null;

    private VolleySingleton(Context context) {
        // Uses the application context, so the queue does not keep the first caller's activity
        // alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized, so concurrent first calls create only one instance. The context of any later
     * call is ignored.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
