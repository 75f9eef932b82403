/*
 * Exercises the signed-in user's own screens against the test server: avatar choice, settings, the
 * profile editor and its single-field editors. Each save is checked both on screen and by reading
 * the user back through mine. Wheel dialogs are driven by finding their WheelViews in the dialog's
 * view tree and choosing values through pick, which also fires the listener a real scroll would.
 * Several tests change the stored token with signIn to see how screens handle refused requests.
 * confirm checks that logout-type actions clear the stored user and restart the task.
 */
package com.beldavex.majiabao;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;

import com.beldavex.majiabao.common.activity.*;
import com.beldavex.majiabao.mine.activity.*;
import com.google.gson.*;

import org.greenrobot.eventbus.*;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.net.*;
import java.time.*;
import java.util.*;

import cn.beldavex.kmlhx.*;
import cn.qqtheme.framework.widget.WheelView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ProfileScreensTest extends AppTestBase {

    public static class Bus {
        /**
         * Holds the last event received; it is typed Object, so assertEquals compares it as a
         * boxed Integer.
         */
        Object got;
        @Subscribe public void on(Integer event) { got = event; }
    }

    private String mine(String key) {
        // Reads user 10001's stored value for key with its valid token, independent of the screen
        // under test. A refused request or a missing key throws here instead of returning a value.
        return api("User.Info/getInfo", "uid=10001&token=tk10001").getAsJsonObject("data").get(key).getAsString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<View> views(View v) {
        // Walks the tree in pre-order: the view first, then each child's subtree in child order,
        // so wheels come out in on-screen order. List.of rejects null, so v must not be null.
        List<View> all = new ArrayList<>(List.of(v));
        // The instanceof check sits in the loop condition, so a plain view yields just itself.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.addAll(views(((ViewGroup) v).getChildAt(i)));
        }
        return all;
    }

    private static Intent open(Activity a, int id) {
        a.findViewById(id).performClick();
        return nextStarted();
    }

    private static String cls(Intent i) {
        // Only explicit intents carry a component; an implicit one would throw here.
        return i.getComponent().getClassName();
    }

    private static List<WheelView> wheels(Dialog d) {
        // The date and city tests index the result by position, relying on tree order: year,
        // month, day, or province, city.
        return views(d.getWindow().getDecorView()).stream().filter(WheelView.class::isInstance)
                .map(WheelView.class::cast).toList();
    }

    private static String shown(WheelView w) {
        // Indexes the texts by value directly; this works because setItems sets the minimum value
        // to 0.
        return w.getDisplayedValues()[w.getValue()];
    }

    /** Turns the wheel to the value, telling its listener as a scroll would. */
    private static void pick(WheelView w, String value) {
        int old = w.getValue();
        // NumberPicker.setValue does not notify the OnValueChangeListener, so the listener is read
        // from its private field and called with the old and new values. The value must be among
        // the displayed texts, and a listener must already be set.
        w.setValue(Arrays.asList(w.getDisplayedValues()).indexOf(value));
        ReflectionHelpers.<NumberPicker.OnValueChangeListener>getField(w, "mOnValueChangeListener")
                .onValueChange(w, old, w.getValue());
    }

    private static VestUpdateActivity profile() {
        VestUpdateActivity p = start(VestUpdateActivity.class, new Intent());
        // The nickname appearing marks the end of the profile load, so later reads see loaded
        // fields.
        waitFor(() -> "小明".equals(text(p, R.id.tv_update_nickname)));
        return p;
    }

    @Test
    public void avatarGridReloadsOnPullAndTappingOneSavesAndAnnouncesIt() {
        // A bad token makes the first grid load fail, leaving the grid empty once its loading
        // dialog closes.
        signIn("10001", "bad");
        VestSelectAvatarActivity a = start(VestSelectAvatarActivity.class, new Intent());
        RecyclerView grid = a.findViewById(R.id.rv_photo);
        waitFor(() -> !latestDialog().isShowing());
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        signIn("10001", "tk10001");
        // SwipeRefreshLayout calls its listener only on a user pull, so the listener is taken from
        // its field and called to reload with the valid token.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(a.findViewById(R.id.refreshLayout), "mListener")
                .onRefresh();
        waitFor(() -> grid.getAdapter().getItemCount() == 8);

        Bus bus = new Bus();
        EventBus.getDefault().register(bus);
        // Tapping the item at position 2 saves it as the avatar; the screen then finishes and
        // posts an Integer event.
        clickRow(grid, 2, 0);
        waitFor(a::isFinishing);
        // Unregistering before the asserts keeps the shared default bus from holding this
        // subscriber into later tests.
        EventBus.getDefault().unregister(bus);
        String yellow = server.baseUrl() + "files/yellow.png";
        assertEquals(147258369, bus.got);
        assertEquals(yellow, UserStore.getInstance().get("user_avator", ""));
        // The choice is stored both locally under user_avator and on the server.
        assertEquals(yellow, mine("avatar"));
    }

    @Test
    public void settingsSwitchIsStoredAndRowsOpenTheirPages() {
        // Presetting false makes the switch start off, so one click turns it on.
        AppSettings.getInstance().put("setting_switch_vest", false);
        VestSettingActivity s = start(VestSettingActivity.class, new Intent());
        Switch sw = s.findViewById(R.id.switch_open);
        assertFalse(sw.isChecked());
        sw.performClick();
        assertEquals("已开启", ShadowToast.getTextOfLatestToast());
        assertTrue(AppSettings.getInstance().get("setting_switch_vest", Boolean.FALSE));

        Intent web = open(s, R.id.ll_user_agreement);
        assertEquals(VestWebViewActivity.class.getName(), cls(web));
        // The agreement link is built from the stored webImBackUpDomain value, while the privacy
        // link below is expected under a fixed domain with package_name=vest.
        assertEquals(AppSettings.getInstance().get("webImBackUpDomain", "") + "/protocol/android_register.php?appName=马甲",
                web.getStringExtra("url"));
        web = open(s, R.id.ll_privacy);
        assertEquals("http://web.example/protocol/android_privacy.php?appName=马甲&package_name=vest",
                web.getStringExtra("url"));
        assertEquals(VestFeedbackActivity.class.getName(), cls(open(s, R.id.ll_feedback)));
        assertEquals("swb.kmm.ab.TeensModeActivity", cls(open(s, R.id.ll_teens)));
    }

    @Test
    public void privacyLinkSendsTheChannelUpToItsFirstUnderscore() {
        // The channel is read from the application meta-data, which the test edits in place
        // through the shadow package manager.
        Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.beldavex.majiabao").applicationInfo.metaData;
        // Cases: "a_b_c" keeps "a", a name without an underscore is kept whole, and no channel
        // leaves nothing after package_name=.
        for (String[] c : new String[][]{{"a_b_c", "a"}, {"abc", "abc"}, {null, ""}}) {
            meta.putString("UMENG_CHANNEL", c[0]);
            // A new settings screen is started for each case, so each link comes from a screen
            // started after the meta-data changed.
            Intent web = open(start(VestSettingActivity.class, new Intent()), R.id.ll_privacy);
            assertTrue(web.getStringExtra("url").endsWith("马甲&package_name=" + c[1]));
        }
    }

    /** Confirms the row's bottom dialog; returns what is started once the user is cleared. */
    private static Intent confirm(int row) {
        VestSettingActivity s = start(VestSettingActivity.class, new Intent());
        // The row opens a bottom dialog; its img_dialog_report view is the confirming button.
        s.findViewById(row).performClick();
        latestDialog().findViewById(R.id.img_dialog_report).performClick();
        // The next screen is read only after user_uid has been cleared from UserStore.
        waitFor(() -> UserStore.getInstance().get("user_uid", null) == null);
        Intent next = nextStarted();
        // The check is exact equality, so the started intent must carry these two flags and no
        // others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        return next;
    }

    @Test
    public void logoutEndsTheSessionAndCancellationRemovesTheUser() {
        assertEquals("com.beldavex.majiabao.login.VestLoginActivity", cls(confirm(R.id.tv_logout)));
        // After logout, the old token no longer works on the server.
        assertEquals("请先登录", api("User.Info/getInfo", "uid=10001&token=tk10001").get("msg").getAsString());

        signIn("10002", "tk10002");
        assertEquals("swb.kmm.ab.KK", cls(confirm(R.id.ll_cancel_account)));
        // Another user asking for 10002 gets the not-found message, so cancellation removed the
        // account rather than only signing out.
        assertEquals("用户不存在", api("User.Info/getInfo", "uid=10003&token=tk10003&to_uid=10002").get("msg").getAsString());
    }

    @Test
    public void profileShowsTheUserOpensTheEditorsAndShowsChangesOnReturn() {
        // The controller is kept so the activity can be paused and resumed later.
        var c = Robolectric.buildActivity(VestUpdateActivity.class).setup();
        VestUpdateActivity p = c.get();
        waitFor(() -> "小明".equals(text(p, R.id.tv_update_nickname)));
        // The age is expected as whole years since the stored birthday, computed the way Period
        // does.
        String age = "" + Period.between(LocalDate.of(1998, 3, 15), LocalDate.now()).getYears();
        assertEquals(List.of(age, "今天也要开心", "北京", "摄影", "设计师"), List.of(text(p, R.id.tv_update_time),
                text(p, R.id.tv_update_sign), text(p, R.id.tv_update_city), text(p, R.id.tv_update_hobby),
                text(p, R.id.tv_update_profession)));

        int[] rows = {R.id.rl_update_avator, R.id.ll_update_nickname, R.id.rl_update_sign, R.id.ll_update_profession,
                R.id.ll_update_hobby};
        List<Class<?>> editors = List.of(VestSelectAvatarActivity.class, VestUpdateNameActivity.class,
                VestUpdateSignActivity.class, VestUpdateSelectActivity.class, VestUpdateSelectActivity.class);
        for (int i = 0; i < rows.length; i++) {
            Intent next = open(p, rows[i]);
            assertEquals(editors.get(i).getName(), cls(next));
            // The avatar, nickname and signature editors get no type. The select editor gets 0 for
            // profession (i = 3) and 1 for hobby (i = 4).
            assertEquals(i < 3 ? -1 : i - 3, next.getIntExtra("type", -1));
        }

        // The hobby is changed on the server without the screen's involvement; pausing and
        // resuming must reload it.
        api("User.Info/update", "uid=10001&token=tk10001&hobby=游泳");
        c.pause().resume();
        waitFor(() -> "游泳".equals(text(p, R.id.tv_update_hobby)));
    }

    @Test
    public void birthdayPickIsPostedAndShownAsYearsSinceThePickedYear() {
        VestUpdateActivity p = profile();
        p.findViewById(R.id.ll_update_time).performClick();
        Dialog d = latestDialog();
        List<WheelView> w = wheels(d);
        LocalDate today = LocalDate.now();
        // The wheels open on today's date, with month and day shown without leading zeros.
        assertEquals(List.of("" + today.getYear(), "" + today.getMonthValue(), "" + today.getDayOfMonth()),
                List.of(shown(w.get(0)), shown(w.get(1)), shown(w.get(2))));
        pick(w.get(0), "2000");
        pick(w.get(1), "12");
        pick(w.get(2), "31");
        // The confirm button is found by its text 确定 and clicked.
        for (View v : views(d.getWindow().getDecorView())) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) v.performClick();
        }
        // The shown age is only the year difference, unlike Period: a current year 25 after 2000
        // reads 25, although the picked 31 December is usually still ahead.
        assertEquals("" + (today.getYear() - 2000), text(p, R.id.tv_update_time));
        // The server stores the picked date zero-padded as year-month-day.
        waitFor(() -> "2000-12-31".equals(mine("birthday")));
    }

    @Test
    public void cityPickerStartsAtBeijingAndSaveKeepsTheChosenCity() {
        VestUpdateActivity p = profile();
        p.findViewById(R.id.ll_update_city).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<WheelView> w = wheels(d);
        // Both the province and the city wheel start on 北京.
        assertEquals(List.of("北京", "北京"), List.of(shown(w.get(0)), shown(w.get(1))));
        // The province is picked first, because pick looks 深圳 up in the city wheel's currently
        // displayed texts, which must by then list that province's cities.
        pick(w.get(0), "广东");
        pick(w.get(1), "深圳");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The screen shows the chosen city before saving; tv_save then posts it.
        waitFor(() -> "深圳".equals(text(p, R.id.tv_update_city)));
        p.findViewById(R.id.tv_save).performClick();
        waitFor(() -> "深圳".equals(mine("city")));
        // A freshly opened editor reads the saved city back from the server.
        assertEquals("深圳", text(profile(), R.id.tv_update_city));
    }

    @Test
    public void coverIsUploadedToTheStoreAndPostedAsPageCover() throws IOException {
        // Granting read access up front lets the tap go straight to the image picker without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        VestUpdateActivity p = profile();
        p.findViewById(R.id.rl_update_cover).performClick();
        // The picker is started for a result, and its intent is reused to deliver the answer.
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://media/cover");
        byte[] image = {1, 2, 3, 4};
        // The content URI resolves to these four bytes, which must reach the server unchanged.
        shadowOf(p.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The cover URL appears under the vest-cover/cover/ path of the test server once the
        // upload and the profile update are done.
        waitFor(() -> mine("page_cover").startsWith(server.baseUrl() + "vest-cover/cover/"));
        // Downloading the stored URL must give back exactly the picked bytes.
        assertArrayEquals(image, new URL(mine("page_cover")).openStream().readAllBytes());
    }

    @Test
    public void nicknameEditorCountsToSixAndSavesOnlyWithText() {
        VestUpdateNameActivity n = start(VestUpdateNameActivity.class, new Intent());
        EditText field = n.findViewById(R.id.edt_content);
        View save = n.findViewById(R.id.tv_save);
        // Save is disabled while the field is empty.
        assertFalse(save.isEnabled());
        field.setText("阿明");
        // The counter shows the characters typed against a limit of 6, so two characters give 2/6.
        assertEquals("2/6", text(n, R.id.tv_tip));
        assertTrue(save.isEnabled());
        save.performClick();
        waitFor(n::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertEquals("阿明", mine("nickname"));
    }

    @Test
    public void signatureEditorCountsToThirtyAndSaves() {
        VestUpdateSignActivity n = start(VestUpdateSignActivity.class, new Intent());
        assertEquals("请输入个性签名", ((EditText) n.findViewById(R.id.edt_content)).getHint().toString());
        ((EditText) n.findViewById(R.id.edt_content)).setText("晴天");
        // The signature counter works the same way with a limit of 30.
        assertEquals("2/30", text(n, R.id.tv_tip));
        n.findViewById(R.id.tv_save).performClick();
        waitFor(n::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertEquals("晴天", mine("text_signature"));
    }

    @Test
    public void professionAndHobbyListsSaveTheTappedOption() {
        // Each row holds the expected title, the AppSettings key of the options and the profile
        // key that is saved, indexed by the type extra.
        String[][] cases = {{"职业", "professions_data", "profession"}, {"兴趣", "hobby_data", "hobby"}};
        for (int type = 0; type < 2; type++) {
            String[] c = cases[type];
            VestUpdateSelectActivity s = start(VestUpdateSelectActivity.class, new Intent().putExtra("type", type));
            assertEquals(c[0], text(s, R.id.tv_title));
            RecyclerView list = s.findViewById(R.id.rcy_content);
            List<String> options = AppSettings.getInstance().getList(c[1], String.class);
            // The list shows exactly the options stored in AppSettings, in the same order.
            assertEquals(options, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData());
            assertFalse(s.findViewById(R.id.tv_save).isEnabled());
            // Option 1 is tapped, so each stored list needs at least two entries.
            clickRow(list, 1, 0);
            assertTrue(s.findViewById(R.id.tv_save).isEnabled());
            s.findViewById(R.id.tv_save).performClick();
            waitFor(s::isFinishing);
            assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
            assertEquals(options.get(1), mine(c[2]));
        }
    }

    /** Clicks, waits for the server's message and checks the screen stayed open. */
    private static void refused(Activity a, View view, String msg) {
        // Resetting first keeps an earlier toast with the same text from ending the wait at once.
        ShadowToast.reset();
        view.performClick();
        waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
        // A refused save must leave the screen open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void refusalsShowTheServersMessageAndKeepTheScreenOpen() {
        VestSelectAvatarActivity a = start(VestSelectAvatarActivity.class, new Intent());
        RecyclerView grid = a.findViewById(R.id.rv_photo);
        waitFor(() -> grid.getAdapter().getItemCount() == 8);
        // The row is awaited while the token is valid, and only then is the token broken, so only
        // the tap is refused.
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        signIn("10001", "bad");
        refused(a, grid.findViewHolderForAdapterPosition(0).itemView, "请先登录");

        VestUpdateSignActivity s = start(VestUpdateSignActivity.class, new Intent());
        ((EditText) s.findViewById(R.id.edt_content)).setText("晴天");
        refused(s, s.findViewById(R.id.tv_save), "请先登录");
        // The select editor is started without a type extra; its first row is tapped before
        // saving.
        VestUpdateSelectActivity o = start(VestUpdateSelectActivity.class, new Intent());
        clickRow(o.findViewById(R.id.rcy_content), 0, 0);
        refused(o, o.findViewById(R.id.tv_save), "请先登录");

        signIn("10001", "tk10001");
        VestUpdateNameActivity n = start(VestUpdateNameActivity.class, new Intent());
        ((EditText) n.findViewById(R.id.edt_content)).setText("  ");
        // Two spaces count as an empty nickname and are refused.
        refused(n, n.findViewById(R.id.tv_save), "昵称不能为空");
        // The server keeps the old nickname.
        assertEquals("小明", mine("nickname"));
    }
}
