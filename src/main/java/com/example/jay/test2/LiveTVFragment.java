/*
 * Shows a list of live channels scraped from an HTML page and opens a chosen link in
 * PlayerActivity. loadData fetches the first URL through ApiManager and builds one Channel per h2
 * heading, retrying once with a second URL on error. If there are no headings, the page is shown
 * in the WebView, and MyBrowser sends the links it navigates to through openChannel. Tapping a row
 * may show an interstitial ad, then a QuickAction menu with one item per link. openChannel sends
 * signed links straight to the player and fetches a token for the others.
 */
package com.example.jay.test2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fteambk.quickaction3d.ActionItem;
import com.fteambk.quickaction3d.QuickAction;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LiveTVFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private static final int SERVER_1_ID = 1;
    private static final int SERVER_2_ID = 2;
    private static final int SERVER_3_ID = 3;

    private InterstitialAd mInterstitial;

    private String mParam1;
    private String mParam2;

    private ListView lvChannels;
    private ArrayList<Channel> arrChannels;
    private ChannelAdapter adapter;
    private ProgressDialog progressDialog;
    private WebView wvVideo;
    /**
     * Set when onPageStarted hands a URL to openChannel and cleared in onPageFinished, so one page
     * load opens the player at most once.
     */
    private boolean isPlaying;

    public static LiveTVFragment newInstance(String param1, String param2) {
        LiveTVFragment fragment = new LiveTVFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public LiveTVFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_tv, container, false);
        // Order matters: initData builds the adapter and dialog that initGui and loadData then
        // use.
        initData();
        initGui(view);
        loadData(getResources().getString(R.string.first_url));

        // The interstitial starts loading here so it may be ready by the first row tap;
        // itemClickListener shows it only if it has loaded.
        mInterstitial = new InterstitialAd(getActivity());
        mInterstitial.setAdUnitId(getResources().getString(R.string.full_admob_id));
        mInterstitial.loadAd(
                new AdRequest.Builder()
                        .build()
        );

        return view;
    }

    private void initData() {
        arrChannels = new ArrayList<>();
        adapter = new ChannelAdapter(getActivity(), R.layout.link_item_list, arrChannels);
        progressDialog = new ProgressDialog(getActivity());
        // Because the dialog cannot be cancelled, it stays up until a load callback or onDestroy
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading ...");
    }

    private void initGui(View view) {
        lvChannels = (ListView) view.findViewById(R.id.lv_channels);
        lvChannels.setAdapter(adapter);
        lvChannels.setOnItemClickListener(itemClickListener);

        wvVideo = (WebView) view.findViewById(R.id.wv_video);
        wvVideo.getSettings().setLoadsImagesAutomatically(true);
        // MyBrowser watches navigation inside the fallback page view.
        wvVideo.setWebViewClient(new MyBrowser());
    }

    private void loadData(final String url) {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
        ApiManager.getInstance().requestGetChannel(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The list is cleared and refilled in place because the adapter holds this same
                // list object.
                arrChannels.clear();
                Document document = Jsoup.parse(s);
                // Each h2 becomes one channel: its own text gives the name, and the hrefs of the
                // anchors inside it become its links in document order. For example, <h2>News <a
                // href="a">1</a><a href="b">2</a></h2> gives a channel named by the text News with
                // the links [a, b].
                Elements headings = document.getElementsByTag("h2");
                for (Element element : headings) {
                    Elements elements = element.getElementsByTag("a");
                    Channel channel = new Channel();
                    ArrayList<String> arrLinks = new ArrayList<>();
                    for (Element item : elements) {
                        arrLinks.add(item.attr("href"));
                    }
                    channel.setChannelLinks(arrLinks);
                    channel.setChannelName(element.ownText());
                    arrChannels.add(channel);
                }

                // No channel list found: fall back to showing the page itself
                if (arrChannels.size() == 0) {
                    // Loading the page here is what lets MyBrowser see the page's later
                    // navigations.
                    wvVideo.setVisibility(View.VISIBLE);
                    lvChannels.setVisibility(View.GONE);
                    wvVideo.loadUrl(url);
                } else
                    lvChannels.setVisibility(View.VISIBLE);

                adapter.notifyDataSetChanged();
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // This check guards the getResources calls below, which need the fragment to be
                // attached.
                if (getActivity() == null)
                    return;
                // Retry once with the backup URL
                if (!url.equals(getResources().getString(R.string.second_url)))
                    loadData(getResources().getString(R.string.second_url));
            }
        });
    }

    private void loadToken(final String path) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            // The message changes only when the dialog is not already showing; otherwise the
            // current text stays. The new text also remains for any later loadData.
            progressDialog.setMessage("Loading Token...");
            progressDialog.show();
        }


        // The token URL is fixed in resources; path is not sent and is used only after the token
        // arrives.
        ApiManager.getInstance().requestToken(getResources().getString(R.string.token_url), new Response.Listener<String>() {
            @Override
            public void onResponse(String token) {
                // A detached fragment can start no activity, so a late token is dropped.
                if (getActivity() == null)
                    return;
                Intent intent = new Intent(getActivity(), PlayerActivity.class);
                // The token is appended with no separator, so path "p" and token "t" give "pt".
                intent.putExtra("PATH", path + token);
                startActivity(intent);

                // The dialog is dismissed only after startActivity. If the fragment was detached,
                // the early return leaves the dialog for onDestroy to close.
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (getActivity() == null)
                    return;
                Toast.makeText(getActivity(), "Cannot get token. Please try again!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
            // The ad shows only if it has already loaded, and the menu opens either way.
            if (mInterstitial != null) {
                if (mInterstitial.isLoaded())
                    mInterstitial.show();
            }
            QuickAction quickAction = new QuickAction(getActivity(), QuickAction.HORIZONTAL);
            Channel channel = arrChannels.get(position);
            // Action ids are link indexes, so item i is labelled "Play i+1"; for example, three
            // links give Play 1, Play 2 and Play 3. A channel with no links gives an empty menu.
            for (int i = 0; i < channel.getChannelLinks().size(); i++) {
                ActionItem serverItem = new ActionItem(i, "Play " + (i + 1));
                quickAction.addActionItem(serverItem);
            }
            quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(QuickAction source, int pos, int actionId) {
                    // The channel is looked up again by the tapped row's position, and the link is
                    // picked at pos.
                    Channel channel = arrChannels.get(position);
                    final String path = channel.getChannelLinks().get(pos);
                    openChannel(path);


                }
            });
            quickAction.show(view, false);
            quickAction.setAnimStyle(4);
        }
    };

    private void openChannel(String path) {

        // Links without an auth signature need a token first
        String[] arrStr = path.split("/?wmsAuthSign=");
        // The split pattern is a regex in which "/?" makes a slash optional. "x?wmsAuthSign=s"
        // splits into ["x?", "s"], so it plays as is. A plain "x" stays one part and goes to
        // loadToken. So does "x?wmsAuthSign=", because split drops the trailing empty part.
        if (arrStr.length <= 1)
            loadToken(path);
        else {
            Intent intent = new Intent(getActivity(), PlayerActivity.class);
            intent.putExtra("PATH", path);
            startActivity(intent);
        }

    }


    /**
     * Any page other than the two list URLs is passed to openChannel once per load. After such a
     * page finishes, the view steps back so the list page stays shown.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            Log.e("Error", description);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (getActivity() == null)
                return;
            // Both list URLs are skipped so that loading the fallback page itself does not open
            // the player.
            if (!getActivity().getResources().getString(R.string.first_url).equals(url)) {
                if (!url.equals(getResources().getString(R.string.second_url))) {
                    if (!isPlaying) {
                        openChannel(url);
                        isPlaying = true;
                    }
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Clearing the flag on every finish lets the next page that starts open the player
            // again.
            isPlaying = false;
            if (getActivity() == null)
                return;
            if (!url.equals(getResources().getString(R.string.first_url))) {
                if (!url.equals(getResources().getString(R.string.second_url))) {
                    if (wvVideo.canGoBack())
                        wvVideo.goBack();
                }
            }

        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing when the fragment goes, such as one left open by a token
        // callback that returned early.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

}
