/*
 * Builds a card view that lists activities from a JSON payload. newInstance parses the JSON into a
 * CardItemBean of CSActivity entries. The constructor inflates a shared body layout, sets the
 * title, adds one row per item through initData, and wires the "more" button to open the card's
 * more-URL in a web page. getItemView picks each row's layout from the card's uiType, then stores
 * the item as the row's tag, and onClick reads that tag to open the matching detail page. All text
 * goes through setText, so a missing view or an empty value leaves the layout's own text in place.
 */
package com.yy.china.baseball.widget.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.a3web.bridge.plugin.BBNavigate;
import com.yy.china.baseball.sportsactivities.bean.CSActivity;
import com.yy.china.baseball.sportsactivities.bean.CSOrganizer;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.DateUtils;
import com.yy.china.baseball.widget.BWidget;
import com.yy.china.baseball.widget.bean.CardItemBean;

import java.util.List;

import org.json.JSONObject;

/**
 * 活动
 */
public class ActivityWidget implements BWidget, View.OnClickListener {
    /**
     * The anonymous TypeToken subclass keeps the generic argument, so Gson builds the list items
     * as CSActivity objects instead of untyped maps.
     */
    public static ActivityWidget newInstance(FragmentActivity act, JSONObject data) {
        CardItemBean<CSActivity> bean = new Gson().fromJson(data.toString(), new TypeToken<CardItemBean<CSActivity>>() {
        }.getType());
        return new ActivityWidget(act, bean);
    }

    private final LayoutInflater mInflater;
    private final ViewGroup mRoot;
    private final Context mContext;

    public ActivityWidget(Context context, CardItemBean<CSActivity> data) {
        super();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The body is inflated with no parent, so it gets no parent layout params here, and
        // margins come from getLayoutParams instead.
        mRoot = (ViewGroup) mInflater.inflate(R.layout.bb_widget_common_body, null);
        mContext = context;

        // add title
        ((TextView) mRoot.findViewById(R.id.bb_widget_title)).setText(data.getTitle());
        // The title is set before the rows are added, and every row is appended after the body's
        // existing children.
        initData(data);
        // add click event
        mRoot.findViewById(R.id.bb_more).setOnClickListener(
            t -> BBNavigate.openWebAct((BBActivity) mContext, data.getMoreUrl(), data.getTitle(), false)
        );
    }

    /**
     * Rows are added in list order, each with the side and top margins from getLayoutParamsMargin.
     * An empty list adds no rows.
     */
    private void initData(CardItemBean<CSActivity> data) {
        int uiType = data.getUiType();
        List<CSActivity> items = data.getItems();
        for (int i = 0; i < items.size(); i++) {
            mRoot.addView(getItemView(items.get(i), uiType), getLayoutParamsMargin());
        }
    }

    /**
     * Types 3 and 4 share the camp layout, and type 2 uses the test layout. The bean is set as the
     * tag, with this widget as the listener, so that onClick can recover the clicked item.
     */
    private View getItemView(CSActivity bean, int type) {
        View root = null;
        switch (type) {
            //比赛
            case 3:
            //训练营
            case 4:
                root = mInflater.inflate(R.layout.bb_widget_camp, null);
                addCampData(root, bean, type);
                break;
            case 2:
                //测试
                root = mInflater.inflate(R.layout.bb_widget_test, null);
                addTestData(root, bean);
                break;
            default:
        }
        root.setTag(bean);
        root.setOnClickListener(this);
        return root;
    }

    private void addCampData(View view, CSActivity bean, int type) {
        baseInfo(view, bean);
        textInfo(view, bean);
    }

    private void addTestData(View view, CSActivity bean) {
        ImageView photo = view.findViewById(R.id.photo);
        baseInfo(view, bean);
        // add test bottom data
        TextView locationView = view.findViewById(R.id.bb_location);
        // The test layout also shows a photo, loaded from the item's image URL through BBitmapUtil
        // with the bb_act_test drawable as the fourth argument.
        BBitmapUtil.glideLoadImg(mContext, photo, bean.getImg(),R.drawable.bb_act_test);
        String beginDate = DateUtils.getTimeyymmdd(bean.getBeginDate());
        String endDate = DateUtils.getTimeyymmdd(bean.getEndDate());
        // textInfo runs first, so the combined area and date text replaces its area-only location.
        textInfo(view, bean);
        // fill the data.
        setText(locationView, bean.getArea() + "    " + beginDate + " - " + endDate);
    }

    /**
     * 添加头部信息，公用
     */
    private void baseInfo(View view, CSActivity bean) {
        TextView nameView = view.findViewById(R.id.name);
        // fill the data.
        setText(nameView, bean.getName());
    }

    /**
     * 公用文字信息
     */
    private void textInfo(View view, CSActivity bean) {
        // The camp and test layouts are looked up with the same ids. A view that a layout lacks
        // comes back null, and setText skips it.
        TextView organizerView = view.findViewById(R.id.organizer);
        TextView organizerView2 = view.findViewById(R.id.organizer2);
        TextView endTimeView = view.findViewById(R.id.end_time);
        TextView locationView = view.findViewById(R.id.bb_location);

        //组织者，0=主办单位；1=协办单位
        List<CSOrganizer> organizers = bean.getOrganizer();
        // With no organizer list, this returns before the end time and the area are written, so
        // those views keep the layout's text.
        if (organizers == null) {
            return;
        }
        // Each label starts as its resource string formatted with an empty argument, and then the
        // names of that organizer type are appended with nothing between them. Two host organizers
        // "A" and "B" give the host label followed by "AB". Types other than 0 and 1 are ignored.
        StringBuilder organizer = new StringBuilder(getResources(R.string.bb_organizer, ""));
        StringBuilder organizer2 = new StringBuilder(getResources(R.string.bb_organizer2, ""));

        for (CSOrganizer csOrganizer : organizers) {
            switch (csOrganizer.getType()) {
                case 0:
                    organizer.append(csOrganizer.getName());
                    continue;
                case 1:
                    organizer2.append(csOrganizer.getName());
                    break;
                default:
            }
        }

        // fill the data.
        setText(organizerView, organizer.toString());
        setText(organizerView2, organizer2.toString());
        // The closing datetime is formatted by DateUtils.getTimeyymmdd and then placed into the
        // end-time resource text.
        setText(endTimeView, getResources(R.string.bb_end_time, DateUtils.getTimeyymmdd(bean.getClosedDatetime())));
        setText(locationView, bean.getArea());
    }

    private String getResources(int id, String info) {
        // String.format puts info into the format specifier of the resource text. If the text has
        // no specifier, the extra argument is ignored.
        return String.format(mContext.getResources().getString(id), info);
    }

    private void setText(TextView view, String info) {
        // TextUtils.isEmpty is true for both null and "", so either value leaves the view's
        // current text unchanged.
        if (!TextUtils.isEmpty(info) && view != null) {
            view.setText(info);
        }
    }

    @Override
    public LinearLayout.LayoutParams getLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 15 is in raw pixels, with no density conversion, because LayoutParams margins are
        // pixel values.
        layoutParams.topMargin = 15;
        return layoutParams;
    }

    public LinearLayout.LayoutParams getLayoutParamsMargin() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // These 20 and 10 are raw pixels as well, so the spacing looks smaller on denser screens.
        layoutParams.leftMargin = 20;
        layoutParams.rightMargin = 20;
        layoutParams.topMargin = 10;
        return layoutParams;
    }

    @Override
    public View getView() {
        return mRoot;
    }

    @Override
    public void onClick(View v) {
        CSActivity bean = (CSActivity) v.getTag();
        // With pkid 42, the path becomes "activity/detail?id=42&singup=1". mContext must be a
        // BBActivity, or this cast throws ClassCastException.
        BBNavigate.openWebAct((BBActivity) mContext,
            "activity/detail?id=" + bean.getPkid() + "&singup=1", "活动详情", false);
    }
}
