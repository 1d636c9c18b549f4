/*
 * Shows one video's two team rosters, its anchor and a row of gifts, and lets the viewer send a
 * chosen gift to one player or to the anchor. init binds the views, sets up both player grids,
 * then starts two posts: loadServer fills names and rosters through exe, and getPrizeListURL
 * builds the gift row. The three pickers (team A grid, team B grid, anchor label) share checkGift,
 * checkgiftName, userId and checkanchorName, and picking in one clears the other two. Tapping a
 * gift confirms in a dialog and then posts the payment for the picked userId. Users allowed by
 * isReturn can also save the two team ids returned through onActivityResult.
 */
package com.yy.china.baseball.video.player.tabs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.BBFragment;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.pay.BBPayMoney;
import com.yy.china.baseball.util.DensityUtil;
import com.yy.china.baseball.util.LogMa;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.ToastUtils;
import com.yy.china.baseball.video.player.BBPlayerBean;
import com.yy.china.baseball.video.player.PlayerInfoListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayUserFragment extends BBFragment {
    private RecyclerView teamB_recy;
    private TextView teamA_name,teamB_name,name,anchorName;
    /**
     * True while a recipient (player or anchor) is picked; the pickers read it to know whether
     * another picker must be cleared first.
     */
    private boolean checkGift;
    /**
     * Display name of the picked recipient, used in the confirmation text of daShangServer.
     */
    private String checkgiftName;
    private PlayerInfoListAdapter teamA_Adapter,teamB_Adapter;
    private List teamA_Array;
    private List teamB_Array;
    private BBPlayerBean mBBPlayerBean;
    private ImageView checkanchor_img;
    /**
     * The bean is required: loadServer, storeVideoTeam and loadServerMsg all read its pkid as the
     * videoId.
     */
    public static PayUserFragment newInstance(BBPlayerBean portal) {
        PayUserFragment fragment = new PayUserFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("PORTAL_DATA", portal);
        fragment.setArguments(arguments);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBBPlayerBean = getArguments().getParcelable("PORTAL_DATA");
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_danmaku_tab_pay;
    }
    @Override
    protected void init() {
        initView();
        initRecyclerView();
        initBRecyclerView();
        loadServer();
        getPrizeListURL();
    }
    private LinearLayout happy_body;
    private void initView() {
        happy_body = (LinearLayout)findViewById(R.id.happy_body);
        teamA_name = (TextView)findViewById(R.id.teamA_name);
        teamB_name = (TextView)findViewById(R.id.teamB_name);
        name = (TextView)findViewById(R.id.name);
        anchorName = (TextView)findViewById(R.id.anchorName);
        checkanchor_img = (ImageView)findViewById(R.id.checkanchorName);
    }
    /**
     * Kept after loading so prizeListener can turn a tapped view's tag back into its gift object.
     */
    private JSONArray prizeList;
    private void getPrizeListURL(){
        HttpDataAccessor gg = HttpDataAccessor.getInstance();
        // The URL is set on the accessor right before post, so each request must set its own URL
        // first.
        gg.setUrl(Configure.getIP() + Configure.getPrizeListURL);
        HashMap msg = new HashMap();
        gg.post(msg, new YYUDACallback() {
            @Override
            public void onResult(JSONObject responseMsg) {
                try {
                    prizeList = responseMsg.getJSONArray("data");
                    addPrizeListView(prizeList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String errorMsg) {
            }
        });
    }
    /**
     * Inflates one fixed-size item per gift (54x60 dp with 9 dp on each side) and appends it to
     * happy_body; a null or empty array adds nothing.
     */
    private void addPrizeListView(JSONArray jsonArray) throws JSONException {
        int itemWidth = DensityUtil.dip2px(getPreActivity(), 54);
        int itemHeight = DensityUtil.dip2px(getPreActivity(), 60);
        int itemMargin = DensityUtil.dip2px(getPreActivity(), 9);
        if(jsonArray != null && jsonArray.length() > 0){
            for(int i=0;i<jsonArray.length();i++){
                View vvv = getLayoutInflater().inflate(R.layout.activity_danmaku_happyitem, null);
                JSONObject dddd = jsonArray.getJSONObject(i);
                TextView happy_name = (TextView)vvv.findViewById(R.id.happy_name);
                ImageView happy_image = (ImageView)vvv.findViewById(R.id.happy_image);
                TextView happy_consumption = (TextView)vvv.findViewById(R.id.happy_consumption);
                String gift_image = dddd.optString("image");
                String gift_name = dddd.optString("name");
                String gift_consumption = dddd.optString("value");
                setSrc2Image(happy_image,gift_image);
                setString2Text(happy_name,gift_name);
                // The value is followed by a fixed currency suffix, so "10" is shown with that
                // suffix after it.
                setString2Text(happy_consumption,gift_consumption+"棒垒球币");

                // The id is offset from the index and the tag holds the index itself, e.g. the
                // third gift (i = 2) gets id 903 and tag 2; prizeListener uses only the tag.
                vvv.setId(i + 901);
                vvv.setTag(i);
                vvv.setOnClickListener(prizeListener);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                lp.rightMargin = itemMargin;
                lp.leftMargin = itemMargin;
                happy_body.addView(vvv,lp);
            }
        }
    }
    /**
     * 点击一个礼物
     */
    View.OnClickListener prizeListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            int index = (int)v.getTag();
            JSONObject jsonObject;
            try {
                // The tag is the gift's position in prizeList; its pkid is sent as the payment
                // type and its name goes into the dialog, while the recipient comes from the
                // userId field.
                jsonObject = prizeList.getJSONObject(index);
                int pkid = jsonObject.optInt("pkid");
                String name = jsonObject.optString("name");
                daShangServer(pkid,userId,name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.teamA_recy);
        // Six players per row; the same grid is used for team B.
        GridLayoutManager manager = new GridLayoutManager(getPreActivity(), 6);
        recyclerView.setLayoutManager(manager);
        teamA_Array = new ArrayList();
        teamA_Adapter = new PlayerInfoListAdapter((ArrayList) teamA_Array);
        recyclerView.setAdapter(teamA_Adapter);
        teamA_Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                JSONObject msg = (JSONObject)adapter.getItem(position);
                // Picking a team A player first clears any team B check and the anchor pick, so
                // only one recipient is held at a time.
                if(checkGift){
                    teamB_Adapter.clear();
                    clearAnchorName();
                }
                checkgiftName = msg.optString("name","");
                userId = msg.optInt("userId");
                teamA_Adapter.check(position);
                checkGift = true;
                // When the adapter reports -1 after check (no position checked), the pick is
                // dropped and userId goes back to -1 so no gift can be sent.
                if(teamA_Adapter.getShowCheck() == -1) {
                    checkGift = false;
                    userId = -1;
                }
            }
        });
    }
    private void initBRecyclerView() {
        teamB_recy = (RecyclerView) findViewById(R.id.teamB_recy);
        GridLayoutManager manager = new GridLayoutManager(getPreActivity(), 6);
        teamB_recy.setLayoutManager(manager);
        teamB_Array = new ArrayList();
        teamB_Adapter = new PlayerInfoListAdapter((ArrayList) teamB_Array);
        teamB_recy.setAdapter(teamB_Adapter);
        teamB_Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Mirror of the team A handler: clears team A and the anchor before taking this
                // player as the recipient.
                if(checkGift){
                    teamA_Adapter.clear();
                    clearAnchorName();
                }
                JSONObject msg = (JSONObject)adapter.getItem(position);
                checkgiftName = msg.optString("name");
                userId = msg.optInt("userId");
                teamB_Adapter.check(position);
                checkGift = true;
                if(teamB_Adapter.getShowCheck() == -1) {
                    checkGift = false;
                    userId = -1;
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shuaxin:
                loadServer();
                break;
            // Toggles the anchor as recipient: the first tap clears both grids and takes anchorId
            // from the last loadServer reply, a second tap clears it through clearAnchorName.
            case R.id.anchorName:
                if(checkanchorName == false){
                    if(checkGift){
                        teamA_Adapter.clear();
                        teamB_Adapter.clear();
                    }
                    checkanchorName = true;
                    checkGift = true;
                    checkgiftName = anchorName.getText().toString();
                    userId = anchorId;
                    checkanchor_img.setVisibility(View.VISIBLE);
                }else{
                    clearAnchorName();
                }
                break;
            case R.id.teamA:
                if(isReturn()) return;
                break;
            case R.id.teamB:
                if(isReturn()) return;
                break;
            // Only users passing isReturn may save; the ids come from onActivityResult and fall
            // back to 4 and 5 in storeVideoTeam if never set.
            case R.id.save_team:
                if(isReturn()) return;
                //存入首发阵容至数据库
                storeVideoTeam(teamAId,teamBId);
                break;
        }
    }
    boolean checkanchorName = false;
    /**
     * Recipient id; it starts at 0 and is -1 after a clear, and daShangServer rejects both because
     * it needs a value above 0.
     */
    private int userId ;
    /**
     * Resets every shared pick field, not only the anchor ones, and hides the anchor check mark.
     */
    private void clearAnchorName(){
        checkGift = false;
        checkgiftName = "";
        checkanchorName = false;
        userId = -1;
        checkanchor_img.setVisibility(View.INVISIBLE);
    }
    /**
     * Filled by exe from each video info reply; read when the anchor label is tapped.
     */
    private int anchorId;
    private int teamAId;
    private int teamBId;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1004 sets the team B id and 1005 the team A id; a reply without the "pkid" extra
        // gives 5 or 4, and a null Intent keeps the old value.
        if (requestCode == 1004) {
            if(data != null){
                teamBId = data.getIntExtra("pkid",5);
            }
        }
        if (requestCode == 1005) {
            if(data != null){
                teamAId = data.getIntExtra("pkid",4);
            }
        }
    }
    //有权限可选首发阵容(管理员)
    public boolean isReturn(){
        CSUser user = BBApplication.getInstance().getUser_2();
        if(user != null ){
            int userId = user.getPkid();
            if(userId == 99 || userId == 3 || userId == 39){

            }else{
                return true;
            }
        }else {
            return true;
        }
        return false;
    }

    private void storeVideoTeam(int teamAId,int teamBId) {
        HttpDataAccessor gg = HttpDataAccessor.getInstance();
        gg.setUrl(Configure.getIP() + Configure.storeVideoTeamURL);
        HashMap msg = new HashMap();
        msg.put("videoId",mBBPlayerBean.getPkid());
        // Ids of 0 or less are replaced, so with no result yet (fields still 0) the post sends
        // teamAId 4 and teamBId 5.
        msg.put("teamAId",teamAId <= 0?4:teamAId);
        msg.put("teamBId",teamBId<= 0?5:teamBId);
        gg.post(msg, new YYUDACallback() {
            @Override
            public void onResult(JSONObject responseMsg) {
                String code = responseMsg.optString("code");
                // Code "0" reloads the video info so the saved rosters show; any other code only
                // logs the reply message.
                if(code.equals("0")){
                    loadServer();
                }else{
                    LogMa.v("storagevideo msg",responseMsg.optString("msg"));
                }
            }
            @Override
            public void onError(String errorMsg) {
            }
        });
    }
    /**
     * type is the gift pkid; no request is sent unless a recipient with an id above 0 is picked,
     * and then only after the user confirms.
     */
    private void daShangServer(final int type,final int userId,final String gitfName){
        if(userId <= 0){
            RxToast.info("没有选择主播或队员");
            return;
        }
        // checkgiftName is read when the dialog is built, so it names the recipient picked at the
        // moment of the tap.
        ToastUtils.showDialogOkCancel(getPreActivity(), R.mipmap.ic_launcher, "提醒", "您将要发送一个"+gitfName+"给"+checkgiftName+"，是否确认。",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        loadServerMsg(type,userId);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
    }

    //打赏给主播或队员
    private void loadServerMsg(int type,int userId){
        HttpDataAccessor gg = HttpDataAccessor.getInstance();
        gg.setUrl(Configure.getIP() + Configure.payToUserURL);
        HashMap msg = new HashMap();
        msg.put("userId",userId);
        msg.put("type",type);
        msg.put("videoId",mBBPlayerBean.getPkid());
        gg.post(msg, new YYUDACallback() {
            @Override
            public void onResult(JSONObject responseMsg) {
                String code = responseMsg.optString("code");
                // Code "0" means sent; code "1" carries a message that either offers a top-up
                // (when it holds the insufficient-balance text) or is shown as a toast; other
                // codes show nothing.
                if(code.equals("0")){
                    RxToast.info("礼物已发送成功");
                }else if(code.equals("1")){
                    String msg = responseMsg.optString("msg");
                    if(msg.contains("余额不足")){
                        ToastUtils.showDialogOkCancel(getPreActivity(), R.mipmap.ic_launcher, "提醒", responseMsg.optString("msg")+"，是否立即充值。",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Opens the top-up screen; no resend happens on return,
                                        // the user must tap the gift again.
                                        Intent intent = new Intent(getPreActivity(), BBPayMoney.class);
                                        startActivity(intent);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                });
                    }
                    else{
                        RxToast.info(msg);
                    }
                }
            }
            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    /**
     * Also reloaded by the refresh button and after a successful team save; replies that fail
     * isSuccess and transport errors both go to showErrorMsg.
     */
    private void loadServer(){
        HttpDataAccessor gg = HttpDataAccessor.getInstance();
        gg.setUrl(Configure.getIP() + Configure.getVideoInfoURL);
        HashMap msg = new HashMap();
        msg.put("videoId",mBBPlayerBean.getPkid());
        gg.post(msg, new YYUDACallback() {
            @Override
            public void onResult(JSONObject responseMsg) {
                if(HttpDataAccessor.isSuccess(responseMsg)){
                    JSONObject dataObj = responseMsg.optJSONObject("data");
                    exe(dataObj);
                }else{
                    showErrorMsg(responseMsg);
                }
            }
            @Override
            public void onError(String errorMsg) {
                showErrorMsg(errorMsg);
            }
        });
    }
    private void exe(JSONObject dataObj){
        // A reply without "data" leaves views, anchorId and rosters unchanged.
        if(dataObj == null) return;
        anchorId = dataObj.optInt("anchorId");
        teamA_name.setText(dataObj.optString("teamAName"));
        teamB_name.setText(dataObj.optString("teamBName"));
        name.setText(dataObj.optString("name"));
        anchorName.setText(dataObj.optString("anchorName"));//主播姓名赋值

        JSONObject teamA = dataObj.optJSONObject("teamA");
        // A missing team object keeps that team's previous list, so the grid still shows the old
        // players after setNewData.
        if (teamA != null) {
            teamA_Array = Configure.JSON2List(teamA.optJSONArray("player"));
        }
        JSONObject teamB = dataObj.optJSONObject("teamB");
        if (teamB != null) {
            teamB_Array = Configure.JSON2List(teamB.optJSONArray("player"));
        }
        teamB_Adapter.setNewData(teamB_Array);
        teamB_Adapter.notifyDataSetChanged();
        teamA_Adapter.setNewData(teamA_Array);
        teamA_Adapter.notifyDataSetChanged();
    }
}
