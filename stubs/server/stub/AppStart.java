// The start command's host: Robolectric stands in for the device. Starts the stand-in server on
// the settings' port, signs in as seeded user 10001 (uid, token and then the profile from the
// server's getInfo answer, as the larger app's login would), launches
// MainActivity, prints what the screen shows and saves a screenshot to target/home.png.
package stub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldavex.majiabao.MainActivity;
import com.beldavex.majiabao.common.base.BaseBean;
import com.beldavex.majiabao.common.bean.UserInfoBean;
import com.beldavex.majiabao.common.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import cn.beldavex.kmlhx.AppSettings;
import cn.beldavex.kmlhx.UserStore;
import cn.beldavex.kmlhx.JsonParser;
import com.google.gson.reflect.TypeToken;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        ApiServer server = ApiServer.start(URI.create(AppSettings.getInstance().get("api_base_url", "")).getPort());
        UserStore.getInstance().put("user_uid", "10001");
        UserStore.getInstance().put("user_token", "tk10001");
        URLConnection info = new URL(server.baseUrl() + "api/User.Info/getInfo").openConnection();
        info.setDoOutput(true);
        info.getOutputStream().write("uid=10001&token=tk10001".getBytes(StandardCharsets.UTF_8));
        BaseBean<UserInfoBean> me = new JsonParser().fromJson(new String(info.getInputStream().readAllBytes(),
                StandardCharsets.UTF_8), new TypeToken<BaseBean<UserInfoBean>>() {
        }.getType());
        UserInfoUtils.getInstance().saveUserInfo(me.getData());
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        View root = home.getWindow().getDecorView();
        System.out.println("== " + home.getTitle() + " (" + home.getLocalClassName() + "), API at " + server.baseUrl());
        print(root, "");
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
        server.stop();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String what = view instanceof WebView ? " loads " + shadowOf((WebView) view).getLastLoadedUrl()
                : view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view.getId() != View.NO_ID) {
            System.out.println(indent + view.getResources().getResourceEntryName(view.getId()) + ": "
                    + view.getClass().getSimpleName() + what);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
