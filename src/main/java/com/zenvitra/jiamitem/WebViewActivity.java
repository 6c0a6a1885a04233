/*
 * Opens a URL in an embedded WebView under a title bar. jumpTo puts "url" and, optionally, "title"
 * into the intent; initView reads both and wires the bar, and initData then configures the WebView
 * and loads the URL. When no title was passed, the page's own title fills the bar once loading
 * finishes, and the back button closes the screen.
 */
package com.zenvitra.jiamitem;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvitra.jiamitem.base.BaseActivity;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWeb;
    private String mUrl;
    TextView title_text;
    ImageButton title_left_img_btn;
    TextView title_right_text;
    private String mTitle;

    public static void jumpTo(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Leaves the "title" extra absent, so mTitle is null and the loaded page supplies the bar
     * text.
     */
    public static void jumpTo(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        mTitle = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");

        title_text = findViewById(R.id.title_text);
        title_right_text = findViewById(R.id.title_right_text);
        title_left_img_btn = findViewById(R.id.title_left_img_btn);
        title_left_img_btn.setVisibility(View.VISIBLE);
        title_left_img_btn.setOnClickListener(this);
        title_right_text.setOnClickListener(this);
        mWeb =  findViewById(R.id.web);

        // A null or empty title leaves the bar text as laid out until onPageFinished fills it.
        if (!TextUtils.isEmpty(mTitle)) {
            title_text.setText(mTitle);
        }
    }

    @Override
    protected void initData() {
        //获得WebSettings对象
        WebSettings webSettings = mWeb.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true); //设置是否支持Javascript
        // Together with overview mode, the page is laid out at its viewport width and zoomed out
        // to fit the screen.
        webSettings.setUseWideViewPort(true); //支持viewport
        webSettings.setLoadWithOverviewMode(true); //设置是否支持概览模式
        webSettings.setLoadsImagesAutomatically(true); //自动加载图片
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // mTitle is filled only while it is empty. With no title extra, the first finished
                // page with a title sets the bar, and later pages in the same view leave it
                // unchanged.
                if (TextUtils.isEmpty(mTitle)) {
                    mTitle = view.getTitle();
                    if (!TextUtils.isEmpty(mTitle)) {
                        title_text.setText(mTitle);
                    }

                }
            }
        });
        // Relies on initView having already found mWeb and read mUrl.
        mWeb.loadUrl(mUrl);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_img_btn:
                finish();
                break;
        }
    }


}
