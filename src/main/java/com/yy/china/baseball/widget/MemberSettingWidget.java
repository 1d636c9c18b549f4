/*
 * Inflates a fixed member settings panel and wires its buttons in the constructor. Two buttons
 * open in-app web pages through BBNavigate, and two show the same notice dialog. No card data is
 * read: the class has no JSON newInstance, and the factory has no case for it.
 */
package com.yy.china.baseball.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.a3web.bridge.plugin.BBNavigate;
import com.yy.china.baseball.util.ToastUtils;

public class MemberSettingWidget implements BWidget, View.OnClickListener {

    private final Context mContext;
    private final       View    mRoot;

    public MemberSettingWidget(Context activity) {
        mRoot = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bb_widget_member_setting_body, null);
        // The click handlers cast mContext to BBActivity, so the context passed in must be one.
        mContext=activity;
        mRoot.findViewById(R.id.bb_person_4).setOnClickListener(e->{
            BBNavigate.openWebAct((BBActivity) mContext, "/video/main", "视频",false);
        });
        mRoot.findViewById(R.id.bb_store_main).setOnClickListener(e->{
            BBNavigate.openWebAct((BBActivity) mContext,"/store/main","商城",false);
        });
        mRoot.findViewById(R.id.bb_person_1).setOnClickListener(e -> {
            ToastUtils.showDialog(mContext, R.mipmap.ic_launcher, "提示", "该功能建设中，敬请期待", (dialogInterface, i) -> {

            });
        });
        // This handler shows the same dialog as the one above, with the same icon, title and
        // message.
        mRoot.findViewById(R.id.bb_person_2).setOnClickListener(e -> {
            ToastUtils.showDialog(mContext, R.mipmap.ic_launcher, "提示", "该功能建设中，敬请期待", (dialogInterface, i) -> {
            });
        });
        mRoot.findViewById(R.id.bb_widget_more).setOnClickListener(e -> {

        });

    }

    @Override
    public LinearLayout.LayoutParams getLayoutParams() {
        // No top margin is set here, unlike the data-driven cards, which add 15 px above
        // themselves.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        return params;
    }

    @Override
    public View getView() {
        return mRoot;
    }

    @Override
    public void onClick(View view) {
    }
}
