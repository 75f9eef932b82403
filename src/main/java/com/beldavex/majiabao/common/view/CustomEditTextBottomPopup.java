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

import cn.beldavex.kmlhx.co;
import cn.beldavex.kmlhx.cr;
import cn.beldavex.kmlhx.df;
import cn.beldavex.kmlhx.me;

/** Comment box at the bottom: adds the comment to the moment and posts the new comment on EventBus. */
public class CustomEditTextBottomPopup extends BottomPopupView {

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
            String content = edtComment.getText().toString();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(getContext(), "请输入内容", Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("moments_id", moment.getId());
            params.put("content", content);
            co.O000000o().O000000o(new cr() {
                @Override
                public void onSuccess(Object object) {
                    BaseBean baseBean = new me().O000000o((String) object, BaseBean.class);
                    if ("0".equals(baseBean.getCode())) {
                        MomentsListBean.ListBean.CommentBean comment = new MomentsListBean.ListBean.CommentBean();
                        comment.setContent(content);
                        comment.setNickname(df.O000000o().O000000o("nickName", ""));
                        comment.setAvatar(df.O000000o().O000000o("user_avator", ""));
                        comment.setSex(df.O000000o().O000000o("gender", ""));
                        comment.setAge(df.O000000o().O000000o("user_age", ""));
                        comment.setCreate_at("刚刚");
                        edtComment.getText().clear();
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
