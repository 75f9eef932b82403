/*
 * Drives VestBaseDialog's update, select and info dialogs hosted on a VestFeedbackActivity, and
 * collects in got each value that a dialog hands back.
 */
package com.beldavex.majiabao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.*;

import com.beldavex.majiabao.common.activity.VestFeedbackActivity;
import com.beldavex.majiabao.common.bean.BubblesBean;
import com.beldavex.majiabao.common.view.VestBaseDialog;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DialogsTest extends AppTestBase {

    private final List<String> got = new ArrayList<>();
    private final Activity a = start(VestFeedbackActivity.class, new Intent());
    private final VestBaseDialog d = new VestBaseDialog(a);

    private static String text(int id) {
        return ((TextView) latestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void updateDialogCountsToItsLimitAndSavesOnlyText() {
        // Type 1 allows 6 characters and type 2 allows 30; the 32-character input is cut to the
        // limit, so the counter reads max/max.
        for (int max : new int[]{6, 30}) {
            d.showUpdateDialog(max == 6 ? 1 : 2, got::add);
            EditText edit = latestDialog().findViewById(R.id.edt_msg_content);
            Button save = latestDialog().findViewById(R.id.btn_save);
            assertEquals("0/" + max, text(R.id.tv_tip_input));
            // Save is disabled while the field is empty, so this click hands nothing back.
            assertFalse(save.isEnabled());
            save.performClick();
            edit.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二");
            assertEquals(max + "/" + max, text(R.id.tv_tip_input));
            assertTrue(save.isEnabled());
            edit.setText("");
            assertFalse(save.isEnabled());
            edit.setText("小明");
            assertEquals("2/" + max, text(R.id.tv_tip_input));
            save.performClick();
            // Saving with text closes the dialog and hands the text over, once per type, which
            // gives two entries in total.
            assertFalse(latestDialog().isShowing());
        }
        assertEquals(Arrays.asList("小明", "小明"), got);
    }

    @Test
    public void selectDialogLaysOptionsThreeARowAndHandsOverTheLastTapped() {
        List<String> jobs = Arrays.asList("学生", "教师", "医生", "程序员");
        d.showSelectDialog(jobs, "职业", got::add);
        Dialog w = latestDialog();
        assertEquals("职业", text(R.id.tv_title));
        RecyclerView rv = w.findViewById(R.id.rcy_content);
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(4, rv.getAdapter().getItemCount());
        // Tapping row 1 and then row 3 keeps only the last tap, so tv_config hands over the fourth
        // option and closes the dialog.
        clickRow(rv, 1, 0);
        clickRow(rv, 3, 0);
        w.findViewById(R.id.tv_config).performClick();
        assertEquals(Arrays.asList("程序员"), got);
        assertFalse(w.isShowing());

        d.showSelectDialog(jobs, "职业", got::add);
        clickRow(latestDialog().findViewById(R.id.rcy_content), 0, 0);
        // Closing with tv_close hands nothing back, so got still holds one value.
        latestDialog().findViewById(R.id.tv_close).performClick();
        assertFalse(latestDialog().isShowing());
        assertEquals(1, got.size());
    }

    @Test
    public void infoDialogShowsTheUserInManOrWomanStyle() {
        // Sex '1' gives the man style (3AC9FF age colour and man icon), and '2' gives the woman
        // style (FE6060 and woman icon).
        for (String sex : new String[]{"1", "2"}) {
            d.showInfoDialog(new Gson().fromJson("{uid:'10002',nickname:'小雨',age:'23',sex:'" + sex
                    + "',content:'你好'}", BubblesBean.class));
            boolean man = sex.equals("1");
            assertEquals("小雨", text(R.id.tv_name));
            assertEquals("你好", text(R.id.tv_sign));
            assertEquals("23", text(R.id.tv_age));
            assertEquals(a.getColor(man ? R.color.color_3AC9FF : R.color.color_FE6060),
                    ((TextView) latestDialog().findViewById(R.id.tv_age)).getCurrentTextColor());
            ImageView icon = latestDialog().findViewById(R.id.img_sex);
            assertEquals(man ? R.mipmap.icon_person_man : R.mipmap.icon_person_woman,
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
            latestDialog().findViewById(R.id.tv_dialog_gave_up).performClick();
            assertFalse(latestDialog().isShowing());
        }
    }
}
