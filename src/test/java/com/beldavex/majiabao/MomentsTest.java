/*
 * Tests the moment detail screen against the server, reaching it the way a user does: it opens a
 * person page, waits for its loads, taps the first moment and starts VestMomentsInfoActivity with
 * the intent that was started. Helpers read joined texts, icon drawable resource ids and 0/1
 * visibility strings, and read the server's current counts by reopening the person page. One test
 * covers another user's moment (photos, like, comment, follow, report); the other covers the
 * owner's moment (one large image, delete) and how another viewer sees it.
 */
package com.beldavex.majiabao;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.beldavex.majiabao.common.activity.*;
import com.beldavex.majiabao.common.bean.MomentsListBean.ListBean;
import com.beldavex.majiabao.moment.activity.VestMomentsInfoActivity;
import com.beldavex.majiabao.nearby.activity.VestPersonDataActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static com.beldavex.majiabao.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class MomentsTest extends AppTestBase {

    /** uid's person page (root view) once its profile and both moment loads (create, resume) are in. */
    static View page(String uid) {
        ActivityController<VestPersonDataActivity> c = Robolectric.buildActivity(VestPersonDataActivity.class,
                new Intent().putExtra("user_uid", uid)).create();
        View v = c.get().getWindow().getDecorView();
        RecyclerView.Adapter<?> moments = ((RecyclerView) v.findViewById(rcy_moment)).getAdapter();
        // Each load fires one onChanged on the moment list; if the list already has items right
        // after create, one load has landed and one more is awaited, otherwise two are awaited.
        int[] loads = {moments.getItemCount() > 0 ? 1 : 2};
        moments.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onChanged() {
                loads[0]--;
            }
        });
        // The observer is registered before start and resume so no later load is missed; the wait
        // also needs a non-empty nickname from the profile.
        c.start().postCreate(null).resume().visible();
        waitFor(() -> loads[0] <= 0 && texts(v, tv_nickname).length() > 0);
        return v;
    }

    static View row(View list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    static String texts(View v, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) s.append(' ').append(((TextView) v.findViewById(id)).getText());
        // Texts are joined with single spaces, and the leading space is dropped.
        return s.substring(1);
    }

    static int icon(View v, int id) {
        v = v.findViewById(id);
        // An ImageView reports its drawable's resource id; a TextView reports the resource id of
        // its left compound drawable.
        return shadowOf(v instanceof ImageView ? ((ImageView) v).getDrawable() : ((TextView) v).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /** What uid's person page starts for a tap on its first moment. */
    private static Intent momentOf(String uid) {
        row(page(uid).findViewById(rcy_moment), 0).performClick();
        return nextStarted();
    }

    /** love_count, is_love, comment_num, is_attention of uid's moment on the server. */
    private static String server(String uid) {
        ListBean m = (ListBean) momentOf(uid).getSerializableExtra("momentData");
        // The four values are joined with no separator, so love_count 2, is_love 1, comment_num 1
        // and is_attention 0 give '2110'.
        return m.getLove_count() + m.getIs_love() + m.getComment_num() + m.getIs_attention();
    }

    static String shown(View v, int... ids) {
        String s = "";
        for (int id : ids) s += v.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        return s;
    }

    private static View detail(Intent moment) {
        return start(VestMomentsInfoActivity.class, moment).getWindow().getDecorView();
    }

    private static String askReport(View v) {
        v.findViewById(img_report).performClick();
        return ((TextView) latestDialog().findViewById(tv_tips)).getText().toString();
    }

    static Intent next(String cls) {
        Intent i = nextStarted();
        assertEquals(cls, i.getComponent().getClassName());
        return i;
    }

    static void tap(View v, int id) {
        v.findViewById(id).performClick();
    }

    static void tapDialog(int id) {
        latestDialog().findViewById(id).performClick();
    }

    @Test
    public void anothersMomentShowsItselfAndLikesCommentsFollowsAndReportsThroughTheServer() {
        View v = detail(momentOf("10002"));
        // The moment starts followed, so the follow view shows the unfollow label; with no
        // comments and several images, the empty view and the grid are shown, not the single large
        // image.
        assertEquals("小雨 2026-12-03 18:20 今天的晚霞 1 0 取关", texts(v, tv_name, tv_time, tv_content, tv_love, tv_comments, tv_follow));
        assertEquals(R.mipmap.icon_moment_person_woman, icon(v, img_sex));
        assertEquals(R.mipmap.icon_moment_un_love_vest, icon(v, tv_love));
        assertEquals("1010", shown(v, img_no_data, comments_rv, image_rv, image_rv_2));
        // Tapping image row 1 opens the viewer with all three URLs and position 1.
        row(v.findViewById(image_rv), 1).performClick();
        Intent photos = next(VestPhotoSquareActivity.class.getName());
        String f = server.baseUrl() + "files/";
        assertEquals(Arrays.asList(f + "red.png", f + "orange.png", f + "yellow.png"), photos.getStringArrayListExtra("photo_urls"));
        assertEquals(1, photos.getIntExtra("position", -1));

        tap(v, tv_love);
        waitFor(() -> texts(v, tv_love).equals("2"));
        assertEquals(R.mipmap.icon_moment_love_vest, icon(v, tv_love));
        EditText input = v.findViewById(edt_common_content);
        // Whitespace-only text is rejected with a toast; real text is posted, clears the input,
        // and shows as the first comment row.
        input.setText("  ");
        tap(v, tv_send_common);
        waitFor(() -> "评论内容不能为空".equals(getTextOfLatestToast()));
        input.setText("好看");
        tap(v, tv_send_common);
        waitFor(() -> texts(v, tv_comments).equals("1"));
        assertEquals("", input.getText().toString());
        assertEquals("01", shown(v, img_no_data, comments_rv));
        assertEquals("好看", texts(row(v.findViewById(comments_rv), 0), tv_content));
        tap(v, tv_follow);
        waitFor(() -> texts(v, tv_follow).equals("关注"));
        // After the like, the comment and the unfollow, the server holds 2 likes, liked, 1
        // comment, and not followed.
        assertEquals("2110", server("10002"));

        tap(v, tv_love);
        waitFor(() -> texts(v, tv_love).equals("1"));
        assertEquals(R.mipmap.icon_moment_un_love_vest, icon(v, tv_love));
        tap(v, tv_follow);
        waitFor(() -> texts(v, tv_follow).equals("取关"));
        // Unliking and following again give 1, 0, 1, 1 on the server.
        assertEquals("1011", server("10002"));

        assertEquals(R.mipmap.icon_report, icon(v, img_report));
        // On another user's moment the report icon asks to report, and the dialog's confirm opens
        // the complaint screen for the author.
        assertEquals("举报", askReport(v));
        tapDialog(tv_dialog_report);
        assertEquals("10002", next(VestComplainActivity.class.getName()).getStringExtra("toUid"));
    }

    @Test
    public void ownMomentShowsOneLargeImageAndIsDeletedOthersOnlyReportIt() {
        Intent own = momentOf("10001");
        VestMomentsInfoActivity mine = start(VestMomentsInfoActivity.class, own);
        View v = mine.getWindow().getDecorView();
        assertEquals("小明 新相机到了 1 1", texts(v, tv_name, tv_content, tv_love, tv_comments));
        assertEquals(R.mipmap.icon_moment_person_man, icon(v, img_sex));
        // A single image goes to image_rv_2 with its URL as the tag; the owner sees no follow
        // button and a delete icon instead of the report icon.
        assertEquals(server.baseUrl() + "files/green.png", v.findViewById(image_rv_2).getTag());
        assertEquals("01010", shown(v, img_no_data, comments_rv, image_rv, image_rv_2, tv_follow));
        assertEquals(R.mipmap.icon_delete, icon(v, img_report));

        // Signed in as 10002, the same intent shows the report icon and a visible follow button.
        signIn("10002", "tk10002");
        View other = detail(own);
        assertEquals(R.mipmap.icon_report, icon(other, img_report));
        assertEquals("1", shown(other, tv_follow));
        assertEquals("举报", askReport(other));

        signIn("10001", "tk10001");
        // Back as the owner, confirming delete shows the success toast and finishes the activity;
        // reopening the deleted moment and confirming again gives another toast, and the screen
        // stays open.
        assertEquals("删除", askReport(v));
        tapDialog(tv_dialog_report);
        waitFor(() -> "删除成功".equals(getTextOfLatestToast()));
        assertTrue(mine.isFinishing());
        VestMomentsInfoActivity again = start(VestMomentsInfoActivity.class, own);
        askReport(again.getWindow().getDecorView());
        tapDialog(tv_dialog_report);
        waitFor(() -> "动态不存在".equals(getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }
}
