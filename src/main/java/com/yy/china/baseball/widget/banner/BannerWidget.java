/*
 * Turns a JSON payload into an auto-playing image carousel. newInstance parses the JSON into a
 * CardItemBean of CSNews items. The constructor inflates a Banner, which becomes the widget's
 * view, and then initBanner attaches a page indicator, page margins, a scale-in page transformer,
 * autoplay and an adapter. The inner ImageAdapter binds each item's image URL into one page.
 */
package com.yy.china.baseball.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.to.aboomy.pager2banner.Banner;
import com.to.aboomy.pager2banner.IndicatorView;
import com.to.aboomy.pager2banner.ScaleInTransformer;
import com.yy.china.baseball.R;
import com.yy.china.baseball.model.CSNews;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.DensityUtil;
import com.yy.china.baseball.widget.BWidget;
import com.yy.china.baseball.widget.bean.CardItemBean;

import org.json.JSONObject;

public class BannerWidget implements BWidget {
    public static BWidget newInstance(FragmentActivity act, JSONObject data) {
        // This TypeToken is Guava's. Its getType still returns a java.lang.reflect.Type that keeps
        // the generic argument, which is what Gson needs to build CSNews items.
        CardItemBean<CSNews> bean = new Gson().fromJson(data.toString(), new TypeToken<CardItemBean<CSNews>>() {
        }.getType());
        return new BannerWidget(act, bean);
    }

    private final Banner mBanner;
    private final Context mContext;

    public BannerWidget(Context context, CardItemBean<CSNews> data) {
        super();
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The root element of bb_widget_banner_body must be a Banner, or this cast throws
        // ClassCastException.
        mBanner = (Banner) inflater.inflate(R.layout.bb_widget_banner_body, null);
        mContext = context;
        initBanner(data);
    }


    @Override
    public LinearLayout.LayoutParams getLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 15;
        return layoutParams;
    }

    @Override
    public Banner getView() {
        return mBanner;
    }

    private void initBanner(CardItemBean<CSNews> data) {
        // The indicator draws dark gray dots and marks the selected page in white.
        IndicatorView indicatorView = new IndicatorView(mContext)
                .setIndicatorColor(Color.DKGRAY)
                .setIndicatorSelectorColor(Color.WHITE);

        ImageAdapter imageAdapter = new ImageAdapter();
        imageAdapter.setNewData(data.getItems());
        imageAdapter.setOnItemClickListener((adapter, view, position) -> {

        });

        // The page margins are given in dp (20 and 10) and converted to pixels with DensityUtil,
        // so the spacing scales with screen density.
        mBanner.setIndicator(indicatorView)
                .setPageMargin(DensityUtil.dip2px(mContext, 20), DensityUtil.dip2px(mContext, 10))
                .addPageTransformer(new ScaleInTransformer())
                .setAutoPlay(true)
                .setAdapter(imageAdapter);
    }

    /**
     * The class is an inner, non-static class so that convert can use the enclosing widget's
     * mContext for image loading.
     */
    public class ImageAdapter extends BaseQuickAdapter<CSNews, BaseViewHolder> {

        public ImageAdapter() {
            super(R.layout.bb_widget_banner_item_image);
        }

        @Override
        protected void convert(BaseViewHolder helper, CSNews item) {
            final ImageView view = helper.getView(R.id.bb_banner_item);
            // FIT_CENTER scales the whole image to fit inside the page without cropping.
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            BBitmapUtil.glideLoadImg(mContext, helper.getView(R.id.bb_banner_item),
                    item.getImg(), R.drawable.bb_banner_test);
        }

    }
}
