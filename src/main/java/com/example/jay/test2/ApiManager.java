/*
 * Funnels the app's HTTP GETs through one lazily created instance. Each method wraps a URL and the
 * caller's listeners in a Volley StringRequest and hands it to the application's shared request
 * queue. Responses and errors come back only through those listeners; nothing is parsed or kept
 * here.
 */
package com.example.jay.test2;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class ApiManager {

    private static ApiManager sInstance = null;

    /**
     * The instance is created on the first call, and later calls return that same instance.
     */
    public static ApiManager getInstance() {
        if(sInstance == null) {
            sInstance = new ApiManager();
        }
        return sInstance;
    }

    public void requestRegisterGCM(RegisterGCMRequest param, Response.Listener<String> successListener,
                                   Response.ErrorListener errorListener){
        // Only the URL taken from param is used, and the response body reaches successListener as
        // a String.
        StringRequest request = new StringRequest(Request.Method.GET,param.getUrl(), successListener, errorListener){};
        FranceTVApp.getInstance().addToRequestQueue(request);
    }

    public void requestGetChannel(String param, Response.Listener<String> successListener,
                                  Response.ErrorListener errorListener){
        StringRequest request = new StringRequest(Request.Method.GET,param, successListener, errorListener){};
        FranceTVApp.getInstance().addToRequestQueue(request);
    }

    public void requestToken(String param, Response.Listener<String> successListener,
                             Response.ErrorListener errorListener){
        StringRequest request = new StringRequest(Request.Method.GET,param, successListener, errorListener){};
        FranceTVApp.getInstance().addToRequestQueue(request);
    }

    public void requestInternetConnection(Response.Listener<String> successListener, Response.ErrorListener errorListener){
        // Serves as a connectivity probe: FeedbackActivity treats any answer from this page as
        // online and any error as offline.
        StringRequest request = new StringRequest(Request.Method.GET,"https://www.google.com", successListener, errorListener){};
        FranceTVApp.getInstance().addToRequestQueue(request);
    }

}
