/*
 * Drives the person page of several users through Robolectric against the test server. It checks
 * that the header, album and moment list show the server's data. It also checks that taps hand
 * over to the photo viewer, moment detail, chat and report screens. Likes, comments and follow are
 * checked across sign-ins, so the counts a row shows must come from server answers rather than
 * local arithmetic. The last test binds each list adapter to a bare RecyclerView to check how a
 * single row renders its bean.
 */
package com.beldavex.majiabao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.beldavex.majiabao.common.activity.VestComplainActivity;
import com.beldavex.majiabao.common.bean.MomentsListBean.ListBean;
import com.beldavex.majiabao.common.bean.MomentsListBean.ListBean.CommentBean;
import com.beldavex.majiabao.common.bean.PhotoItemBean;
import com.beldavex.majiabao.common.utils.DpPxConversion;
import com.beldavex.majiabao.moment.activity.VestMomentsInfoActivity;
import com.beldavex.majiabao.nearby.activity.VestPersonDataActivity;
import com.beldavex.majiabao.nearby.adapter.*;
import com.beldavex.majiabao.nearby.bean.NearbyBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.Period;
import java.util.*;

import cn.beldavex.kmlhx.BaseQuickAdapter;

import static com.beldavex.majiabao.MomentsTest.*;
import static com.beldavex.majiabao.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class PersonPageTest extends AppTestBase {

    @Test
    public void showsTheProfileAlbumAndMomentsAndHandsOverToPhotosMomentChatAndReport() {
        View v = page("10002");
        // Period counts only whole years, so on days before 20 July of the current year the
        // expected age is one lower; the page is expected to compute the age the same way.
        int age = Period.between(LocalDate.of(1999, 7, 20), LocalDate.now()).getYears();
        // The expected string is the five views' texts joined by single spaces: nickname,
        // signature, age, fans count and follow count.
        assertEquals("小雨 喜欢下雨天 " + age + "岁 3 1", texts(v, tv_nickname, tv_sign, tv_age, tv_fans_count, tv_follow_count));
        assertEquals(R.mipmap.icon_nearbywoman, icon(v, img_sex));
        // The follow button is expected hidden for this profile, which shown reports as "0".
        assertEquals("0", shown(v, img_person_follow));

        RecyclerView photos = v.findViewById(rcy_photo);
        // The album can arrive after the profile header, so its count is awaited before it is
        // read.
        waitFor(() -> photos.getAdapter().getItemCount() > 0);
        assertEquals(3, photos.getAdapter().getItemCount());
        row(photos, 1).performClick();
        // The viewer receives the tapped index and the whole list, so element 1 of urls must be
        // the photo that was tapped.
        Intent viewer = next("swb.kmm.ab.JN");
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(server.baseUrl() + "files/orange.png", ((List<PhotoItemBean>) viewer.getSerializableExtra("urls")).get(1).getImage_url());

        RecyclerView moments = v.findViewById(rcy_moment);
        assertEquals(1, moments.getAdapter().getItemCount());
        View r = row(moments, 0);
        assertEquals("小雨 " + age + "岁 今天的晚霞 1 0", texts(r, tv_name, tv_age, tv_content, tv_love, tv_comments));
        r.performClick();
        // Tapping a moment row passes the row's bean itself, which is checked here by its id.
        assertEquals("2", ((ListBean) next(VestMomentsInfoActivity.class.getName()).getSerializableExtra("momentData")).getId());

        tap(v, tv_person_chat);
        Intent chat = next("swb.kmm.ab.GX");
        assertEquals("10002 小雨", chat.getStringExtra("toUid") + " " + chat.getStringExtra("to_nickname"));

        View title = v.findViewById(rlly_title);
        tap(title, img_report);
        // The report icon only opens a dialog; the dialog's report button then starts the
        // complaint screen for the viewed uid.
        tapDialog(img_dialog_report);
        assertEquals("10002", next(VestComplainActivity.class.getName()).getStringExtra("toUid"));

        // The header turns white only once the scroll passes 70dp: at exactly dp70 pixels it is
        // still not white, and one pixel more makes it white.
        int dp70 = DpPxConversion.getInstance().dp2px(v.getContext(), 70);
        View scroll = v.findViewById(scrollView);
        scroll.scrollTo(0, dp70);
        assertNotEquals(Color.WHITE, ((ColorDrawable) title.getBackground()).getColor());
        scroll.scrollTo(0, dp70 + 1);
        assertEquals(Color.WHITE, ((ColorDrawable) title.getBackground()).getColor());
    }

    @Test
    public void rowLikesShowTheServersCountAndAPopupCommentCountsOnTheRow() {
        // This list is built before 10003's like and is not reopened, so its row still starts from
        // a like count of 1.
        View list = page("10002").findViewById(rcy_moment);
        signIn("10003", "tk10003");
        View seenBy10003 = page("10002").findViewById(rcy_moment);
        tap(row(seenBy10003, 0), tv_love);
        // 10003's like raises the server's count from 1 to 2.
        waitFor(() -> texts(row(seenBy10003, 0), tv_love).equals("2"));
        signIn("10001", "tk10001");
        tap(row(list, 0), tv_love);
        // The stale row showed 1, so a local +1 would give 2; 3 proves the row shows the count the
        // server returns after 10001's like.
        waitFor(() -> texts(row(list, 0), tv_love).equals("3"));
        assertEquals(R.mipmap.icon_moment_love_vest, icon(row(list, 0), tv_love));
        tap(row(list, 0), tv_love);
        // A second tap unlikes, taking the count back to 2.
        waitFor(() -> texts(row(list, 0), tv_love).equals("2"));

        tap(row(list, 0), tv_comments);
        View popup = latestDialog().getWindow().getDecorView();
        // Sending while the field is empty is refused with a toast.
        tap(popup, tv_send);
        assertEquals("请输入内容", getTextOfLatestToast());
        ((TextView) popup.findViewById(edt_comment)).setText("不错");
        tap(popup, tv_send);
        waitFor(() -> texts(row(list, 0), tv_comments).equals("1"));
        assertFalse(latestDialog().isShowing());
        // A freshly opened page confirms that both counts were stored on the server and not only
        // on the row.
        assertEquals("2 1", texts(row(page("10002").findViewById(rcy_moment), 0), tv_love, tv_comments));
    }

    @Test
    public void followHidesTheButtonOnlyWhenTheServerAgrees() {
        View follow = page("10004").findViewById(img_person_follow);
        assertTrue(follow.isShown());
        follow.performClick();
        // The button goes away only after the server agrees, so the wait spans the request.
        waitFor(() -> follow.getVisibility() == View.GONE);
        View again = page("10004");
        // Reopening the page shows one fan and the button still hidden, both read back from the
        // server.
        assertEquals("1 0", texts(again, tv_fans_count) + " " + shown(again, img_person_follow));

        View self = page("10001").findViewById(img_person_follow);
        self.performClick();
        // The server refuses a follow of oneself; its message is shown and the button stays
        // visible.
        waitFor(() -> "不能关注自己".equals(getTextOfLatestToast()));
        assertTrue(self.isShown());

        signIn("10001", "bad");
        Activity refused = start(VestPersonDataActivity.class, new Intent().putExtra("user_uid", "10002"));
        // With a bad token the profile load is refused; after that, tapping chat must start no
        // screen.
        waitFor(() -> "请先登录".equals(getTextOfLatestToast()));
        refused.findViewById(tv_person_chat).performClick();
        assertNull(nextStarted());
    }

    /**
     * Each call replaces the activity's content with a new list, so rows from earlier calls are
     * gone. The row is looked up after setNewData so that it renders the given data.
     */
    private static View bind(Activity a, BaseQuickAdapter adapter, List data, int position) {
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        a.setContentView(list);
        adapter.bindToRecyclerView(list);
        adapter.setNewData(data);
        return row(list, position);
    }

    @Test
    public void listRowsShowTheirBeans() {
        Activity a = Robolectric.setupActivity(Activity.class);
        // Gson reads this relaxed JSON, with unquoted names and single quotes, because fromJson
        // parses leniently. The second person has no avatar and no distance.
        List<NearbyBean> people = Arrays.asList(new Gson().fromJson("[{avatar:'http://h/a.png',nickname:'阿杰',distance:'2km',"
                + "sex:'1',age:'30'},{nickname:'婷婷',text_signature:'火锅',sex:'2',age:'26'}]", NearbyBean[].class));
        View r = bind(a, new AutherRecommendAdapter(), people, 0);
        assertEquals("阿杰 30岁 2km", texts(r, tv_nickname, tv_age, tv_city));
        // sex "1" is expected to give the man icon, and "2" the woman icon below.
        assertEquals(R.mipmap.icon_sex_man, icon(r, img_sex));
        assertEquals("http://h/a.png", r.findViewById(imgV_avator).getTag());
        r = bind(a, new NearbyAllAdapter(), people, 1);
        assertEquals("婷婷 火锅 26岁", texts(r, tv_nickname, tv_sign, tv_age));
        assertEquals(R.mipmap.icon_nearbywoman, icon(r, img_sex));
        // Without an avatar, the row falls back to the default head image.
        assertEquals(R.mipmap.personal_center_head, icon(r, imgV_avator));
        assertEquals("u2", bind(a, new MomentTAGAdapter(), Arrays.asList("u1", "u2"), 1).findViewById(iv_image).getTag());
        assertEquals("u1", bind(a, new NearbyImageOneAdapter(), Arrays.asList("u1"), 0).findViewById(iv_image).getTag());
        PhotoItemBean photo = new PhotoItemBean();
        photo.setImage_url("u3");
        assertEquals("u3", bind(a, new PersonPhotoOneAdapter(), Arrays.asList(photo), 0).findViewById(iv_image).getTag());
        CommentBean c = new CommentBean();
        c.setNickname("小雨");
        c.setContent("好美");
        // The comment row's name text is expected to carry a colon after the nickname.
        assertEquals("小雨: 好美", texts(bind(a, new CommentExmineAdapter(), Arrays.asList(c), 0), tv_name, tv_content));
    }
}
