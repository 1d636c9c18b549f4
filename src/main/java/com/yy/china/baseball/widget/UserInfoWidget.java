/*
 * Builds a titled card holding a horizontal list of people from card JSON. newInstance parses the
 * JSON with Gson into a CardItemBean of UserInfo. The constructor inflates the shared card body,
 * sets the title, appends a horizontal RecyclerView and wires the more view to a web list page.
 * initUsers then fills the list through UserInfoAdapter.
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
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.NewConfig;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.DensityUtil;
import com.yy.china.baseball.util.mtl.MTLManager;
import com.yy.china.baseball.widget.bean.CardItemBean;
import com.yy.china.baseball.widget.bean.UserInfo;

import org.json.JSONObject;

public class UserInfoWidget implements BWidget {
    private final HorizontalRecyclerView mRecycler;
    private final ViewGroup mRoot;

    public UserInfoWidget(Context activity, CardItemBean<UserInfo> cardItemBean) {
        mRoot = (ViewGroup) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bb_widget_common_body, null);
        TextView title = mRoot.findViewById(R.id.bb_widget_title);
        title.setText(cardItemBean.getTitle());
        mRecycler = new HorizontalRecyclerView(activity);
        // -1 means MATCH_PARENT width. The height is fixed at 120 dp converted to pixels, 20 dp
        // shorter than the link card's list.
        mRoot.addView(mRecycler, -1, DensityUtil.dip2px(activity,120));
        mRecycler.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false));
        mRecycler.setBackgroundColor(Color.TRANSPARENT);
        // On this card, the more target is the view with id bb_more in the shared body layout.
        View moreView=mRoot.findViewById(R.id.bb_more);
        // Referee cards open the plain list, other cards the coach list
        String type=cardItemBean.getTitle().contains("裁判")?"":"?type=coach";
        moreView.setOnClickListener(v->{
            // The page URL is the web base, then refereeList, then the suffix; a non-referee title
            // gives NewConfig.webUrl + "refereeList?type=coach". The card title becomes the page
            // title.
            MTLManager.openMtlWeb(activity, NewConfig.webUrl+"refereeList"+type,cardItemBean.getTitle());
        });
        initUsers(cardItemBean);
    }

    public static BWidget newInstance(FragmentActivity activity, JSONObject jsonObject){
        // The anonymous TypeToken subclass carries the UserInfo type argument, so Gson builds
        // UserInfo objects for the items.
        CardItemBean<UserInfo> userCardItemBean = new Gson().fromJson(jsonObject.toString(), new TypeToken<CardItemBean<UserInfo>>(){}.getType());
        return new UserInfoWidget(activity,userCardItemBean);
    }

    @Override
    public LinearLayout.LayoutParams getLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        // These are 15 raw pixels, not dp, so the gap looks smaller on denser screens.
        params.topMargin = 15;
        return params;
    }

    @Override
    public View getView() {
        return mRoot;
    }

    private void initUsers(CardItemBean<UserInfo> cardItemBean) {
        UserInfoAdapter adapter = new UserInfoAdapter();
        mRecycler.setAdapter(adapter);
        adapter.setNewData(cardItemBean.getItems());
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
        });
    }

    /**
     * This is a static nested class, so mContext in convert is the context field it inherits from
     * BaseQuickAdapter.
     */
    public static class UserInfoAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

        public UserInfoAdapter() {
            super(R.layout.bb_widget_user_info_body);

        }

        @Override
        protected void convert(BaseViewHolder helper, UserInfo item) {
            // The item's title fills the level view and its name fills the name view. The photo
            // loads from the item's photo value, with a bundled drawable passed as the default.
            helper.setText(R.id.level, item.getTitle());
            helper.setText(R.id.name, item.getName());
            BBitmapUtil.glideLoadImg(mContext,(ImageView) helper.getView(R.id.photo),item.getPhoto(),R.drawable.test_refer_icon1);
        }
    }
}
