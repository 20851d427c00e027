/*
 * Posts form fields to a URL off the main thread and passes the response text to a
 * ServerRequestListener. execute hands the list of name-value pairs to doInBackground, which calls
 * getServerResponse. Any exception there becomes an empty string, and onPostExecute then gives the
 * result to the listener on the main thread.
 */
package com.example.jay.test2;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ServerRequestTask extends AsyncTask<List<NameValuePair>, Void, String> {
    String _url;
    ServerRequestListener _listener;

    public ServerRequestTask(String url, ServerRequestListener listener) {
        _url = url;
        _listener = listener;
    }

    @Override
    protected String doInBackground(List<NameValuePair>... params) {
        String serverResponse ;
        try {
            // Only the first list passed to execute is sent. Calling execute with no argument
            // throws here and gives an empty result.
            serverResponse = getServerResponse(params[0]);
        } catch (Exception e) {
            e.printStackTrace();
            serverResponse = "";
        }

        return serverResponse;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // With a null listener, the task posts the form and drops the result.
        if (_listener != null)
            _listener.onTaskComplete(result);
    }

    public String getServerResponse(List<NameValuePair> parameters) throws Exception {

        HttpClient client;
        HttpPost post;
        HttpResponse response;
        HttpEntity entity;
        client = new DefaultHttpClient();
        try {
            post = new HttpPost(_url);
            // The fields are URL-encoded into the body as name=value pairs joined by &, for
            // example email=a%40b.c&subject=Hi.
            post.setEntity(new UrlEncodedFormEntity(parameters));
            response = client.execute(post);
            entity = response.getEntity();
            // The whole body is read into a string before the finally block shuts the client down.
            String result = EntityUtils.toString(entity);
            Log.d("Server Result is", result);

            return result;
        } finally {
            // Each request has a client of its own, so its connections close with it.
            client.getConnectionManager().shutdown();
        }
    }

}
