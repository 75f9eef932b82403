/*
 * Hosts a WebView for a URL passed in the Intent, with a title bar that shows the passed title
 * until a loaded page supplies its own. The isWebGame extra switches to full screen with no title
 * bar and a different caching setup. onCreate reads the extras, initView configures the WebView,
 * and initData loads the URL. Once a page has finished loading, back presses walk the WebView
 * history. Activity results are forwarded to the Umeng share SDK.
 */
package com.beldavex.majiabao.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beldavex.kmlhx.AppSettings;

import com.beldavex.majiabao.common.R;
import com.beldavex.majiabao.common.base.BaseActivity;
import com.umeng.socialize.UMShareAPI;

public class VestWebViewActivity extends BaseActivity {

    RelativeLayout rlTitle;
    TextView tvTile;
    ImageView imgBack;
    WebView webView;
    private String url;
    private boolean isFirstPage = true;
    private String strTitleExtra;
    private String mGiftOk;
    /**
     * Read from the "isWebGame" extra; it decides full-screen mode, whether the title bar is
     * hidden, and the cache settings.
     */
    private boolean isWebGame;
    private boolean showChargeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        strTitleExtra = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        mGiftOk = getIntent().getStringExtra("init_gift");
        isWebGame = getIntent().getBooleanExtra("isWebGame", false);
        // A window feature must be requested before any content is set, which is why this runs
        // ahead of super.onCreate.
        if (isWebGame) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initContentView() {
        return R.layout.activity_web_view_vest;
    }


    private void bindViews() {
        rlTitle = findViewById(R.id.title_layout);
        tvTile = findViewById(R.id.title_tv);
        imgBack = findViewById(R.id.back_img);
        webView = findViewById(R.id.web_view);

    }

    @Override
    public void initView() {
        super.initView();
        bindViews();
        tvTile.setText(strTitleExtra);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        if (isWebGame) {
            rlTitle.setVisibility(View.GONE);
        }

        // LOAD_DEFAULT is the base mode; the game branch below overrides it with LOAD_NO_CACHE.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        if (isWebGame) {
            webView.getSettings().setDomStorageEnabled(true);
            // 8 * 1024 * 1024 bytes, i.e. 8 MiB of app cache, kept under the app's cache
            // directory.
            webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
            String cacheDirPath = getCacheDir().getAbsolutePath();
            webView.getSettings().setAppCachePath(cacheDirPath);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webView.getSettings().setAppCacheEnabled(false);
            webView.getSettings().setDomStorageEnabled(true);
        }
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isFirstPage = false;
                String webViewTitle;
                if (!TextUtils.isEmpty(webViewTitle = view.getTitle())) {
                    tvTile.setText(webViewTitle);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void initData() {
        super.initData();
        // Loads the URL from the extras; webView must already be bound by initView.
        webView.loadUrl(url);
    }

    public void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // isFirstPage holds until the first page has finished loading; after that, back goes back
        // in the webView history while there is any.
        if (isFirstPage) {
            finish();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stores false for is_in_live_room in AppSettings.
        AppSettings.getInstance().put("is_in_live_room", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView and drops the reference once the activity is torn down.
        webView.destroy();
        webView = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the Umeng share SDK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
