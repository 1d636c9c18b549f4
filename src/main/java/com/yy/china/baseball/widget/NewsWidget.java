/*
 * Builds a news card that shows at most three headlines from card JSON. newInstance parses the
 * JSON into a CardItemBean of CSNews. The constructor inflates the shared card body, sets the
 * title, points the more button at BBNewsActivity and calls initData, which appends one row per
 * headline. Tapping a row opens its URL in a web activity, which needs the context to be a
 * BBActivity.
 */
package com.yy.china.baseball.widget;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.a3web.bridge.plugin.BBNavigate;
import com.yy.china.baseball.homepage.BBNewsActivity;
import com.yy.china.baseball.model.CSNews;
import com.yy.china.baseball.widget.bean.CardItemBean;

import java.util.List;

import org.json.JSONObject;

public class NewsWidget implements BWidget, View.OnClickListener {

    private final ViewGroup mRoot;
    /**
     * Kept as a field so that every headline row inflated later reuses the same inflater.
     */
    private final LayoutInflater mInflater;
    private final Context mContext;

    public NewsWidget(Context activity, CardItemBean<CSNews> cardItemBean) {
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRoot = (ViewGroup) mInflater.inflate(R.layout.bb_widget_common_body, null);
        TextView title = mRoot.findViewById(R.id.bb_widget_title);
        title.setText(cardItemBean.getTitle());
        // mContext must be set before initData runs, because addNewItemView reads dimension
        // resources through it.
        mContext=activity;
        mRoot.findViewById(R.id.bb_widget_more).setOnClickListener(view->{
            mContext.startActivity(new Intent(mContext, BBNewsActivity.class));
        });
        initData(cardItemBean);
    }

    public static BWidget newInstance(FragmentActivity activity, JSONObject jsonObject){
        CardItemBean<CSNews> newsCardItemBean = new Gson().fromJson(jsonObject.toString(), new TypeToken<CardItemBean<CSNews>>(){}.getType());
        return new NewsWidget(activity,newsCardItemBean);
    }

    @Override
    public LinearLayout.LayoutParams getLayoutParams() {
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(-1, -2);
        params.topMargin=15;
        return params;
    }

    @Override
    public View getView() {
        return mRoot;
    }

    @Override
    public void onClick(View view) {
    }

    private void initData(CardItemBean<CSNews> cardItemBean) {
        List<CSNews> news = cardItemBean.getItems();
        // A card with no items keeps only its title and more button.
        if(news == null) {
            return;
        }
        // Rows are capped at three: 5 items give rows 0 to 2, 2 items give rows 0 and 1, and an
        // empty list gives none.
        for(int index = 0; index < Math.min(3, news.size()); index++) {
            CSNews newItem = news.get(index);
            // The row position is stored before the row is built, and addNewItemView passes
            // getIcon() to setImageResource, so the icon follows the row's position rather than
            // its content.
            newItem.setIcon(index);
            addNewItemView(newItem);
        }
    }

    private void addNewItemView(CSNews item) {
        // The row is inflated with no parent, so the params of its XML root are dropped; the
        // params built below supply the width, a fixed height from a dimension resource and the
        // margins.
        View view = mInflater.inflate(R.layout.bb_widget_news_body, null);
        ImageView icon = view.findViewById(R.id.bb_news_icon);
        TextView title = view.findViewById(R.id.bb_news_title);
        TextView ext = view.findViewById(R.id.bb_news_ext);
        TextView time = view.findViewById(R.id.bb_news_time);
        title.setText(item.getTitle());
        ext.setText(item.getExt());
        time.setText(item.getTime());
        icon.setImageResource(item.getIcon());
        view.setOnClickListener((e)->{
            openNews(item);
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1
            , mContext.getResources().getDimensionPixelOffset(R.dimen.bb_45_dp));
        params.gravity = Gravity.CENTER;
        params.leftMargin=mContext.getResources().getDimensionPixelOffset(R.dimen.bb_dp_20);
        // Top and bottom use the same dimension, so the space between two adjacent rows is twice
        // that value.
        params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.bb_widget_text_top);
        params.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.bb_widget_text_top);
        // Rows are appended after the views already in the inflated body, in list order.
        mRoot.addView(view, params);
    }

    private void openNews(CSNews news) {
        BBNavigate.openWebAct((BBActivity) mContext, news.getUrl(), news.getTitle(),false);
    }
}
