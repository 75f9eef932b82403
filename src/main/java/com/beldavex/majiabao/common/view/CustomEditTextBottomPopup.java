/*
 * Bottom popup with a text field for commenting on one moment. Send rejects empty text, posts
 * moments_id and content to the add-comment endpoint and, when the answer's code is "0", builds a
 * CommentBean from the typed text and the user fields UserInfoUtils stored, clears the box, closes
 * the popup and posts the bean on the default EventBus for subscribers. Any other code shows the
 * server's message and leaves the popup open with the text.
 */
package com.beldavex.majiabao.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.beldavex.majiabao.common.R;
import com.beldavex.majiabao.common.base.BaseBean;
import com.beldavex.majiabao.common.bean.MomentsListBean;
import com.lxj.xpopup.core.BottomPopupView;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import cn.beldavex.kmlhx.HttpManager;
import cn.beldavex.kmlhx.HttpCallback;
import cn.beldavex.kmlhx.UserStore;
import cn.beldavex.kmlhx.JsonParser;

/** Comment box at the bottom: adds the comment to the moment and posts the new comment on EventBus. */
public class CustomEditTextBottomPopup extends BottomPopupView {

    /**
     * Only its id is sent; the moment object itself is not changed here.
     */
    private final MomentsListBean.ListBean moment;

    public CustomEditTextBottomPopup(Context context, MomentsListBean.ListBean moment) {
        super(context);
        this.moment = moment;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_comment_vest;
    }

    @Override
    protected void onCreate() {
        EditText edtComment = findViewById(R.id.edt_comment);
        findViewById(R.id.tv_send).setOnClickListener(v -> {
            // Whitespace-only text is not empty and will be sent.
            String content = edtComment.getText().toString();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(getContext(), "请输入内容", Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("moments_id", moment.getId());
            params.put("content", content);
            HttpManager.getInstance().request(new HttpCallback() {
                @Override
                public void onSuccess(Object object) {
                    // The success payload is cast to String, so the HTTP layer must deliver the
                    // raw JSON text; only code and msg are read.
                    BaseBean baseBean = new JsonParser().fromJson((String) object, BaseBean.class);
                    if ("0".equals(baseBean.getCode())) {
                        MomentsListBean.ListBean.CommentBean comment = new MomentsListBean.ListBean.CommentBean();
                        comment.setContent(content);
                        comment.setNickname(UserStore.getInstance().get("nickName", ""));
                        comment.setAvatar(UserStore.getInstance().get("user_avator", ""));
                        comment.setSex(UserStore.getInstance().get("gender", ""));
                        comment.setAge(UserStore.getInstance().get("user_age", ""));
                        // The creation time is a fixed display label, not a timestamp.
                        comment.setCreate_at("刚刚");
                        edtComment.getText().clear();
                        // Clearing and dismissing come before the post, so subscribers run with
                        // the popup already closed.
                        dismiss();
                        EventBus.getDefault().post(comment);
                    } else {
                        Toast.makeText(getContext(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFail(Object object) {
                }
            }, "post", params, "api/Third.Moments/addComment");
        });
    }
}
