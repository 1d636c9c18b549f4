/*
 * Binds each BBPlayerBean to one video list row: title, description and a cover image loaded
 * through BBitmapUtil with playerbg as the drawable for both image slots.
 */
package com.yy.china.baseball.video.player.tabs;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.china.baseball.R;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.video.player.BBPlayerBean;

import java.util.ArrayList;

public class VideoListAdapter extends BaseQuickAdapter<BBPlayerBean,BaseViewHolder> {
    public VideoListAdapter(ArrayList<BBPlayerBean> arrayList) {
        super(R.layout.bbvideo_list_item,arrayList);
    }
    @Override
    protected void convert(BaseViewHolder helper, BBPlayerBean item) {
        helper.setText(R.id.watchTitle,item.getName());
        helper.setText(R.id.watchNum, "****");
        helper.setText(R.id.watchDec,item.getDescription());
        ImageView vvv = helper.getView(R.id.video_photo);
        BBitmapUtil.glideLoadImg(mContext, vvv, item.getPhoto() ,R.drawable.playerbg,R.drawable.playerbg);
    }
}
