/*
 * Exercises the complaint, feedback, photo viewer and web page activities through their views. The
 * shared helpers read text, check the submit rule (with empty text a toast appears and the screen
 * stays; with text the screen finishes), encode checkbox states as a 0/1 string, feed picked
 * photos back as a GET_CONTENT result, and render the photo grid as a string of file contents with
 * '+' for the add cell. The photo tests grant or answer the READ_MEDIA_IMAGES permission, which
 * gates the picker.
 */
package com.beldavex.majiabao;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.beldavex.majiabao.common.activity.*;
import com.beldavex.majiabao.common.bean.PhotoItemBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.file.*;
import java.util.*;

import cn.beldavex.kmlhx.BaseQuickAdapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CommonScreensTest extends AppTestBase {

    private static final String PERM = Manifest.permission.READ_MEDIA_IMAGES;

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks submit with the field still empty and expects the empty-input toast with the activity
     * still open; then it types text, clicks again, and expects the ok toast and a finishing
     * activity.
     */
    private static void submitNeedsText(Activity a, int field, String ok) {
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(field)).setText("内容");
        a.findViewById(R.id.submit_btn).performClick();
        assertEquals(ok, ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    /**
     * Builds one character per box in ids order, '1' for checked and '0' for not; with only the
     * third of four boxes ticked it gives '0010'.
     */
    private static String ticks(Activity a, int[] ids) {
        String s = "";
        for (int id : ids) s += ((CheckBox) a.findViewById(id)).isChecked() ? 1 : 0;
        return s;
    }

    @Test
    public void complaintReasonsAreOneChoiceAndSubmitNeedsText() {
        Activity a = start(VestComplainActivity.class, new Intent().putExtra("toUid", "10002"));
        int[] ids = {R.id.pornographic_cb, R.id.info_error_cb, R.id.kite_cb, R.id.bad_attitude_cb};
        // Clicking the first three boxes in turn leaves only the last one clicked ticked, and
        // clicking a ticked box again clears every box, so at most one reason is ever chosen.
        for (int i = 0; i < 3; i++) a.findViewById(ids[i]).performClick();
        assertEquals("0010", ticks(a, ids));
        a.findViewById(ids[3]).performClick();
        assertEquals("0001", ticks(a, ids));
        a.findViewById(ids[1]).performClick();
        assertEquals("0100", ticks(a, ids));
        a.findViewById(ids[1]).performClick();
        assertEquals("0000", ticks(a, ids));

        View submit = a.findViewById(R.id.submit_btn);
        ((EditText) a.findViewById(R.id.input_edt)).setText("x");
        // The submit background follows the input: non-empty text gives bg_update_save_vest and
        // empty text gives bg_update_save_vest_two.
        assertEquals(R.drawable.bg_update_save_vest, shadowOf(submit.getBackground()).getCreatedFromResId());
        ((EditText) a.findViewById(R.id.input_edt)).setText("");
        assertEquals(R.drawable.bg_update_save_vest_two, shadowOf(submit.getBackground()).getCreatedFromResId());
        submitNeedsText(a, R.id.input_edt, "投诉成功");
    }

    @Test
    public void feedbackCountsTypedCharactersAndSubmitNeedsText() {
        Activity a = start(VestFeedbackActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.feed_back_edt)).setText("你好abc");
        // The counter counts characters, not bytes: two Chinese characters plus 'abc' make 5 of
        // the 200 limit.
        assertEquals("5/200", text(a, R.id.tv_tip));
        ((EditText) a.findViewById(R.id.feed_back_edt)).setText("");
        assertEquals("0/200", text(a, R.id.tv_tip));
        submitNeedsText(a, R.id.feed_back_edt, "提交成功");
    }

    /** Picks photos whose files hold the given texts. */
    private static void pick(Activity a, String... texts) {
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ClipData clip = null;
        for (String t : texts) {
            // Each text becomes its own content URI whose stream returns the text's bytes, so
            // grid() can identify each photo by its file content; all the URIs go into one
            // ClipData as a multi-select result.
            Uri uri = Uri.parse("content://media/" + t);
            shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(t.getBytes()));
            if (clip == null) clip = ClipData.newRawUri("", uri);
            else clip.addItem(new ClipData.Item(uri));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, data);
    }

    /** The grid's photos as their file texts, "+" for the add cell. */
    private static String grid(RecyclerView rv) throws Exception {
        String s = "";
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            PhotoItemBean p = (PhotoItemBean) o;
            // Item type 1 is the add cell; any other item is a photo whose image_url is read as a
            // local file path.
            s += p.getItemType() == 1 ? "+" : new String(Files.readAllBytes(Paths.get(p.getImage_url())));
        }
        return s;
    }

    @Test
    public void photoGridsHoldThreePhotosAndBringBackTheAddCell() throws Exception {
        // Granting the permission up front lets the add cell go straight to the picker without a
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERM);
        for (Class<? extends Activity> c : Arrays.asList(VestComplainActivity.class, VestFeedbackActivity.class)) {
            Activity a = start(c, new Intent().putExtra("toUid", "10002"));
            RecyclerView rv = a.findViewById(R.id.my_photo_rv);
            assertEquals("+", grid(rv));
            clickRow(rv, 0, 0);
            assertNull(latestDialog());
            pick(a, "a", "b");
            // Each picked photo is inserted at the front, so picking a then b gives 'ba' before
            // the add cell.
            assertEquals("ba+", grid(rv));
            clickRow(rv, 2, 0);
            pick(a, "c", "d");
            // Insertion stops at three photos: with 'ba' already present, c fills the grid, d is
            // dropped, and the add cell goes away.
            assertEquals("cba", grid(rv));
            clickRow(rv, 2, 0);
            // With three photos the last cell is a photo, so tapping it starts no picker.
            assertNull(shadowOf(a).getNextStartedActivityForResult());
            // Tapping a photo's img_select child removes that photo; once fewer than three remain,
            // the add cell returns at the end.
            clickRow(rv, 1, R.id.img_select);
            assertEquals("ca+", grid(rv));
            clickRow(rv, 0, R.id.img_select);
            assertEquals("a+", grid(rv));
        }
    }

    /**
     * Confirms the explanation dialog, which must then be closed, and answers the permission
     * request that Robolectric records as a started-for-result intent, with 0 for granted or -1
     * for denied.
     */
    private static void answerPermission(Activity a, int result) {
        latestDialog().findViewById(R.id.tv_ok).performClick();
        assertFalse(latestDialog().isShowing());
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{PERM})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void addCellAsksForStorageAndOpensThePickerOnlyWhenGranted() {
        Activity a = start(VestComplainActivity.class, new Intent().putExtra("toUid", "10002"));
        RecyclerView rv = a.findViewById(R.id.my_photo_rv);
        clickRow(rv, 0, 0);
        // The first tap only shows the permission dialog; the picker waits for the answer.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // A denial starts nothing; the next tap asks again, and a grant opens the GET_CONTENT
        // picker.
        answerPermission(a, -1);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        clickRow(rv, 0, 0);
        answerPermission(a, 0);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void photoViewerOpensAtThePositionAndShowsEachImage() {
        List<String> urls = new ArrayList<>();
        for (String c : new String[]{"red", "green", "blue"}) urls.add(server.baseUrl() + "files/" + c + ".png");
        Activity a = start(VestPhotoSquareActivity.class,
                new Intent().putParcelableArrayListExtra("photo_urls", (ArrayList) urls).putExtra("position", 1));
        ViewPager pager = a.findViewById(R.id.photo_view_pager);
        // Position 1 of three URLs gives the title '2/3', a one-based index over the count.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(a, R.id.title_tv));
        // Images load off the main thread, so this waits until three pages exist and each one has
        // a drawable.
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++)
                if (((ImageView) pager.getChildAt(i)).getDrawable() == null) return false;
            return pager.getChildCount() == 3;
        });
        for (int i = 0; i < 3; i++) {
            View page = pager.getChildAt(i);
            // Each page's tag is its URL. The page's index is its left edge minus scrollX, divided
            // by the pager width, plus the current item 1, so a page one width left of the scroll
            // position maps to URL 0.
            assertEquals(urls.get(1 + (page.getLeft() - pager.getScrollX()) / pager.getWidth()), page.getTag());
        }
        pager.setCurrentItem(2);
        assertEquals("3/3", text(a, R.id.title_tv));
        pager.setCurrentItem(0);
        assertEquals("1/3", text(a, R.id.title_tv));
    }

    @Test
    public void webPageLoadsTheUrlTakesThePageTitleAndHidesTheBarForGames() {
        String url = server.baseUrl() + "files/protocol.html";
        Activity a = start(VestWebViewActivity.class, new Intent().putExtra("title", "用户协议").putExtra("url", url));
        WebView web = a.findViewById(R.id.web_view);
        // Without isWebGame the title bar is shown with the title extra, and onPageFinished then
        // replaces it with the page's own title.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.findViewById(R.id.title_layout).getVisibility());
        assertEquals("用户协议", text(a, R.id.title_tv));
        shadowOf(web).pushEntryToHistory("协议页");
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals("协议页", text(a, R.id.title_tv));
        shadowOf(web).pushEntryToHistory(url + "#next");
        // Back steps back through the web history while any history remains, and finishes the
        // activity only once none is left.
        a.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(a.isFinishing());
        while (web.canGoBack()) {
            a.onBackPressed();
        }
        a.onBackPressed();
        assertTrue(a.isFinishing());

        a = start(VestWebViewActivity.class, new Intent().putExtra("url", url).putExtra("isWebGame", true));
        // isWebGame hides the title bar, and the back_img button still finishes the activity.
        assertEquals(View.GONE, a.findViewById(R.id.title_layout).getVisibility());
        a.findViewById(R.id.back_img).performClick();
        assertTrue(a.isFinishing());
    }
}
