/*
 * Builds a titled card holding a horizontal list of linked items from card JSON. newInstance
 * parses the JSON with Gson into a CardItemBean of Items. The constructor inflates the shared card
 * body, sets the title, appends a fixed-height horizontal RecyclerView and wires the more button.
 * initUsers then fills the list through ItemsAdapter. Tapping an item opens its URL in a web
 * activity, so the context passed in must be a BBActivity.
 */
package com.yy.china.baseball.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.tablayoutniubility.HorizontalRecyclerView;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.a3web.bridge.plugin.BBNavigate;
import com.yy.china.baseball.configure.NewConfig;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.DensityUtil;
import com.yy.china.baseball.util.mtl.MTLManager;
import com.yy.china.baseball.widget.bean.CardItemBean;
import com.yy.china.baseball.widget.bean.Items;

import org.json.JSONObject;

public class FriendLinkWidget implements BWidget {
    private final HorizontalRecyclerView mRecycler;
    private final ViewGroup              mRoot;
    private Context mContext;

    public FriendLinkWidget(Context activity, CardItemBean<Items> cardItemBean) {
        mContext = activity;
        mRoot = (ViewGroup) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bb_widget_common_body, null);
        TextView title = mRoot.findViewById(R.id.bb_widget_title);
        title.setText(cardItemBean.getTitle());
        mRecycler = new HorizontalRecyclerView(activity);
        // -1 means MATCH_PARENT width. The height is fixed at 140 dp converted to pixels, so the
        // row does not size itself to its content.
        mRoot.addView(mRecycler, -1, DensityUtil.dip2px(activity, 140));
        mRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        mRecycler.setBackgroundColor(Color.TRANSPARENT);
        View moreView = mRoot.findViewById(R.id.bb_widget_more);
        // The card must have a non-null title. Titles containing the referee keyword open the list
        // with no type parameter; any other title appends ?type=coach.
        String type = cardItemBean.getTitle().contains("裁判") ? "" : "?type=coach";
        moreView.setOnClickListener(v -> MTLManager.openMtlWeb(activity, NewConfig.webUrl + "refereeList" + type, cardItemBean.getTitle()));
        initUsers(cardItemBean);
    }

    public static BWidget newInstance(FragmentActivity activity, JSONObject jsonObject) {
        // The anonymous TypeToken subclass keeps the Items type argument, so Gson builds Items
        // objects rather than plain maps.
        CardItemBean<Items> userCardItemBean = new Gson().fromJson(jsonObject.toString(), new TypeToken<CardItemBean<Items>>() {
        }.getType());
        return new FriendLinkWidget(activity, userCardItemBean);
    }

    @Override
    public LinearLayout.LayoutParams getLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        // Margins are raw pixels, so this gap is 15 px whatever the screen density.
        params.topMargin = 15;
        return params;
    }

    @Override
    public View getView() {
        return mRoot;
    }

    private void initUsers(CardItemBean<Items> cardItemBean) {
        ItemsAdapter adapter = new ItemsAdapter();
        mRecycler.setAdapter(adapter);
        adapter.setNewData(cardItemBean.getItems());
        // Taps are resolved by position against cardItemBean.getItems(), the same list handed to
        // the adapter, so position i names the tapped item as long as that list is not changed.
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            Items userInfo = cardItemBean.getItems().get(i);
            BBNavigate.openWebAct((BBActivity) mContext, userInfo.getUrl(), userInfo.getTitle(), false);
        });
    }

    /**
     * This is a static nested class, so mContext in convert is the context field it inherits from
     * BaseQuickAdapter, not the widget's own field.
     */
    public static class ItemsAdapter extends BaseQuickAdapter<Items, BaseViewHolder> {

        public ItemsAdapter() {
            super(R.layout.bb_widget_item_body);

        }

        @Override
        protected void convert(BaseViewHolder helper, Items item) {
            helper.setText(R.id.name, item.getTitle());
            BBitmapUtil.glideLoadImg(mContext, (ImageView) helper.getView(R.id.photo), item.getImg(), R.drawable.test_refer_icon1);
        }
    }
}
