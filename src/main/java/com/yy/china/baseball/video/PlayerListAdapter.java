/*
 * Binds each video-group JSON object to a grid cell: name as title, description as text, and the
 * photo url loaded into the thumbnail, with the playerbg drawable passed twice to the image
 * loader. The watch count always shows a fixed mask, never a value from the item.
 */
package com.yy.china.baseball.video;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.china.baseball.R;
import com.yy.china.baseball.util.BBitmapUtil;

import java.util.List;

import org.json.JSONObject;

public class PlayerListAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    public PlayerListAdapter(List<JSONObject> data) {
        super(R.layout.bbplayer_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject json) {
        holder.setText(R.id.watchTitle, json.optString("name"));
        holder.setText(R.id.watchNum, "****");
        holder.setText(R.id.watchDec, json.optString("description"));
        ImageView icon = (ImageView) holder.getView(R.id.video_photo);
        BBitmapUtil.glideLoadImg(mContext, icon, json.optString("photo"), R.drawable.playerbg, R.drawable.playerbg);
    }

}
