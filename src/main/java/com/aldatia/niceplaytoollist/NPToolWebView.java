/*
 * Shows the page named by the launching intent's "url" extra in a WebView that fills the screen
 * minus an equal margin on every side, over a transparent base layout. onCreate builds the base
 * layout, sizes and configures the WebView, and installs a client that keeps navigation inside the
 * view and finishes the activity when a fixed close URL is reached. It then loads the page and
 * sets the base layout as the content view.
 */
package com.aldatia.niceplaytoollist;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("SetJavaScriptEnabled")
public class NPToolWebView extends Activity {
    WebView webView;
    RelativeLayout layout_base;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int iWidth = dm.widthPixels;
        int iHeight = dm.heightPixels;

        //辅助布局
        layout_base = new RelativeLayout(this);
        layout_base.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams param_base = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout_base.setPadding(0,0,0,0);
        layout_base.setLayoutParams(param_base);
        //辅助布局end
        String loadurl=getIntent().getStringExtra("url");

        webView =  new WebView(this);
        // The margin comes from the shorter screen side, so it keeps the same size in either
        // orientation; for example 1080x1920 in portrait gives 1080 / 20 = 54.
        int limit;

        // 获取屏幕方向
        if (iWidth > iHeight)
            limit = iHeight / 20;
        else
            limit = iWidth / 20;

        Log.i("tag","limit" + limit);
        // The margin is subtracted from both sides of each dimension, so 1080x1920 yields a
        // 972x1812 view with 54 px left on every edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iWidth - limit * 2,iHeight  - limit * 2);
        layoutParams.setMargins(limit,limit,limit,limit);
        webView.setLayoutParams(layoutParams);

        webView.setKeepScreenOn(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // 滚动条覆盖在内容外侧
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        // 获得数据焦点
        webView.requestFocus();

        webView.setWebViewClient(new WebViewClient(){
            // 链接跳转都会走这个方法
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("tag","url "+url);
                // compareTo returns 0 only on an exact string match, so the same address with a
                // query string or a trailing slash does not finish the activity.
                if (url .compareTo("https://support.example/Contact/Close") == 0) {
                    NPToolWebView.this.finish();
                }
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(loadurl);
        layout_base.addView(webView);
        this.setContentView(layout_base);
    }
}
