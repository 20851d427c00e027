package com.example.jay.test2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the website in a WebView; its links open in the same view.
 */
public class WebsiteFragment extends Fragment {
    /** The parameters, as LiveTVFragment's, are not used. */
    public static WebsiteFragment newInstance(String param1, String param2) {
        return new WebsiteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_website, container, false);
        WebView wvWebsite = (WebView) view.findViewById(R.id.wv_website);
        wvWebsite.setWebViewClient(new WebViewClient());
        wvWebsite.loadUrl(getResources().getString(R.string.website_url));
        return view;
    }
}
