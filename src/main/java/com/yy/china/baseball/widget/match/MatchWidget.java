/*
 * Builds a card view that lists matches. A JSON object is parsed with Gson into a CardItemBean of
 * MatchBean entries. The shared card body is inflated with the card title, and one inflated row
 * per entry is appended to it. Tapping the more button opens the card's more-URL in a web
 * activity, and tapping a row opens that match's detail page, which is looked up again through the
 * row's index tag. Both click paths cast the context to BBActivity, so the widget must be built
 * with one.
 */
package com.yy.china.baseball.widget.match;

import android.content.Context;
import android.text.TextUtils;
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
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.DateUtils;
import com.yy.china.baseball.widget.BWidget;
import com.yy.china.baseball.widget.bean.CardItemBean;
import com.yy.china.baseball.widget.bean.MatchBean;

import org.json.JSONObject;

public class MatchWidget implements BWidget, View.OnClickListener {
    private final ViewGroup mRoot;
    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * Kept so onClick can map a row's index tag back to its MatchBean, which relies on the list
     * order staying the same after construction.
     */
    private final CardItemBean<MatchBean> mData;

    public static MatchWidget newInstance(FragmentActivity fragmentActivity, JSONObject ent) {
        // The anonymous TypeToken subclass carries the full generic type CardItemBean<MatchBean>
        // to Gson, so items are deserialized as MatchBean objects rather than generic maps.
        CardItemBean<MatchBean> cb = new Gson().fromJson(ent.toString(), new TypeToken<CardItemBean<MatchBean>>() {
        }.getType());
        return new MatchWidget(fragmentActivity, cb);

    }

    public MatchWidget(Context context, CardItemBean<MatchBean> cb) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the host applies getLayoutParams when it adds getView() to
        // its container; rows are then appended directly to this root.
        mRoot = (ViewGroup) mInflater.inflate(R.layout.bb_widget_common_body, null);
        mContext = context;
        ((TextView) mRoot.findViewById(R.id.bb_widget_title)).setText(cb.getTitle());
        mData = cb;
        initData(cb);

        // The context is cast to BBActivity when the click happens, so any other Context type
        // fails with ClassCastException at that point.
        mRoot.findViewById(R.id.bb_more).setOnClickListener((v) -> BBNavigate.openWebAct((BBActivity) mContext, cb.getMoreUrl(), cb.getTitle(), false));

    }


    private void initData(CardItemBean<MatchBean> cb) {
        // A null items list throws here, and an empty one adds no rows. Each row is tagged with
        // its list index, so the third match gets tag 2.
        for (int i = 0; i < cb.getItems().size(); i++) {
            mRoot.addView(getItemView(cb.getItems().get(i), i), getLayoutParamsMargin());
        }
    }

    /**
     * Margins on LayoutParams are raw pixels, so this 20/20/10 spacing is not scaled by screen
     * density.
     */
    public LinearLayout.LayoutParams getLayoutParamsMargin() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 20;
        params.rightMargin = 20;
        params.topMargin = 10;
        return params;
    }

    private View getItemView(MatchBean t, int i) {
        View view = mInflater.inflate(R.layout.bb_widget_match, null);
        // onClick reads this index tag back to find the matching bean.
        view.setTag(i);
        view.setOnClickListener(this);
        baseInfo(view, t);
        textInfo(view, t);
        return view;
    }

    private void baseInfo(View view, MatchBean t) {
        TextView name = view.findViewById(R.id.name);
        // Fake bold makes the paint draw the name bold without needing a bold typeface.
        name.getPaint().setFakeBoldText(true);
        setText(name, t.getName());
    }

    private void textInfo(View view, MatchBean t) {
        TextView organizer = view.findViewById(R.id.organizer);
        TextView organizer2 = view.findViewById(R.id.organizer2);
        TextView bbLocation = view.findViewById(R.id.bb_location);
        TextView tvEndTime = view.findViewById(R.id.end_time);
        setText(organizer, getResources(R.string.bb_organizer, t.getPartyName()));
        setText(organizer2, getResources(R.string.bb_organizer1, t.getPartyName()));
        setText(bbLocation, t.getAddrProvince());
        // The registration date is formatted by DateUtils before it is inserted into the end-time
        // label.
        setText(tvEndTime, getResources(R.string.bb_end_time, DateUtils.getTimeyymmdd(t.getRegistrationDate())));
        ImageView img = (ImageView) view.findViewById(R.id.img);
        BBitmapUtil.glideLoadImg(mContext, img, t.getImg(), R.drawable.bb_act_test);
    }

    private String getResources(int resid, String appen) {
        return String.format(mContext.getResources().getString(resid), appen);
    }

    /**
     * A null or empty value leaves the layout's existing text in place instead of clearing it.
     */
    private void setText(TextView bb, String appen) {
        if (TextUtils.isEmpty(appen)) {
            return;
        }
        bb.setText(appen);
    }

    @Override
    public LinearLayout.LayoutParams getLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = 15;
        return params;

    }

    @Override
    public View getView() {
        return mRoot;
    }

    @Override
    public void onClick(View v) {
        // Only row views register this listener (the more button has its own lambda), so the tag
        // is always the Integer index set in getItemView.
        int position = (int) v.getTag();
        if (position >= 0) {
            MatchBean o = mData.getItems().get(position);
            // The detail page is addressed by a relative path that carries the match pkid as
            // matchId, together with a fixed page title.
            BBNavigate.openWebAct((BBActivity) mContext, "match/matchdetail?matchId="
                    + o.getPkid(), "比赛详情", false);
        }
    }
}
