/*
 * Builds and shows the app's modal dialogs on one Context: a permission prompt, a free-text entry
 * box, bottom action sheets, a delete confirm, a profile card, a nickname/signature editor and a
 * three-column pick list. Each show method follows the same steps: create a new Dialog into the
 * shared dialog field, inflate a layout, set the root view's width from the screen width, wire
 * click handlers, then set gravity and animation and show it. dismissDialog and getDialog act only
 * on the dialog created last, so a second show call before dismissing replaces the reference to
 * the first. Results go back through small callback interfaces, with UpdateListener carrying typed
 * or picked text. showSelectDialog holds the current pick in the shared message field until
 * confirm.
 */
package com.beldavex.majiabao.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.beldavex.kmlhx.ImageLoader;
import cn.beldavex.kmlhx.BaseQuickAdapter;
import cn.beldavex.kmlhx.ActivityTracker;

import com.beldavex.majiabao.common.R;
import com.beldavex.majiabao.common.activity.VestComplainActivity;
import com.beldavex.majiabao.common.adapter.VestSelectTextAdapter;
import com.beldavex.majiabao.common.bean.BubblesBean;
import com.beldavex.majiabao.common.utils.DpPxConversion;
import com.beldavex.majiabao.common.utils.SystemUtils;

import java.util.List;
import java.util.Objects;

public class VestBaseDialog {

    /**
     * Dialog built by the most recent show call; each show method overwrites it, and dismissDialog
     * and getDialog read it.
     */
    private Dialog dialog;
    /**
     * Pick held by showSelectDialog between an item tap and confirm; reset to an empty string on
     * each call, so confirming without tapping an item passes an empty string.
     */
    private String message;

    /**
     * Used for inflating, resources and starting activities; showonLineDialog and showUpdateDialog
     * cast it to Activity, so there it must be an Activity or a ClassCastException follows.
     */
    private Context context;

    public VestBaseDialog(Context context) {
        this.context = context;
    }

    /**
     * Back closes this dialog but a tap outside does not; cancel dismisses it, while OK only calls
     * the listener, which must close the dialog itself (for example through dismissDialog).
     */
    public void showPermissionDialog(String msg, OnClickPermissionListener listener) {
        dialog = new Dialog(context, R.style.BottomDialog_vest);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // This must follow setContentView: a view inflated with a null parent has no layout params
        // until the dialog attaches it, so reading them earlier would give null.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Leaves an 80dp margin split across both sides.
        params.width = context.getResources().getDisplayMetrics().widthPixels - DpPxConversion.getInstance().dp2px(context, 80.0F);
        // If dp2px gives 240px for 80dp, a 1080px-wide screen yields an 840px-wide card.
        view.setLayoutParams(params);

        TextView textView = view.findViewById(R.id.tv_message);
        textView.setText(msg);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissDialog());

        view.findViewById(R.id.tv_ok).setOnClickListener(v -> listener.clickPermission());


        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.dialogAnimation);
        dialog.show();

    }


    /**
     * Free-text entry that back and outside taps cannot close; img_config closes it without a
     * callback, and the img_close view acts as the submit button.
     */
    public void showonLineDialog(UpdateListener updateListener) {
        dialog = new Dialog(context, R.style.dialog_vest);
        View view = LayoutInflater.from(context).inflate(R.layout.item_send_qa_dialog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(0));

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Full display width from SystemUtils, which needs the Context to be an Activity.
        params.width = SystemUtils.getDisplayWidth((Activity) context);
        view.setLayoutParams(params);

        EditText edt_content = view.findViewById(R.id.edt_content);
        view.findViewById(R.id.img_config).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        TextView closeView = view.findViewById(R.id.img_close);

        edt_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The background only mirrors whether the field has text; the view stays clickable
                // either way, so the click handler repeats the emptiness check.
                if (!TextUtils.isEmpty(s)) {
                    closeView.setBackgroundResource(R.drawable.bg_login_btn_n1);
                } else {
                    closeView.setBackgroundResource(R.drawable.bg_login_btn_p1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty field the tap does nothing and the dialog stays open; otherwise
                // the text is handed over before dismissing.
                if (!TextUtils.isEmpty(edt_content.getText())) {
                    updateListener.getMessage(edt_content.getText().toString());
                    dismissDialog();
                }
            }
        });

        window.setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }

    /**
     * Full-width bottom sheet whose single image is chosen by type: 1 to 4 select one of four
     * icons, and any other value keeps the layout's own image. Tapping the image calls the
     * caller's listener without dismissing, so the caller closes the sheet; cancel dismisses.
     */
    public void showBottomDialog(int type, View.OnClickListener listener) {
        dialog = new Dialog(context, R.style.BottomDialog_vest);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_content_circle_mj, null);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(params);

        ImageView reportView = view.findViewById(R.id.img_dialog_report);
        if (type == 1) {
            reportView.setImageResource(R.mipmap.icon_dialog_report_vest);
        } else if (type == 2) {
            reportView.setImageResource(R.mipmap.icon_dialog_del_vest);
        } else if (type == 3) {
            reportView.setImageResource(R.mipmap.icon_dialog_out_vest);
        } else if (type == 4) {
            reportView.setImageResource(R.mipmap.icon_dialog_cancel_vest);
        }

        reportView.setOnClickListener(listener);

        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }

    /**
     * 显示底部弹框
     */
    public void showBottomDialog(String msg, View.OnClickListener listener) {
        // Sheet with a tip message; the report view calls the listener without dismissing, and
        // cancel dismisses. No gravity is set here, so its position comes from the dialog style
        // and window defaults.
        dialog = new Dialog(context, R.style.BottomDialog_vest);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_cancel_logout_vest, null);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        // The width ends up as the screen width less 60dp of total side margin.
        params.width = context.getResources().getDisplayMetrics().widthPixels - DpPxConversion.getInstance().dp2px(context, 60.0F);
        view.setLayoutParams(params);
        TextView textView = view.findViewById(R.id.tv_tips);
        textView.setText(msg);
        view.findViewById(R.id.tv_dialog_report).setOnClickListener(listener);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> dialog.dismiss() );
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }

    /**
     * 消息删除弹框
     */
    public void showChatDelDialog( View.OnClickListener listener) {
        // Delete confirm at full width but centred; confirm goes to the listener without
        // dismissing, and cancel dismisses.
        dialog = new Dialog(context, R.style.BottomDialog_vest);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_chat_del_vest, null);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(params);
        view.findViewById(R.id.tv_dialog_config).setOnClickListener(listener);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }

    /**
     * Does nothing when no dialog has been created yet or the last one is already hidden, so
     * handlers can call it more than once.
     */
    public void dismissDialog(){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * 资料信息弹框
     */
    public void showInfoDialog(BubblesBean bubblesBean) {
        // Profile card for a BubblesBean that back and outside taps cannot close; only its report,
        // give-up and greeting views dismiss it.
        dialog = new Dialog(context, R.style.BottomDialog_vest);

        View view = LayoutInflater.from(context).inflate(R.layout.item_select_photo_dialog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(0));

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(params);

        view.findViewById(R.id.img_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the complaint screen with the user's uid as "toUid". No new-task flag is
                // added, so the Context should be an Activity.
                Intent intent = new Intent(context, VestComplainActivity.class);
                intent.putExtra("toUid", bubblesBean.getUid());
                context.startActivity(intent);
                dismissDialog();
            }
        });

        view.findViewById(R.id.tv_dialog_gave_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        TextView helloView = view.findViewById(R.id.img_dialog_hi);

        helloView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The target screen is named by a class-name string in this Context's package and
                // is resolved only at start time; if no such activity is declared, startActivity
                // throws ActivityNotFoundException.
                final ComponentName componentName = new ComponentName(context, "swb.kmm.ab.GX");
                Intent intent = new Intent();
                intent.setComponent(componentName);
                intent.putExtra("toUid", bubblesBean.getUid());
                intent.putExtra("to_nickname", bubblesBean.getNickname());
                context.startActivity(intent);
                dismissDialog();
            }
        });

        CircleImageView headView = view.findViewById(R.id.img_head);

        // Loads the avatar asynchronously into the round head view.
        ImageLoader.with(context).load(bubblesBean.getAvatar()).into(headView);

        TextView signView = view.findViewById(R.id.tv_sign);
        signView.setText(bubblesBean.getContent());

        TextView nameView = view.findViewById(R.id.tv_name);
        nameView.setText(bubblesBean.getNickname());

        TextView ageView = view.findViewById(R.id.tv_age);
        LinearLayout agelayout = view.findViewById(R.id.ll_sex_age);
        ImageView imgSex = view.findViewById(R.id.img_sex);
        ageView.setText(bubblesBean.getAge());

        // Only sex "1" gets the man badge, icon and blue age text; every other value, null
        // included, gets the woman styling.
        if (TextUtils.equals(bubblesBean.getSex(), "1")) {
            agelayout.setBackgroundResource(R.drawable.bg_person_man);
            imgSex.setImageResource(R.mipmap.icon_person_man);
            ageView.setTextColor(context.getResources().getColor(R.color.color_3AC9FF));
        } else {
            agelayout.setBackgroundResource(R.drawable.bg_person_woman);
            imgSex.setImageResource(R.mipmap.icon_person_woman);
            ageView.setTextColor(context.getResources().getColor(R.color.color_FE6060));
        }


        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();


    }

    /**
     * Bottom editor for one profile field: type 1 edits a nickname of at most 6 characters, any
     * other type a signature of at most 30. Save stays disabled while the field is empty. The soft
     * keyboard is raised 100ms after showing and is closed again on dismiss.
     */
    public void showUpdateDialog(int type, UpdateListener updateListener) {

        dialog = new Dialog(context, R.style.BottomDialog_vest);

        View view = LayoutInflater.from(context).inflate(R.layout.item_moment_tag_dialog_vest, null);

        dialog.setContentView(view);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = SystemUtils.getDisplayWidth((Activity) context);
        view.setLayoutParams(params);

        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(0));

        TextView tvTipTitle = view.findViewById(R.id.tv_tip_title_new);
        EditText edt_msg_content = view.findViewById(R.id.edt_msg_content);
        TextView tvTipInput = view.findViewById(R.id.tv_tip_input);
        TextView tvHintInput = view.findViewById(R.id.tv_hint_input);
        TextView tvTitle = view.findViewById(R.id.tv_title);

        if (type == 1) {
            // LengthFilter blocks input past 6 characters; the counter starts at "0/6" and the
            // text watcher keeps it current.
            edt_msg_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            tvTipTitle.setText("你的昵称是？");
            tvHintInput.setText("独特的昵称更容易让对方记住你");
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_person_name_vest);
            // setCompoundDrawables draws only within explicit bounds, so without setBounds the
            // icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvTipTitle.setCompoundDrawables(drawable, null, null, null);
            edt_msg_content.setHint("昵称不能为空");
            tvTipInput.setText("0/6");

        } else {
            edt_msg_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            tvTipTitle.setText("你的个性签名是？");
            tvHintInput.setText("写下关于你自己的一句话");
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_person_sign_vest);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvTipTitle.setCompoundDrawables(drawable, null, null, null);
            edt_msg_content.setHint("");
            tvTipInput.setText("0/30");

        }

        Button btn_save = view.findViewById(R.id.btn_save);
        // Starts disabled because the field starts empty; the watcher enables it once text
        // appears.
        btn_save.setEnabled(false);
        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        edt_msg_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Background and enabled state switch together on every change, so pasting text
                // enables Save and clearing the field disables it.
                if (!TextUtils.isEmpty(s)) {
                    btn_save.setBackgroundResource(R.drawable.bg_update_save_vest);
                    btn_save.setEnabled(true);
                } else {
                    btn_save.setBackgroundResource(R.drawable.bg_update_save_vest_two);
                    btn_save.setEnabled(false);
                }

                if (type == 1) {
                    // Counter tracks the current length, e.g. typing "abc" shows "3/6".
                    tvTipInput.setText(String.format("%s/6", s.length()));
                } else {
                    tvTipInput.setText(String.format("%s/30", s.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the emptiness check before handing the text to the listener and
                // dismissing.
                if (!TextUtils.isEmpty(edt_msg_content.getText())) {
                    updateListener.getMessage(edt_msg_content.getText().toString());
                    dismissDialog();
                }
            }
        });

        // requireNonNull fails fast with a NullPointerException if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setGravity(Gravity.BOTTOM);
        dialog.show();
        // Set after show, but it still runs on any later dismiss.
        // Instrumentation.sendKeyDownUpSync may not be called on the main thread, so a worker
        // thread checks for the keyboard and, if it is up, injects a BACK press to close it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSoftShowing()) {
                            new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                        }
                    }
                }).start();
            }
        });
        // The 100ms delay gives the dialog window time to attach and focus before the keyboard is
        // requested. new Handler() binds to the calling thread's Looper, so this method must run
        // on a thread that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edt_msg_content, InputMethodManager.SHOW_FORCED);
            }
        }, 100);


    }

    /**
     * Treats the keyboard as shown when the visible frame of ActivityTracker's current activity
     * ends above two thirds of its decor height. Example: decor height 2000 gives a limit of 1333,
     * so a visible bottom of 1100 returns true and 2000 returns false.
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = ActivityTracker.getInstance().getCurrentActivity().getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        //DecorView即为activity的顶级view
        ActivityTracker.getInstance().getCurrentActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //选取screenHeight*2/3进行判断
        return screenHeight * 2 / 3 > rect.bottom;
    }

    /**
     * Bottom pick list showing the given strings in a three-column grid; tapping an item records
     * and highlights it, confirm passes the recorded string to the listener and closes, and close
     * dismisses without a callback.
     */
    public void showSelectDialog(List<String> list, String title,UpdateListener updateListener) {
        message = "";
        dialog = new Dialog(context, R.style.BottomDialog_vest);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_item_vest,null);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(params);

        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(title);
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_config).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateListener.getMessage(message);
                dialog.dismiss();
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.rcy_content);

        VestSelectTextAdapter adapter = new VestSelectTextAdapter();

        adapter.setNewData(list);

        adapter.bindToRecyclerView(recyclerView);

        // Turns off change animations so rebinds caused by a new pick redraw in place without a
        // cross-fade. The cast assumes the RecyclerView still has its default SimpleItemAnimator.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);

        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // Keeps the tapped string as the current pick; a later tap replaces it, and only
                // the last one is sent on confirm.
                message = (String) baseAdapter.getData().get(position);
                adapter.setPosition(position);
            }
        });


        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }
    
    /**
     * Receives the entered text from showonLineDialog and showUpdateDialog, or the picked item
     * from showSelectDialog.
     */
    public interface UpdateListener {
        void getMessage(String name);
    }

    public interface SelectListener {
        void getIndex(int index, boolean isSelect);
    }

    /**
     * Called when OK is tapped in showPermissionDialog; the dialog stays open unless the callback
     * closes it.
     */
    public interface OnClickPermissionListener {
        void clickPermission();
    }


    /**
     * Returns the last dialog built, or null before any show method has run.
     */
    public Dialog getDialog() {
        return dialog;
    }
}
