/*
 * Shows one news article in a WebView. onCreate sets up the toolbar and the WebView, then
 * loadNewsData reads the content path and section from the launching Intent and requests the page.
 * Either HTTP outcome stores the reply text in content and posts message 1 to handler. The handler
 * parses content into items with the parser chosen by cid, turns items into HTML with
 * buildHtmlContent and loads it. content, cid and items are shared fields, so parsing has to
 * finish before buildHtmlContent reads items.
 */
package com.melnevel.sunshine.news.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.TextHttpResponseHandler;
import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.api.NewsApi;
import com.melnevel.sunshine.utils.Logger;
import com.melnevel.sunshine.utils.NewsItem;
import com.melnevel.sunshine.utils.NewsParser;

import java.util.List;

/**
 * 新闻内容页面
 */
public class NewsDetailActivity extends BaseActivity {
    private WebView webView;
    private String contentPath;
    private String cid;
    private String content;
    List<NewsItem> items;
    /**
     * Built on the thread that constructs the activity, normally the main thread, so handleMessage
     * can work with the WebView; the HTTP callbacks only store text and post a message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Only the exact value xiaoyuan, which the campus list sends, picks the notice
                    // parser; a null cid, as from the life list, falls through to the image-aware
                    // parser.
                    if ("xiaoyuan".equals(cid)) {
                        parseCampusNews();
                    } else {
                        parseLifeNews();
                    }

                    String newsData = buildHtmlContent();
                    // The fragment is wrapped in a font element giving 18px text with 1.5em line
                    // spacing; with a null base URL, relative image paths have no page address to
                    // resolve against.
                    webView.loadDataWithBaseURL(null, "<html><font style=\"line-height:1.5em;;font-size:18px;\" >" + newsData + "</font></html>",
                            "text/html", "utf-8", null);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        initToolbar();
        initWebView();
        loadNewsData();
    }

    /**
     * 标题栏
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * WebView
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.webView);
        webView.setBackgroundColor(Color.parseColor("#F5F5F5"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        // Single-column layout narrows content to the view's width, so long lines wrap instead of
        // scrolling sideways.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /**
     * 获取网络数据
     */
    private void loadNewsData() {
        Intent intent = getIntent();
        // The uid extra is a relative path with its query already built by the list adapter, e.g.
        // "newscontent.php?uid=42".
        contentPath = intent.getStringExtra("uid");
        cid = intent.getStringExtra("cid");
        // Both callbacks store the reply text and post the same message, so a failed request still
        // renders whatever body it carried.
        NewsApi.getContent(contentPath, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseText, Throwable throwable) {
                Logger.log("数据获取成功", responseText);
                content = responseText;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseText) {
                Logger.log("数据获取失败", statusCode + "");
                content = responseText;
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * 解析生活板块内容
     */
    public List<NewsItem> parseLifeNews() {
        // Stores the result in items as well as returning it; the handler ignores the return value
        // and buildHtmlContent reads the field.
        items = NewsParser.parseContentWithImages(content);
        return items;
    }

    /**
     * 解析校园板块内容
     */
    public List<NewsItem> parseCampusNews() {
        items = NewsParser.parseNoticeItems(content);
        return items;
    }

    /**
     * 返回包含所有图片和文字的数据
     */
    public String buildHtmlContent() {
        String imageUrl;
        StringBuffer stringBuffer = new StringBuffer();
        String allContent = "";
        // Items keep their order: images become full-width tags with automatic height, text items
        // become paragraphs, so [text "Hi", image "pic.jpg"] gives <p>Hi<p/><img src="pic.jpg"
        // style=width:100%;height:auto >. An empty list returns the empty string.
        for (NewsItem item : items) {
            if (item.isImage()) {
                imageUrl = item.getText();
                stringBuffer.append("<img src=\"" + imageUrl + "\"" + " style=width:100%;" + "height:auto " + ">");
                allContent = stringBuffer.toString();
            } else {
                stringBuffer.append("<p>" + item.getText() + "<p/>");
                allContent = stringBuffer.toString();
            }
        }
        Log.i("新闻的具体内容", "所有的数据吗？" + allContent);
        return allContent;
    }
}
