/*
 * Shows a customer-service page list as a fragment whose views are all built in code and sized
 * from the banner width, height and orientation passed in the arguments. When the view is created,
 * a request for the page list is sent. ToolListHttpClient delivers the reply to the suggest
 * listener, which parses the JSON into NPSuggestData items sorted by index and hands them to
 * refreshView to build a pull-to-refresh list of titles. Tapping a row records its position in
 * SuggestIndex and calls initFragmentUI(3), which stacks a second layer holding a WebView for that
 * item's URL over the list inside the same FrameLayout. That layer goes away through its back
 * button or when the page navigates to a fixed close address. onDestroyView drops every view
 * reference, so replies that arrive later are ignored.
 */
package com.aldatia.toollist_three.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldatia.toollist_three.data.NPSuggestData;
import com.aldatia.toollist_three.tool.NPChildClickableLinearLayout;
import com.aldatia.toollist_three.tool.NPToolCustomDialog;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPSuggestFragment extends Fragment{
    private String TAG = "ToollistSuggest";
    private Activity mAct;
    /**
     * Read from the fragment arguments in onCreate. npToolListOrientation picks which banner side
     * scales the header and text: 2 uses bannerHeight and 1 uses bannerWidth. Without arguments
     * all three stay 0.
     */
    private int bannerWidth, bannerHeight, npToolListOrientation;


    private ToolListHttpClient toollistHttpclient;
    /**
     * Rebuilt on every reply and kept in ascending Index order. Row tags and SuggestIndex are
     * positions in this list, so it must not be reordered while rows are shown.
     */
    private List<NPSuggestData> npSuggestDataList = null;
    /**
     * Set true by the swipe gesture and reset by refreshView or by a failed reply. It tells the
     * reply handlers to tear down and rebuild the existing list rather than replace the first-load
     * spinner.
     */
    private boolean isRefresh = false;

    /**
     * Root view returned to the framework. The list layer is its first child, and the web page
     * layer is added after it, so the page is drawn on top.
     */
    private FrameLayout baseFragmentLayout = null;
    private RelativeLayout baseLoadingRelativeLayout = null;
    private ProgressBar progressBar = null;
    private NPToolCustomDialog npToolCustomDialog = null;

    private WebView mWebView = null;
    private String contentTitle = "";
    /**
     * baseRelativeLayout holds the list layer. baseWebViewRelativeLayout and
     * baseLoadingWebViewRelativeLayout exist only while a web page is open and are set back to
     * null when it closes.
     */
    private RelativeLayout baseRelativeLayout = null, baseWebViewRelativeLayout = null, baseLoadingWebViewRelativeLayout = null;
    private String suggestTitle = "";
    /**
     * Container of the list rows. Its child clickability is turned off while a page is open, so
     * that a second tap cannot stack another page, and turned back on when the page closes.
     */
    private NPChildClickableLinearLayout SuggestContentLinearLayout = null;
    /**
     * Position in npSuggestDataList of the row last tapped. initFragmentUI(3) reads it to pick the
     * URL, so it must be set before that call.
     */
    private int SuggestIndex = -1;
    private SwipeRefreshLayout swipeRefreshLayout = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept, because mAct is used both as a Context for building
        // views and as the Activity passed to the HTTP client.
        if (context instanceof Activity) {
            this.mAct = (Activity) context;
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("LongLogTag")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On platforms before API 23 the framework calls only this overload, so it is the one that
        // sets mAct there. From API 23 on, onAttach(Context) has already set mAct.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mAct = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the banner sizes stay 0 and the header title stays empty.
        if (getArguments() != null) {
            bannerWidth = getArguments().getInt("bannerWidth");
            bannerHeight = getArguments().getInt("bannerHeight");
            npToolListOrientation = getArguments().getInt("npToolListOrientation");
            suggestTitle = getArguments().getString("9sCs");


        }
    }

    /**
     * The request is sent before the view is built. processSuggestJsonData uses
     * baseLoadingRelativeLayout and progressBar, which initFragmentUI(1) creates, so the listener's
     * result must not be delivered before this method returns.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        createSuggestHttpClient();
        aldaTiaToollistApiConnection(ToolListCommandType.GetCustomerServicePage, -1);
        return initFragmentUI(1);
    }

    /**
     * The index argument is passed through to the client unchanged. The list request uses -1, and
     * every call here passes an empty string as the last argument.
     */
    private void aldaTiaToollistApiConnection(ToolListCommandType t, int index) {
        toollistHttpclient.toolListHttpConnection(mAct, t, index, "");
    }

    private void createSuggestHttpClient() {
        // The client is created once and reused. The listener is installed again on every call,
        // and the new one replaces the earlier one.
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }

        toollistHttpclient.setSuggestHttpListener(new ToolListHttpClient.OnSuggestHttpListener() {

            @Override
            public void onEvent(int Code, String Message, String jsonData, int type) {
                // A reply that arrives after onDestroyView has no views left to fill.
                if (baseLoadingRelativeLayout == null) {
                    return;
                }
                // Code 1 rebuilds the list. Any other code stops the refresh indicator and keeps
                // the list shown, or on the first load replaces the spinner with an empty list
                // that can be pulled to try again.
                switch (Code) {
                    case 1:
                        processSuggestJsonData(jsonData, type);
                        break;
                    default:
                        Log.d(TAG, "callback code default");
                        if (isRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            isRefresh = false;
                        } else {
                            npSuggestDataList = new ArrayList<>();
                            refreshView();
                        }
                        break;
                }
            }
        });
    }

    private void processSuggestJsonData(final String jsonData, final int type) {
        // A fresh list is made before parsing, so a reply that fails to parse part-way leaves only
        // the items read before the error, and the view is still rebuilt from them.
        npSuggestDataList = new ArrayList<>();
        try {
            final JSONObject obj = new JSONObject(jsonData);
            // The Data field holds the array as a string, so it is parsed a second time into a
            // JSONArray.
            final JSONArray json_data = new JSONArray(obj.getString("Data"));
            for (int i = 0; i < json_data.length(); i++) {
                NPSuggestData npSuggestData = new NPSuggestData();

                npSuggestData.setSuggestIndex(json_data.getJSONObject(i).getInt("Index"));
                npSuggestData.setSuggestTitle(json_data.getJSONObject(i).getString("Title"));
                npSuggestData.setSuggestType(json_data.getJSONObject(i).getString("LinkType"));
                npSuggestData.setSuggestUrl(json_data.getJSONObject(i).getString("Url"));

                npSuggestDataList.add(npSuggestData);
            }

            // Sorts by the server's Index in ascending order. For example, indexes 3, 1 and 2 come
            // out as 1, 2 and 3, so row positions follow Index rather than the order of the reply.
            Collections.sort(npSuggestDataList, new Comparator<NPSuggestData>() {
                public int compare(final NPSuggestData o1, final NPSuggestData o2) {
                    return o1.getSuggestIndex() - o2.getSuggestIndex();
                }
            });

        } catch (Exception e) {
            Log.d(TAG, "Exception");
            Log.i(TAG, e.toString());
        }


        // On pull-to-refresh, the old swipe layout and everything under baseLoadingRelativeLayout
        // is dropped. Setting swipeRefreshLayout to null makes refreshView build a new one.
        if(isRefresh){
            Log.d(TAG, "setRefreshing(false)");
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.removeAllViews();
            swipeRefreshLayout = null;
            baseLoadingRelativeLayout.removeAllViews();
        }

        refreshView();
    }

    @SuppressLint("JavascriptInterface")
    private View initFragmentUI(int suggestLayer) {
        // Layer 1 is the list screen built once from onCreateView. Layer 3 is the web page screen
        // built on each row tap. Both share the header-building code below.
        if (suggestLayer == 1) {
            if (baseFragmentLayout == null)
                baseFragmentLayout = new FrameLayout(mAct);
            FrameLayout.LayoutParams baseFragmentLayoutParams = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
            baseFragmentLayout.setLayoutParams(baseFragmentLayoutParams);
        }

        if (suggestLayer == 1) {
            if (baseRelativeLayout == null)
                baseRelativeLayout = new RelativeLayout(mAct);
            RelativeLayout.LayoutParams baseRelativeLayoutParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
            baseRelativeLayout.setLayoutParams(baseRelativeLayoutParams);
            baseRelativeLayout.setBackgroundColor(Color.parseColor("#fffdf0"));

            baseFragmentLayout.addView(baseRelativeLayout);
        } else if (suggestLayer == 3) {
            if (baseWebViewRelativeLayout == null)
                baseWebViewRelativeLayout = new RelativeLayout(mAct);
            RelativeLayout.LayoutParams baseRelativeLayoutParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
            baseWebViewRelativeLayout.setLayoutParams(baseRelativeLayoutParams);
            baseWebViewRelativeLayout.setBackgroundColor(Color.parseColor("#fffdf0"));

            baseFragmentLayout.addView(baseWebViewRelativeLayout);
        }
        LinearLayout SuggestFragmentLayout = new LinearLayout(mAct);
        // The content column is 90 percent of the banner width and centred. For example, a
        // bannerWidth of 1000 gives 1000 - 100 = 900 pixels.
        RelativeLayout.LayoutParams SuggestFragmentLayoutParams = new RelativeLayout.LayoutParams(bannerWidth - (bannerWidth / 10), bannerHeight);
        SuggestFragmentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        SuggestFragmentLayout.setLayoutParams(SuggestFragmentLayoutParams);
        SuggestFragmentLayout.setOrientation(LinearLayout.VERTICAL);

        if (suggestLayer == 1) {
            baseRelativeLayout.addView(SuggestFragmentLayout);
        } else if (suggestLayer == 3) {
            baseWebViewRelativeLayout.addView(SuggestFragmentLayout);
        }

        RelativeLayout titleLayout = new RelativeLayout(mAct);
        titleLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "titie"));
        RelativeLayout.LayoutParams titleLayoutParams = null;
        // The header is two elevenths of the banner side picked by orientation. For example,
        // orientation 2 with a bannerHeight of 1100 gives a header 200 pixels tall.
        if (npToolListOrientation == 2) {
            titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight * 2 / 11);
        } else if (npToolListOrientation == 1) {
            titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerWidth * 2 / 11);
        }
        titleLayout.setLayoutParams(titleLayoutParams);
        SuggestFragmentLayout.addView(titleLayout);
        if (suggestLayer == 3) {
            final ImageButton backImageButton = new ImageButton(mAct);
            backImageButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "btn_prev"));
            RelativeLayout.LayoutParams backImageButtonParams = null;
            if (npToolListOrientation == 2) {
                // The back button is square and about half the header height. For example, a
                // bannerHeight of 1150 gives 100 by 100 pixels.
                backImageButtonParams = new RelativeLayout.LayoutParams((bannerHeight * 2 / 23), (bannerHeight * 2 / 23));
            } else if (npToolListOrientation == 1) {
                backImageButtonParams = new RelativeLayout.LayoutParams((bannerWidth * 2 / 23), (bannerWidth * 2 / 23));
            }
            backImageButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backImageButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            backImageButton.setLayoutParams(backImageButtonParams);
            backImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the page makes the list rows tappable again, then detaches and
                    // clears the page layer. The WebView is paused through a reflective call whose
                    // failure is only logged, and then its reference is dropped.
                    SuggestContentLinearLayout.setChildClickable(true);
                    if (baseWebViewRelativeLayout != null) {
                        baseFragmentLayout.removeView(baseWebViewRelativeLayout);
                        if (baseWebViewRelativeLayout != null) {
                            baseWebViewRelativeLayout.removeAllViews();
                            baseWebViewRelativeLayout = null;
                        }
                        if (baseLoadingWebViewRelativeLayout != null) {
                            baseLoadingWebViewRelativeLayout.removeAllViews();
                            baseLoadingWebViewRelativeLayout = null;
                        }
                        if (mWebView != null) {
                            try {
                                Class.forName("android.webkit.WebView")
                                        .getMethod("onPause", (Class[]) null)
                                        .invoke(mWebView, (Object[]) null);
                            } catch (Exception e) {
                                Log.i(TAG, e.toString());
                            }
                            mWebView = null;
                        }
                    }
                }
            });
            titleLayout.addView(backImageButton);
        }
        float titleHeight = 0;
        TextView titleView = new TextView(mAct);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        if (npToolListOrientation == 2) {
            titleView.setMaxWidth((bannerWidth * 2 / 3));
        } else if (npToolListOrientation == 1) {
            titleView.setMaxWidth((bannerWidth * 2 / 3));
        }
        // A 53sp starting size is handed to NPToolUtils.adjustTvTextHeightSize, which returns a
        // height in pixels for the title measured against one eleventh of the banner side. That
        // value is then applied in pixel units.
        titleView.setTextSize(53);
        if (npToolListOrientation == 2) {
            titleHeight = NPToolUtils.adjustTvTextHeightSize(titleView, bannerHeight / 11, suggestTitle);
        } else if (npToolListOrientation == 1) {
            titleHeight = NPToolUtils.adjustTvTextHeightSize(titleView, bannerWidth / 11, suggestTitle);
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleHeight);
        // The list screen shows the title from the arguments, while the page screen shows the
        // title of the tapped row saved in contentTitle.
        if (suggestLayer == 1) {
            titleView.setText(suggestTitle);
        } else if (suggestLayer == 3) {
            titleView.setText(contentTitle);
        }
        titleView.setTextColor(Color.parseColor("#b3a36b"));
        RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(titleViewParams);
        titleLayout.addView(titleView);

        if (suggestLayer == 1) {
            if (baseLoadingRelativeLayout == null)
                baseLoadingRelativeLayout = new RelativeLayout(mAct);
            LinearLayout.LayoutParams baseLoadingParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A weight of 1 lets this area take all the height the header leaves in the vertical
            // column.
            baseLoadingParams.weight = 1;
            baseLoadingRelativeLayout.setLayoutParams(baseLoadingParams);

            SuggestFragmentLayout.addView(baseLoadingRelativeLayout);
        } else if (suggestLayer == 3) {
            if (baseLoadingWebViewRelativeLayout == null)
                baseLoadingWebViewRelativeLayout = new RelativeLayout(mAct);
            LinearLayout.LayoutParams baseLoadingWebViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            baseLoadingWebViewParams.weight = 1;
            baseLoadingWebViewRelativeLayout.setLayoutParams(baseLoadingWebViewParams);

            SuggestFragmentLayout.addView(baseLoadingWebViewRelativeLayout);

            // JavaScript, zoom, content access and wide-viewport overview mode are all enabled for
            // the loaded page. Links are routed through webViewClient so the close address can be
            // caught.
            if (mWebView == null)
                mWebView = new WebView(mAct);
            // From API 24 on, NPToolUtils.settingToolListLanguage is applied to the activity
            // before the page is loaded.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NPToolUtils.settingToolListLanguage(mAct);
            }
            mWebView.setId(View.generateViewId());
            RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mWebView.setLayoutParams(webViewParams);

            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setAllowContentAccess(true);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);


            mWebView.requestFocus();
            mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            mWebView.setKeepScreenOn(true);
            mWebView.setWebViewClient(webViewClient);
            // Needs npSuggestDataList to be non-null and SuggestIndex to be a valid position, both
            // of which the row click provides.
            mWebView.loadUrl(npSuggestDataList.get(SuggestIndex).getSuggestUrl());
            baseLoadingWebViewRelativeLayout.addView(mWebView);

            Log.d(TAG, "Language : " + getCurrentLocale(mAct));
        }

        // The spinner belongs only to the list layer. It gets a generated id so refreshView can
        // later check, through findViewById, whether it is still attached before removing it.
        if (suggestLayer != 3) {
            if (progressBar == null) {
                progressBar = new ProgressBar(mAct);
                Log.d(TAG, "new ProgressBar(mAct)");
            }

            progressBar.setId(View.generateViewId());
            RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            progressBar.setLayoutParams(progressBarParams);

            progressBar.setIndeterminateDrawable(getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round")));
            baseLoadingRelativeLayout.addView(progressBar);
        }
        return baseFragmentLayout;

    }

    /**
     * Both overloads cover older and newer platforms. Each closes the page layer when the URL
     * equals the close address, then loads the URL in the same view and returns true, so
     * navigation never leaves the WebView.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            closeWebViewPage(url);
            view.loadUrl(url);
            return true;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
            closeWebViewPage(request.getUrl().toString());
            view.loadUrl(request.getUrl().toString());
            return true;
        }
    };

    @SuppressLint("NewApi")
    private void refreshView() {
        // On the first load the spinner is removed and dropped. On a refresh the reply handler has
        // already cleared baseLoadingRelativeLayout, so there is no spinner to look for.
        if (isRefresh == false) {
            if (baseLoadingRelativeLayout.findViewById(progressBar.getId()) != null) {
                baseLoadingRelativeLayout.removeView(progressBar);
                progressBar = null;
            }
        }
        isRefresh = false;

        // On a refresh processSuggestJsonData has set this to null, so a new swipe layout is made.
        // On the first load it is null from the start.
        if (swipeRefreshLayout == null)
            swipeRefreshLayout = new SwipeRefreshLayout(mAct);
        LinearLayout.LayoutParams swipeRefreshParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        swipeRefreshParams.weight = 1;
        swipeRefreshLayout.setLayoutParams(swipeRefreshParams);

        // A pull sets isRefresh before sending the same list request, so the reply handlers know
        // to tear down the current list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                aldaTiaToollistApiConnection(ToolListCommandType.GetCustomerServicePage, -1);
            }
        });
        baseLoadingRelativeLayout.addView(swipeRefreshLayout);
        ScrollView scrollView = new ScrollView(mAct);
        scrollView.setVerticalScrollBarEnabled(false);
        LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(scrollViewParams);
        swipeRefreshLayout.addView(scrollView);

        SuggestContentLinearLayout = new NPChildClickableLinearLayout(mAct);
        SuggestContentLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        SuggestContentLinearLayout.setDividerDrawable(getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "line")));
        SuggestContentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams SuggestListViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        SuggestContentLinearLayout.setLayoutParams(SuggestListViewParams);
        scrollView.addView(SuggestContentLinearLayout);

        // An empty list leaves nothing to measure the text size against
        if (npSuggestDataList.isEmpty()) {
            return;
        }

        // One size is measured from the first title against one fourteenth of the banner side and
        // is used for every row. This is why the empty list returns earlier.
        TextView testView = new TextView(mAct);
        testView.setTextSize(50);
        float textHeight = 0;
        if (npToolListOrientation == 2) {
            textHeight = NPToolUtils.adjustTvTextHeightSize(testView, bannerHeight / 14, npSuggestDataList.get(0).getSuggestTitle());
        } else if (npToolListOrientation == 1) {
            textHeight = NPToolUtils.adjustTvTextHeightSize(testView, bannerWidth / 14, npSuggestDataList.get(0).getSuggestTitle());
        }
        int i=0;
        for (NPSuggestData npSuggestData : npSuggestDataList) {
            final LinearLayout linearLayout = new LinearLayout(mAct);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setClickable(true);
            // The tag is the row's position in the sorted list, and the click handler reads it
            // back as the index into npSuggestDataList.
            linearLayout.setTag(i++);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // All rows are disabled before the page layer is built, and they are enabled
                    // again only when that layer closes.
                    SuggestContentLinearLayout.setChildClickable(false);
                    final int i = (int) v.getTag();
                    SuggestIndex = i;
                    Log.d(TAG, "Type : " + npSuggestDataList.get(i).getSuggestType());
                    Log.d(TAG, "Language : " + getCurrentLocale(mAct));
                    Log.d(TAG, "Url : " + npSuggestDataList.get(i).getSuggestUrl());
                    contentTitle = npSuggestDataList.get(i).getSuggestTitle();
                    initFragmentUI(3);
                    linearLayout.setClickable(true);
                }
            });
            LinearLayout.LayoutParams linearLayoutParams = null;
            // Row padding is one forty-eighth of the banner side across from the header's. For
            // example, orientation 2 with a bannerWidth of 960 gives 20 pixels above and below.
            if (npToolListOrientation == 2) {
                linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayout.setPadding(0, bannerWidth / 48, 0, bannerWidth / 48);
            } else if (npToolListOrientation == 1) {
                linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayout.setPadding(0, bannerHeight / 48, 0, bannerHeight / 48);
            }
            linearLayoutParams.setMargins(20, 0, 20, 0);
            linearLayout.setLayoutParams(linearLayoutParams);

            TextView textView = new TextView(mAct);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            if (npToolListOrientation == 2) {
                // Titles longer than two thirds of the banner width are cut to one line with an
                // ellipsis at the end.
                textView.setMaxWidth((bannerWidth * 2 / 3));
            } else if (npToolListOrientation == 1) {
                textView.setMaxWidth((bannerWidth * 2 / 3));
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeight);
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewParams.setMargins(0, 0, 20, 0);
            textView.setLayoutParams(textViewParams);
            textView.setText(npSuggestData.getSuggestTitle());
            textView.setTextColor(Color.parseColor("#5B5B5B"));
            linearLayout.addView(textView);
            SuggestContentLinearLayout.addView(linearLayout);
        }
    }

    /**
     * Pauses the WebView through a reflective call, logging any failure, and drops the reference.
     * The page layer views are left attached.
     */
    public void refreshPage() {
        if (mWebView != null) {
            try {
                Class.forName("android.webkit.WebView")
                        .getMethod("onPause", (Class[]) null)
                        .invoke(mWebView, (Object[]) null);
            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }
            mWebView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing baseLoadingRelativeLayout here is what the listener's null check relies on to
        // ignore replies that arrive after the view is gone. Only the WebView is destroyed
        // outright.
        baseFragmentLayout.removeAllViews();
        baseLoadingRelativeLayout.removeAllViews();
        baseFragmentLayout = null;
        baseRelativeLayout = null;
        baseWebViewRelativeLayout = null;
        baseLoadingRelativeLayout = null;
        npSuggestDataList = null;
        progressBar = null;
        baseLoadingWebViewRelativeLayout = null;
        if (mWebView != null) {
            mWebView.destroy();
        }
        mWebView = null;
        swipeRefreshLayout = null;
        SuggestContentLinearLayout = null;
    }

    //關閉WebView頁面
    private void closeWebViewPage(final String url) {
        // The comparison is an exact string match, so any other URL, including one with a
        // different scheme or a trailing slash, only loads normally. On a match the same teardown
        // as the back button runs.
        if (url.compareTo("http://support.example/Contact/Close") == 0) {
            SuggestContentLinearLayout.setChildClickable(true);
            if (baseWebViewRelativeLayout != null) {
                baseFragmentLayout.removeView(baseWebViewRelativeLayout);
                if (baseWebViewRelativeLayout != null) {
                    baseWebViewRelativeLayout.removeAllViews();
                    baseWebViewRelativeLayout = null;
                }
                if (baseLoadingWebViewRelativeLayout != null) {
                    baseLoadingWebViewRelativeLayout.removeAllViews();
                    baseLoadingWebViewRelativeLayout = null;
                }
                if (mWebView != null) {
                    try {
                        Class.forName("android.webkit.WebView")
                                .getMethod("onPause", (Class[]) null)
                                .invoke(mWebView, (Object[]) null);
                    } catch (Exception e) {
                        Log.i(TAG, e.toString());
                    }
                    mWebView = null;
                }
            }
        }
    }

    public Locale getCurrentLocale(Context context){
        // From API 24 on, the first entry of the configuration's locale list is returned, and on
        // older platforms the single configuration locale is returned. The result is used only in
        // log output.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.getResources().getConfiguration().getLocales().get(0) : context.getResources().getConfiguration().locale;
    }
}
