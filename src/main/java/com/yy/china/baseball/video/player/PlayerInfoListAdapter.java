/*
 * Binds each item's photo and name, and shows a check mark on at most one row, whose position is
 * kept in showCheck. check toggles a position: picking the checked row again clears the mark, and
 * picking another row moves the mark there. clear resets the mark, and getShowCheck reports its
 * position, with -1 meaning no row is checked.
 */
package com.yy.china.baseball.video.player;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.china.baseball.R;
import com.yy.china.baseball.util.BBitmapUtil;

import java.util.List;

import org.json.JSONObject;

public class PlayerInfoListAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    int showCheck = -1;

    public PlayerInfoListAdapter(List<JSONObject> data) {
        super(R.layout.activity_danmaku_player, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject item) {
        BBitmapUtil.glideLoadImg(mContext,
                (ImageView) holder.getView(R.id.photo),
                item.optString("photo"));
        holder.setText(R.id.name, item.optString("name"));

        // The stored position is compared with the holder's position at bind time. Every change
        // redraws all rows, so a moved mark disappears from the old row.
        if (showCheck == holder.getPosition()) {
            holder.setVisible(R.id.checkPlayer, true);
        } else {
            holder.setVisible(R.id.checkPlayer, false);
        }
    }

    public void clear() {
        showCheck = -1;
        notifyDataSetChanged();
    }

    public void check(int position) {
        if (position == showCheck) {
            showCheck = -1;
        } else {
            showCheck = position;
        }
        notifyDataSetChanged();
    }

    public int getShowCheck() {
        return showCheck;
    }
}
