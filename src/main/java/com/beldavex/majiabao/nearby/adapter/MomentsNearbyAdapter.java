/*
 * Binds each moment of a nearby feed: author info, text, time, like state and comment count, plus
 * a nested image list that is one large picture for exactly one image and a three-column grid
 * otherwise. Tapping any picture opens the photo viewer on the full image list at that index. The
 * like, report and comment views are child clicks, and the public setters change one item's data
 * and then redraw its row, so callers pass the position from that listener.
 */
package com.beldavex.majiabao.nearby.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.beldavex.kmlhx.GridSpacingItemDecoration;
import cn.beldavex.kmlhx.ImageLoader;
import cn.beldavex.kmlhx.BaseQuickAdapter;
import cn.beldavex.kmlhx.BaseViewHolder;

import com.beldavex.majiabao.common.activity.VestPhotoSquareActivity;
import com.beldavex.majiabao.common.bean.MomentsListBean;
import com.beldavex.majiabao.common.utils.DpPxConversion;
import com.beldavex.majiabao.nearby.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MomentsNearbyAdapter extends BaseQuickAdapter<MomentsListBean.ListBean, BaseViewHolder> {


    /**
     * Replaced on every single-image bind, so it refers only to the most recent one.
     */
    LinearLayoutManager linearLayoutManager;
    /**
     * Comment adapters keyed by row position; the LinkedHashMap iterates in insertion order.
     */
    private HashMap<Integer, CommentExmineAdapter> hashMap = new LinkedHashMap<>();

    public MomentsNearbyAdapter() {
        super(R.layout.moments_nearby_list_item);


    }


    @SuppressLint("StringFormatInvalid")
    @Override
    protected void convert(final BaseViewHolder helper, final MomentsListBean.ListBean item) {

        helper.setText(R.id.tv_content, item.getContent());
        helper.setText(R.id.tv_time, item.getCreate_at());
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_age, item.getAge() + "岁");
        if (TextUtils.equals(item.getSex(), "1")) {
            helper.setImageResource(R.id.img_sex, R.mipmap.icon_sex_man);
            helper.setTextColor(R.id.tv_age, mContext.getResources().getColor(R.color.color_525AE9));
        } else {
            helper.setImageResource(R.id.img_sex, R.mipmap.icon_sex_woman);
            helper.setTextColor(R.id.tv_age, mContext.getResources().getColor(R.color.color_FF217A));
        }
        ImageLoader.with(mContext).load(item.getAvatar()).into((ImageView) helper.getView(R.id.iv_head));
        // Registered ids are delivered to this adapter's item-child-click listener together with
        // the row position.
        helper.addOnClickListener(R.id.tv_love);
        TextView tv_love = helper.getView(R.id.tv_love);
        helper.addOnClickListener(R.id.img_report);
        //评论数量
        helper.setText(R.id.tv_comments, "" + item.getComment_num());
        helper.addOnClickListener(R.id.tv_comments);
        // Any value other than "0" counts as liked; the two branches differ only in the heart
        // icon.
        if (item.getIs_love().equals("0")) {
            //未点赞
            tv_love.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.icon_moment_un_love_vest), null, null, null);
            tv_love.setCompoundDrawablePadding(6);
            tv_love.setText("" + item.getLove_count());
        } else {

            //已点赞
            tv_love.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.icon_moment_love_vest), null, null, null);
            tv_love.setCompoundDrawablePadding(6);
            tv_love.setText("" + item.getLove_count());
        }


        // An empty image list also takes the grid path, which then shows no cells.
        if (item.getImgs().size() == 1) {
            setImageOneRecycerList(helper, item);
        } else {
            setImageRecycerList(helper, item);
        }
    }



    /**
     * Each bind builds a fresh adapter and layout manager because the row's RecyclerView may be
     * recycled from another moment.
     */
    private void setImageOneRecycerList(BaseViewHolder helper, final MomentsListBean.ListBean item) {
        RecyclerView image_rv = helper.getView(R.id.image_rv);
        //分享图片
        NearbyImageOneAdapter nearbyImageOneAdapter=new NearbyImageOneAdapter();
        linearLayoutManager = new LinearLayoutManager(mContext);

        image_rv.setLayoutManager(linearLayoutManager);
        nearbyImageOneAdapter.bindToRecyclerView(image_rv);
        // Removing the first decoration drops grid spacing left by a recycled grid row; none is
        // added back for a single picture.
        if (image_rv.getItemDecorationCount() > 0) {
            image_rv.removeItemDecorationAt(0);
        }

        image_rv.setAdapter(nearbyImageOneAdapter);

        List<String> list=new ArrayList<>();
        // Only the first URL is shown, but the click passes the full list to the viewer.
        list.add(item.getImgs().get(0));
        nearbyImageOneAdapter.setNewData(list);

        nearbyImageOneAdapter.setOnItemClickListener((adapter, view, position) -> {
            browserPhoto(position, item.getImgs());
        });

    }


    @SuppressLint("LongLogTag")
    public void setUpdateItemComment(int position, MomentsListBean.ListBean.CommentBean bean) {

        for (Map.Entry<Integer, CommentExmineAdapter> entry : hashMap.entrySet()) {

            // The Integer key is unboxed for the comparison, so it matches by value.
            if (entry.getKey() == position) {
                entry.getValue().addData(bean);
            }

        }
    }



    /**
     * 图片图片列表
     *
     * @param helper
     * @param item
     */
    private void setImageRecycerList(BaseViewHolder helper, final MomentsListBean.ListBean item) {
        RecyclerView image_rv = helper.getView(R.id.image_rv);
        //分享图片
        MomentTAGAdapter momentsImgAdapter = new MomentTAGAdapter();
        image_rv.setLayoutManager(new GridLayoutManager(mContext, 3));
        momentsImgAdapter.bindToRecyclerView(image_rv);
        // Exactly one decoration is kept: the old one is removed before the new 6dp spacing is
        // added, otherwise each rebind would stack another gap.
        if (image_rv.getItemDecorationCount() > 0) {
            image_rv.removeItemDecorationAt(0);
        }
        image_rv.addItemDecoration(new GridSpacingItemDecoration(3, DpPxConversion.getInstance().dp2px(mContext, 6f),
                false, 0));
        image_rv.setAdapter(momentsImgAdapter);
        momentsImgAdapter.setNewData(item.getImgs());
        momentsImgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                browserPhoto(position, item.getImgs());
            }
        });

    }

    /**
     * 浏览照片
     *
     * @param position
     */
    private void browserPhoto(int position, List<String> list) {
        Intent intent = new Intent(mContext, VestPhotoSquareActivity.class);
        ArrayList<String> albums = new ArrayList<>();
        // Copies into an ArrayList, the type the Intent extra requires.
        for (int i = 0; i < list.size(); i++) {
            albums.add(list.get(i));
        }
        // The raw cast lets the String list pass as a parcelable list extra; the viewer receives
        // "photo_urls" and the starting "position".
        intent.putParcelableArrayListExtra("photo_urls", (ArrayList) albums);
        intent.putExtra("position", position);
        mContext.startActivity(intent);
    }


    /**
     * After this the map reference is null, so setUpdateItemComment must not be called again on
     * this adapter.
     */
    public void setClearMap() {
        hashMap.clear();
        hashMap = null;
    }

    /**
     * Writes through the given adapter's data but refreshes this adapter's row, so the two must be
     * the same adapter for the row to redraw.
     */
    public void setIsLoveChange(MomentsNearbyAdapter adapter, int position, String isLove, String loveCount) {
        adapter.getData().get(position).setIs_love(isLove);
        adapter.getData().get(position).setLove_count(loveCount);
        notifyItemChanged(position);
    }

    public void setUpdateItemCommentNum(MomentsNearbyAdapter adapter, int position) {
        String commentNum = adapter.getData().get(position).getComment_num();
        // The count is stored as a string, so "12" is parsed, becomes 13 and is written back as
        // "13"; a null or non-numeric count throws NumberFormatException.
        int i = Integer.parseInt(commentNum) + 1;
        adapter.getData().get(position).setComment_num(i+"");
        notifyItemChanged(position);
    }

    /**
     * Stores the new attention value on the item and redraws that row.
     */
    public void setUpdateItemFollow(MomentsNearbyAdapter adapter, String attention, int position) {
        adapter.getData().get(position).setIs_attention(attention);
        notifyItemChanged(position);
    }


}
