/*
 * Hosts a web page in a WebView and pushes native events into it by calling JavaScript functions
 * on window. A shake detector created in onCreate triggers doShake, the add button opens a dialog
 * whose callback triggers doSeed with the stored avatar, and a seed URL fetches a list from the
 * server, shows one random entry in a dialog and calls startGame. initData and the shake callback
 * both use the WebView field that initView assigns. The shake listener is started and stopped as
 * the fragment is shown or hidden, and stopped again in onDestroy.
 */
package com.beldavex.majiabao.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.beldavex.kmlhx.HttpManager;
import cn.beldavex.kmlhx.HttpCallback;
import cn.beldavex.kmlhx.ActivityTracker;
import cn.beldavex.kmlhx.AppSettings;
import cn.beldavex.kmlhx.UserStore;
import cn.beldavex.kmlhx.JsonParser;
import com.google.gson.reflect.TypeToken;

import com.beldavex.majiabao.R;
import com.beldavex.majiabao.common.base.BaseFragment;
import com.beldavex.majiabao.common.base.BaseListBean;
import com.beldavex.majiabao.common.bean.BubblesBean;
import com.beldavex.majiabao.common.utils.SensorManagerHelper;
import com.beldavex.majiabao.common.view.VestBaseDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VestHomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Assigned in initView; every JavaScript call goes through it, and onDestroy destroys it.
     */
    WebView wv_game_vest;
    ImageView img_add;
    private VestBaseDialog dialog;
    /**
     * Created in onCreate; started only when onHiddenChanged reports the fragment shown, stopped
     * when hidden and in onDestroy.
     */
    SensorManagerHelper helper;
    View view;

    @Override
    protected View initView() {
        view = View.inflate(getActivity(), R.layout.fragment_home_vest, null);
        wv_game_vest = (WebView) view.findViewById(R.id.wv_game_vest);
        img_add = (ImageView) view.findViewById(R.id.img_add);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new SensorManagerHelper(getActivity());
        helper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {

            // Shakes are ignored unless the host activity's class name contains MainActivity and
            // the tracked current activity is not the chat activity; the JavaScript return value
            // is discarded.
            @Override
            public void onShake() {
                // 仅在主页且不在聊天页时响应摇一摇
                if (getActivity().getLocalClassName().contains("MainActivity") && !ActivityTracker.getInstance().getCurrentActivity().getLocalClassName().contains("VestFriendChatActivity")) {
                    //调用js方法
                    wv_game_vest.evaluateJavascript("window.doShake()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The null checks cover a visibility change arriving before onCreate has built the helper.
        if (hidden) {
            //隐藏时取消监听
            if (helper != null) {
                helper.stop();
            }
        } else {
            //显示时重新监听
            if (helper != null) {
                helper.start();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void initData() {
        img_add.setOnClickListener(this);
        // Missing values become empty strings, which then appear in the URL as empty uid and token
        // parameters.
        String user_uid = UserStore.getInstance().get("user_uid", "");
        String user_token = UserStore.getInstance().get("user_token", "");
        dialog = new VestBaseDialog(getActivity());
        wv_game_vest.getSettings().setJavaScriptEnabled(true);  //打开js支持
        wv_game_vest.getSettings().setUseWideViewPort(false);  //不使用宽视口
        wv_game_vest.getSettings().setLoadsImagesAutomatically(true);  //支持自动加载图片
        wv_game_vest.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  //不使用缓存
        wv_game_vest.getSettings().setAppCacheEnabled(false);  //关闭webview的缓存
        // With no stored URL the default "0" is used, so loadUrl receives "0?isDebug=0&uid=..."
        // rather than a web address.
        String home_game_url = AppSettings.getInstance().get("home_game_url", "0");

        // For uid 12 and token ab, the query becomes
        // ?isDebug=0&uid=12&token=ab&os=ios&normal=0&bundle_id=com.beldavex.kml appended to the
        // stored URL.
        wv_game_vest.loadUrl(home_game_url + "?isDebug=0&uid=" + user_uid + "&token=" + user_token + "&os=ios&normal=0&bundle_id=com.beldavex.kml");

        WebViewClient client = new WebViewClient() {
            // Returning true for every URL stops the WebView from navigating on its own: ordinary
            // URLs are loaded again explicitly, the start URL is swallowed, and the seed URL runs
            // getUserInfo and then startGame at once, without waiting for the server reply.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("meiliao://dandelion/seed")) {
                    getUserInfo();
                    //调用js方法
                    wv_game_vest.evaluateJavascript("window.startGame()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                } else if (url.contains("meiliao://dandelion/start")) {
                    // 不处理
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        };
        wv_game_vest.setWebViewClient(client);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; stops shake callbacks before the WebView they would call
        // into is destroyed.
        helper.stop();
        wv_game_vest.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_add:
                // The avatar is read at click time and later passed as the single-quoted string
                // argument to doSeed; the code the dialog reports is not used.
                String head = UserStore.getInstance().get("user_avator", "");
                dialog.showonLineDialog(new VestBaseDialog.UpdateListener() {
                    @Override
                    public void getMessage(String code) {
                        //调用js方法
                        wv_game_vest.evaluateJavascript("window.doSeed('" + head + "')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    }
                });
                break;
        }


    }


    /**
     * Posts an empty parameter map to the barrage endpoint; only a response whose code is "0" is
     * acted on, and failures are ignored.
     */
    private void getUserInfo() {
        Map<String, Object> params = new HashMap<>();
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                JsonParser jsonParser = new JsonParser();
                Type type = new TypeToken<BaseListBean<BubblesBean>>() {
                }.getType();
                BaseListBean<BubblesBean> data = (BaseListBean<BubblesBean>) jsonParser.fromJson((String) object, type);
                if ("0".equals(data.getCode())) {
                    List<BubblesBean> list = (List<BubblesBean>) data.getData().getList();
                    // Math.random is in [0,1), so with 4 entries the index is 0 to 3; with 0
                    // entries it is 0, which the isEmpty check keeps from reaching get.
                    int max = (int)(Math.random()*list.size());
                    // The open dialog is dismissed even when the list turns out empty and nothing
                    // new is shown.
                    dialog.dismissDialog();
                    if (!list.isEmpty()) {
                        dialog.showInfoDialog(list.get(max));
                    }

                }
            }

            @Override
            public void onFail(Object object) {

            }
        }, "post", params, "api/Third.Xiuzi/barrage");
    }
}
