/*
 * Main tabbed screen. It keeps five content fragments and swaps them into content_frame by hiding
 * the current one and showing or adding the next. Each bottom tab updates the action bar title,
 * highlights its icon and adds or removes action-bar buttons. onStart refreshes the unread-message
 * badge from the local message table and may offer identity verification once. The back key exits
 * only on a second press within two seconds.
 */
package com.yy.china.baseball;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.controls.actionbar.DefActionText;
import com.yy.china.baseball.controls.loadingdialog.YYPProgressDialog;
import com.yy.china.baseball.game.creategm.BBCreateGame;
import com.yy.china.baseball.homepage.TabsFragment;
import com.yy.china.baseball.message.BBMessageListActivity;
import com.yy.china.baseball.message.MsgDBSql;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.personalcenter.BBPersonalFragment;
import com.yy.china.baseball.personalcenter.BBPersonalFragmentNew;
import com.yy.china.baseball.sportsactivities.BBSportsActList;
import com.yy.china.baseball.sportsactivities.BBSportsListFragment;
import com.yy.china.baseball.webview.WebViewFragment;
import com.yy.china.baseball.zxing.BBZxingActivity;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class BBTabActivity extends BBActivity implements BBPersonalFragment.OnFragmentInteractionListener {

    private MsgDBSql sql;

    private BBSportsListFragment mBBSportsListFragment;

    private BBSportsListFragment mBBSportsListFragment2;

    private TabsFragment bbHomeFragment;

    private BBPersonalFragmentNew bbPersonalFragment;

    /**
     * The fragment currently shown. Both the next tab switch and the onClick forwarding depend on
     * it.
     */
    private BBFragment mContent;

    /**
     * Starting tab read from the "tag" extra; initFragment uses it during onCreate to choose the
     * first fragment and icon.
     */
    private int tag;

    private CSUser user;

    /**
     * Limits the verification prompt to one showing per activity instance.
     */
    private boolean first = true;

    private WebViewFragment mWebViewFragment;

    String portalData;

    private ImageView home_icon;

    private ImageView msg_icon;

    private ImageView ren_icon;

    private ImageView mImageLevelTestIcon;

    private ImageView match_icon;

    TextView mTextViewMsg;

    private TextView mTextViewMsgCont;

    private BBActionBar action_bar;

    private View mSearchBar;

    private final View.OnClickListener homeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            action_bar.setTitle(R.string.home);
            selectIcon(1);
            switchContentFragment(mContent, bbHomeFragment);
        }
    };
    private final View.OnClickListener levelTestClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            action_bar.setTitle(R.string.bb_test_level_title);
            selectIcon(2);
            switchContentFragment(mContent, mBBSportsListFragment);
        }
    };
    private final View.OnClickListener userInfoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The title is copied from the xinxi label, which onStart replaces with tthy_name for
            // type-1 users.
            action_bar.setTitle(mTextViewMsg.getText().toString());
            selectIcon(5);
            switchContentFragment(mContent, bbPersonalFragment);
        }
    };
    private final View.OnClickListener aboutMeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            action_bar.setTitle(R.string.bb_about_me);
            selectIcon(3);
            switchContentFragment(mContent, mWebViewFragment);
        }
    };
    private final View.OnClickListener matchClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            action_bar.setTitle(R.string.bb_camps_title);
            selectIcon(4);
            switchContentFragment(mContent, mBBSportsListFragment2);
        }
    };
    /**
     * Opens the activity list with searchType 1. delete removes it from the bar on every tab
     * change except home.
     */
    DefActionText actionActivity = new DefActionText("活动") {
        @Override
        public void performAction(View view) {
            Intent intent = new Intent(context, BBSportsActList.class);
            intent.putExtra("searchType", 1);
            intent.putExtra(BBActivity.TITLE_KEY, "活动");
            startActivity(intent);
        }
    };
    /**
     * Text-only action (drawable 0) that opens the game-creation screen; addMatchButton adds it
     * only for type-1 users.
     */
    BBActionBar.ActionText actionMatchText = new BBActionBar.ActionText() {
        @Override
        public int getDrawable() {
            return 0;
        }

        @Override
        public String getText() {
            return "发起比赛";
        }

        @Override
        public int getTextColor() {
            return Color.WHITE;
        }

        @Override
        public void performAction(View view) {
            Intent intent = new Intent(context, BBCreateGame.class);
            intent.putExtra(BBCreateGame.TITLE_KEY, "创建赛事");
            startActivity(intent);
        }
    };
    /**
     * Scan action that opens the QR scanner. delete removes it from the bar whenever a non-home
     * tab is selected.
     */
    BBActionBar.ActionImgText actionQrcode = new BBActionBar.ActionImgText() {
        @Override
        public int getDrawable() {
            return R.drawable.sao;
        }

        @Override
        public String getText() {
            return "扫一扫";
        }

        @Override
        public int getTextColor() {
            return Color.WHITE;
        }

        @Override
        public void performAction(View view) {
            actionQRCode();
        }
    };
    FragmentTransaction transaction;
    /**
     * Window in milliseconds within which a second back press exits.
     */
    private static final int TIME_INTERVAL = 2000;
    private long mBackPressed = 0;
    /**
     * The most recently created instance, used as the context for the static progress dialog.
     */
    private static Context sInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else so the static showProgressDialog can work as soon as this
        // activity exists.
        sInstance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_tab);
        sql = new MsgDBSql();
        tag = getIntent().getIntExtra("tag", 1);
        portalData = getIntent().getStringExtra("PORTAL_DATA");
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        user = BBApplication.getInstance().getUser_2();
        // Type-1 users see tthy_name in place of the label's default text.
        if(user.getType() == 1) mTextViewMsg.setText(getResourcesString(R.string.tthy_name));
        long sum = 0;
        try {
            // Counts this user's stored messages whose isRead equals "1"; on a database error, the
            // badge falls back to zero.
            sum = sql.orderByCont(null, "isRead", WhereBuilder.b("isRead", "=", "1").and("userId", "=", user.getPkid()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        setTextViewMsgCont(sum);
        // The prompt appears only when face verification is not recorded, this is the first
        // onStart of the instance, the user is not type 1, and checkIDCard passes. Its cancel
        // button does nothing.
        if(!BBApplication.getInstance().getFace() && first && user.getType() != 1 && checkIDCard()){
            first = false;
            showDialogOkCancel("您还未实名认证，是否去认证", (dialog, which) -> {
                startActivity(new Intent(context, BBDiaFace.class));
            }, (dialog, which) -> {
            });
        }
    }

    private boolean checkIDCard(){
        // True for an id of 1 to 18 characters, or one starting with 81, 82 or 83. For example, an
        // 18-character id passes, a 20-character id starting "81" passes, and an empty id fails.
        return (user.getIdcard().length() > 0 && user.getIdcard().length() <= 18) || user.getIdcard().startsWith("81") || user.getIdcard().startsWith("82") || user.getIdcard().startsWith("83");
    }

    @Override
    protected void onResume() {
        super.onResume();
        tag = BBApplication.getInstance().getTab_tag();
    }

    private void init(){
        LinearLayout home = (LinearLayout) findViewById(R.id.home);
        LinearLayout level_test = (LinearLayout) findViewById(R.id.level_test);
        LinearLayout userinfo = (LinearLayout) findViewById(R.id.userinfo);
        LinearLayout about_me = (LinearLayout) findViewById(R.id.about_me);
        LinearLayout match = (LinearLayout) findViewById(R.id.match);
        mTextViewMsg = (TextView) findViewById(R.id.xinxi);
        mTextViewMsgCont = (TextView) findViewById(R.id.msg_cont);
        home.setOnClickListener(homeClick);
        level_test.setOnClickListener(levelTestClick);
        userinfo.setOnClickListener(userInfoClick);
        about_me.setOnClickListener(aboutMeClick);
        match.setOnClickListener(matchClick);
        transaction = getSupportFragmentManager().beginTransaction();
        initActionBar();
        // initActionBar, initSearch and initIcon must run before initFragment, because selectIcon
        // and delete use action_bar, mSearchBar and the icon views.
        initSearch();
        initIcon();
        initFragment(tag);
    }

    private void initSearch() {
        mSearchBar = findViewById(R.id.search_bar);
        findViewById(R.id.search_msg_icon).setOnClickListener(v -> {
            startActivity(new Intent(this, BBMessageListActivity.class));
        });
        findViewById(R.id.search_qrcode_icon).setOnClickListener(v -> {
            actionQRCode();
        });
    }

    private void initActionBar() {
        action_bar = (BBActionBar) findViewById(R.id.action_bar);
        action_bar.setTitle(R.string.home);
        action_bar.setBackgroundColor(Color.WHITE);
    }

    private void initFragment(int tag){
        // Each fragment is created only once, so switching tabs later reuses the same instances
        // and their state.
        if(mWebViewFragment == null) mWebViewFragment = WebViewFragment.newInstance("http://softball.sport.org.cn/");
        if(bbHomeFragment == null) bbHomeFragment = TabsFragment.newInstance(portalData);
        if(bbPersonalFragment == null) bbPersonalFragment = new BBPersonalFragmentNew();
        if(mBBSportsListFragment == null) mBBSportsListFragment = BBSportsListFragment.newInstance(2);
        if(mBBSportsListFragment2 == null) mBBSportsListFragment2 = BBSportsListFragment.newInstance(1);
        // Tag 2 starts on the web fragment and any other tag starts on home; selectIcon then
        // highlights the icon for that tag number.
        if(tag == 2) switchContentFragment(mContent, mWebViewFragment);
        else switchContentFragment(mContent, bbHomeFragment);
        selectIcon(tag);
    }

    void initIcon(){
        home_icon = (ImageView) findViewById(R.id.home_icon);
        msg_icon = (ImageView)findViewById(R.id.msg_icon);
        ren_icon = (ImageView)findViewById(R.id.ren_icon);
        mImageLevelTestIcon = (ImageView)findViewById(R.id.level_test_icon);
        match_icon = (ImageView)findViewById(R.id.match_icon);
    }

    /**
     * Index 1 is home, 2 level test, 3 the about-me web page, 4 match and 5 the user page. Each
     * case resets the other icons to their plain images.
     */
    void selectIcon(int index){
        switch (index){
            case 1:
                home_icon.setImageResource(R.drawable.home_select);
                msg_icon.setImageResource(R.drawable.xiaoxi);
                ren_icon.setImageResource(R.drawable.geren);
                match_icon.setImageResource(R.drawable.shouye);
                mImageLevelTestIcon.setImageResource(R.drawable.bb_level_test);
                // Only home shows the search bar; the other cases hide it through delete.
                mSearchBar.setVisibility(View.VISIBLE);
                break;
            case 2:
                home_icon.setImageResource(R.drawable.home);
                msg_icon.setImageResource(R.drawable.xiaoxi);
                ren_icon.setImageResource(R.drawable.geren);
                match_icon.setImageResource(R.drawable.shouye);
                mImageLevelTestIcon.setImageResource(R.drawable.bb_level_test2);
                delete();
                // Tabs 2 and 4 first clear the bar actions, then add the create-match button for
                // type-1 users.
                addMatchButton();
                break;
            case 3:
                home_icon.setImageResource(R.drawable.home);
                msg_icon.setImageResource(R.drawable.xiaoxi2);
                match_icon.setImageResource(R.drawable.shouye);
                ren_icon.setImageResource(R.drawable.geren);
                mImageLevelTestIcon.setImageResource(R.drawable.bb_level_test);
                delete();
                break;
            case 4:
                home_icon.setImageResource(R.drawable.home);
                msg_icon.setImageResource(R.drawable.xiaoxi);
                ren_icon.setImageResource(R.drawable.geren);
                match_icon.setImageResource(R.drawable.shouye2);
                mImageLevelTestIcon.setImageResource(R.drawable.bb_level_test);
                delete();
                addMatchButton();
                break;
            case 5:
                home_icon.setImageResource(R.drawable.home);
                msg_icon.setImageResource(R.drawable.xiaoxi);
                ren_icon.setImageResource(R.drawable.geren2);
                match_icon.setImageResource(R.drawable.shouye);
                mImageLevelTestIcon.setImageResource(R.drawable.bb_level_test);
                delete();
                break;
        }
    }

    private void addMatchButton(){
        if(BBApplication.getInstance().getUser_2().getType() == 1)
            action_bar.addTextAction(actionMatchText);
    }

    /**
     * Hides the search bar and removes all three custom actions, so each tab starts from a bare
     * action bar.
     */
    private void delete(){
        if(mSearchBar.getVisibility() == View.VISIBLE)
            mSearchBar.setVisibility(View.GONE);
        action_bar.removeAction(actionQrcode);
        action_bar.removeAction(actionMatchText);
        action_bar.removeAction(actionActivity);
    }

    private void actionQRCode(){
        startActivity(new Intent(context, BBZxingActivity.class));
    }

    /**
     * If the target has never been added, it is added on top of the hidden current fragment.
     * Otherwise the current fragment is hidden and the target is shown, so views are kept rather
     * than rebuilt. The else branch relies on from being non-null, which holds once the first
     * switch has set mContent.
     */
    public void switchContentFragment(Fragment from, BBFragment to) {
        if (mContent != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {    // 先判断是否被add过
                Log.d("yyyy", "!to.isAdded() false");
                if (from != null) {
                    transaction.hide(from).add(R.id.content_frame, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
                } else {
                    transaction.add(R.id.content_frame, to).commit();
                }
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            // Updated only when the target differs, so tapping the active tab again does nothing.
            mContent = to;
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onClick(View v) {
        // Clicks routed to the activity go to the visible fragment; mContent is already set during
        // onCreate by initFragment.
        mContent.onClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // First press at 10000 ms: 0 + 2000 is not greater than 10000, so a toast shows and
        // mBackPressed becomes 10000. A second press at 11500 exits, since 12000 > 11500; a press
        // at 12500 only shows the toast again.
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            super.onBackPressed();
            // Leaving by back press clears the stored "isLogining" flag.
            BBApplication.getInstance().setValue("isLogining", "false");
            return;
        } else {
            Toast.makeText(getBaseContext(), "再次点击返回键退出", Toast.LENGTH_SHORT).show();
        }
        mBackPressed = System.currentTimeMillis();
    }

    /**
     * 设置消息条数
     * @param num
     */
    public void setTextViewMsgCont(long num){
        // Zero hides the badge, 5 shows "5", and 100 or more shows "99+". Negative counts leave
        // the badge unchanged.
        if(num == 0) mTextViewMsgCont.setVisibility(View.GONE);
        if(num > 0){
            mTextViewMsgCont.setVisibility(View.VISIBLE);
            if(num < 100) {
                mTextViewMsgCont.setText("" + num);
            }else {
                mTextViewMsgCont.setText("99" + "+");
            }
        }
    }

    /**
     * A single dialog shared by every caller, created with whichever instance sInstance held at
     * the first call.
     */
    private static YYPProgressDialog progressDialog;

    public static void showProgressDialog() {
        // Before any BBTabActivity has been created there is no context, so the call returns
        // without showing anything.
        if(sInstance == null)
            return;
        if (progressDialog == null) {
            progressDialog = new YYPProgressDialog(sInstance, "正在加载");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.show();
    }

    public AMapLocationClient mLocationClient = null;

    /**
     * Requests one location fix using the application context; the listener below receives the
     * result.
     */
    private void initAMap() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Single-shot mode that returns the most recent fix and then stops, so the client does not
        // keep polling.
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    /**
     * A null result is ignored. Otherwise the city name goes into bb_location; setString2Text
     * skips empty names.
     */
    public AMapLocationListener mLocationListener = aMapLocation -> {
        if (aMapLocation == null) return;
        Log.d("AMapLocation:  ", aMapLocation.getCity());
        setString2Text(findViewById(R.id.bb_location), aMapLocation.getCity());
    };

}
