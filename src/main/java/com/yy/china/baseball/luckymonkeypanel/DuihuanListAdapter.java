/*
 * Binds each exchange-item JSON row to bb_duihuan_list_item by filling in its name, its cost in
 * coins and its picture. It also registers the picture as a child click target.
 */
package com.yy.china.baseball.luckymonkeypanel;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.china.baseball.R;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class DuihuanListAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    public DuihuanListAdapter(List<JSONObject> data) {
        super(R.layout.bb_duihuan_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        //填充数据
        helper.setText(R.id.description, item.optString("name"));
        // optInt gives 0 when value is missing. For example, a value of 50 is shown as "需花费 50球币".
        helper.setText(R.id.datetime, "需花费 "+item.optInt("value")+"球币");
        String photo = item.optString("photo");
        // With no photo URL the default picture is shown, so a recycled row does not keep the
        // previous row's image.
        if (!StringUtils.isEmpty(photo)) {
            //如果有图片，则加载
            BBitmapUtil.glideLoadImg(mContext, (ImageView) helper.getView(R.id.image), photo);
        } else {
            helper.setImageResource(R.id.image, R.drawable.def_tupian);
        }
        // Registering the image means taps on it go to the OnItemChildClickListener that the
        // activity sets on this adapter.
        helper.addOnClickListener(R.id.image);
    }
}
