/*
 * Binds each field JSON object to a bb_field_adapter_item row showing its name and address;
 * optString shows a missing key as empty text.
 */
package com.yy.china.baseball.game.field;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.china.baseball.R;

import java.util.List;

import org.json.JSONObject;

public class BBFieldAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    public BBFieldAdapter(List<JSONObject> ssArray) {

        super(R.layout.bb_field_adapter_item, ssArray);
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        helper.setText(R.id.name, item.optString("name"));
        helper.setText(R.id.item_body_txtv, item.optString("address"));
    }
}
