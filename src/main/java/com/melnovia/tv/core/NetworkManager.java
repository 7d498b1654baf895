/*
 * Creates the Volley request queue lazily on the first getInstance call, and every later caller
 * gets that same queue. Using the application context keeps the queue from holding on to the
 * screen that first asked for it.
 */
package com.melnovia.tv.core;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue that the screens send their requests through.
 */
public class NetworkManager {

    private static NetworkManager instance;
    private final RequestQueue requestQueue;

    private NetworkManager(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
