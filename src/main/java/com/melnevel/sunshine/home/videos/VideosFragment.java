/*
 * Shows a fixed web page inside a WebView and keeps browsing inside it. onCreateView inflates the
 * layout, then wires the floating button and the WebView. The WebView gets zoom and JavaScript,
 * loads videoUrl, routes every followed link back into itself, and turns the back key into history
 * navigation while there is history to go back to.
 */
package com.melnevel.sunshine.home.videos;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnevel.sunshine.R;

public class VideosFragment extends Fragment {

    /**
     * Start page, loaded again each time onCreateView builds a new WebView.
     */
    private String videoUrl = "http://i.youku.com/u/EXAMPLE_CHANNEL/videos?qq-pf-to=pcqq.c2c";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videos, container, false);
        setupFab(view);
        setupWebView(view);
        return view;
    }

    //处理浮动按钮的点击事件
    private void setupFab(View view){
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //暂不处理点击事件
            }
        });
    }

    private void setupWebView(View view){
        final WebView webView = (WebView) view.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(videoUrl);
        // Loading every followed link in this same WebView and returning true keeps navigation
        // here instead of handing the URL to another app, so visited pages join this WebView's
        // back history.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Only a back press on key down, with history to return to, is consumed, and it steps back
        // one page. Any other key, or back on the first page, returns false so the host handles
        // it, for example by leaving the screen.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
    }
}
