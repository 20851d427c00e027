/*
 * Collects an email, subject and message and posts them as a form to the feedback URL. On send,
 * the fields are trimmed and checked in order, and a connectivity probe runs through ApiManager.
 * Only when the probe succeeds does a ServerRequestTask start with the three name-value pairs. The
 * task's result comes back to the listener, which hides the progress bar and shows the server's
 * Message, clearing subject and message after a delay when the send succeeded.
 */
package com.example.jay.test2;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends ParentActivity {
    EditText etEmail, etSubject, etMessage;
    ProgressBar progressBar;
    Button btnSend;

    /**
     * A new task is made on each send, so this field holds only the latest one.
     */
    ServerRequestTask serverTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feedback);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
    }

    public void initViews(){
        etEmail = (EditText) findViewById(R.id.etEmail);
        etSubject = (EditText) findViewById(R.id.etSubject);
        etMessage = (EditText) findViewById(R.id.etMessage);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The email is prefilled from UserEmailFetcher, and the user can still edit it.
        etEmail.setText(UserEmailFetcher.getEmail(FeedbackActivity.this));

        btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(click);
    }

    OnClickListener click = new OnClickListener() {
        @Override
        public void onClick(View v) {

            String email = etEmail.getText().toString().trim();
            String subject = etSubject.getText().toString().trim();
            String message = etMessage.getText().toString().trim();

            // Checks stop at the first empty field, so only one dialog appears; for example, an
            // empty email and an empty subject report only the email.
            if (email.equals("")) {
                Utils.showOkDialog(getString(R.string.text_please_enter_email), FeedbackActivity.this);
            } else if (subject.equals("")) {
                Utils.showOkDialog(getString(R.string.text_please_enter_subject), FeedbackActivity.this);
            } else if (message.equals("")) {
                Utils.showOkDialog(getString(R.string.text_please_enter_msg), FeedbackActivity.this);
            } else {
                // These keys are the field names the server form receives.
                final List<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("email", email));
                pairs.add(new BasicNameValuePair("subject", subject));
                pairs.add(new BasicNameValuePair("message", message));
                // The form is sent only once the network has answered.
                ApiManager.getInstance().requestInternetConnection(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The bar appears only after the probe succeeds, and onTaskComplete hides
                        // it again.
                        progressBar.setVisibility(View.VISIBLE);
                        serverTask = new ServerRequestTask(getString(R.string.feedback_url), listener);
                        serverTask.execute(pairs);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Utils.showOkDialog(getString(R.string.text_no_internet_connection_available), FeedbackActivity.this);
                    }
                });
            }
        }
    };

    ServerRequestListener listener = new ServerRequestListener() {
        @Override
        public void onTaskComplete(String result) {
            progressBar.setVisibility(View.GONE);
            try {
                // A failed task gives an empty string, which is not valid JSON. That case ends in
                // the catch block with the bar hidden and no dialog shown.
                JSONObject mainObject = new JSONObject(result);
                if (mainObject.has("Message")) {
                    String message = mainObject.getString("Message");
                    // Only this exact text counts as success; any other Message value is not shown
                    // at all.
                    if (message.equals("E-mail Sent Successfully")) {
                        // The subject and message clear 4000 ms after the dialog appears, while
                        // the email stays as typed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                etSubject.setText("");
                                etMessage.setText("");
                            }
                        }, 4000);
                        Utils.showOkDialog(message, FeedbackActivity.this);
                    }
                } else {
                    // JSON without a Message key is shown to the user as raw text.
                    Utils.showOkDialog(result, FeedbackActivity.this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The up arrow in the action bar acts as Back.
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
