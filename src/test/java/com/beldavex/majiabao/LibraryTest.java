/*
 * Tests HttpManager directly: a post made as the signed-in user returns that user's profile, an
 * unknown path fails with HTTP 404, and a post to a stopped server fails. post() turns the
 * callback into a string and waits with waitFor until a callback fires.
 */
package com.beldavex.majiabao;

import android.os.Looper;

import com.beldavex.majiabao.common.base.BaseBean;
import com.beldavex.majiabao.common.bean.UserInfoBean;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import cn.beldavex.kmlhx.HttpManager;
import cn.beldavex.kmlhx.HttpCallback;
import cn.beldavex.kmlhx.JsonParser;
import com.google.gson.reflect.TypeToken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The maker's HTTP client (HttpManager) that every job rests on. */
public class LibraryTest extends AppTestBase {

    /** Posts through HttpManager and gives "ok:<body>" or "fail:<message>", checking the answer is on the main thread. */
    private static String post(String path, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        String[] answer = new String[1];
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                // A callback on any thread other than main is tagged 'off-main:', so the
                // assertions that follow fail.
                answer[0] = (Looper.myLooper() == Looper.getMainLooper() ? "ok:" : "off-main:") + object;
            }

            @Override
            public void onFail(Object object) {
                answer[0] = (Looper.myLooper() == Looper.getMainLooper() ? "fail:" : "off-main:") + object;
            }
        }, "post", params, path);
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    private static BaseBean<UserInfoBean> profile(String answer) {
        // Skips the 'ok:' prefix and parses the body into BaseBean<UserInfoBean> with the
        // library's JsonParser.
        return new JsonParser().fromJson(answer.substring(3), new TypeToken<BaseBean<UserInfoBean>>() {
        }.getType());
    }

    @Test
    public void coSendsTheSignedInUserAndFailsOnBadPathsAndDeadServers() {
        // Only to_uid is passed; the reply for uid 10001 shows the signed-in user is sent without
        // being given here.
        BaseBean<UserInfoBean> me = profile(post("api/User.Info/getInfo", "to_uid", ""));
        assertEquals("10001", me.getData().getUid());
        assertEquals("小明", me.getData().getNickname());
        assertEquals("fail:HTTP 404", post("api/No.Such/path"));
        server.stop();
        assertTrue(post("api/User.Info/getInfo").startsWith("fail:"));
    }
}
