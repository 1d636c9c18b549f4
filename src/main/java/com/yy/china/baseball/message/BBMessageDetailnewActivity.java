/*
 * Shows one pushed message, with its title and text taken from the launching Intent. Accept/reject
 * controls appear only for pending join, sign-up, parent-join and quit requests. Tapping the body
 * reads an infoId and infoType from the attached CSMessage's params JSON and opens the screen that
 * fits the message type. An accept or reject goes to the server through loadeServie, which sends
 * quit requests to quitParty and every other type to Configure.agreeJoinSever. Both replies end in
 * loadServerFinish, which on success updates the local MsgDBSql row for this message and closes
 * the screen.
 */
package com.yy.china.baseball.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.certificate.BBApplyPager;
import com.yy.china.baseball.certificate.BBCertificateList;
import com.yy.china.baseball.certificate.BBDeliveryPagerActivity;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.game.baoming.BBGameBaoMing;
import com.yy.china.baseball.game.bpgm.BBGameBPChangci;
import com.yy.china.baseball.game.creategm.BBCreateGame;
import com.yy.china.baseball.game.creategm.BBSSDetails;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.model.CSMessage;
import com.yy.china.baseball.problemfeedback.BBFeedbackDetailActivity;
import com.yy.china.baseball.sportsactivities.BCSActivityApplyOrder;
import com.yy.china.baseball.sportsactivities.BCSCreateAct;
import com.yy.china.baseball.sportsactivities.bean.CSActivity;
import com.yy.china.baseball.util.DensityUtil;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 消息详情 通知
 */
public class BBMessageDetailnewActivity extends BBActivity {
    /** 通知 */
    public static final int MESSAGE_NOTICE = 0;
    /** 加入党组织 */
    public static final int MESSAGE_JOIN_PARTY = 1;
    /** 允许加入党组织 */
    public static final int MESSAGE_AGREE_PARTY = 2;
    /** 拒绝加入党组织 */
    public static final int MESSAGE_EXIT_PARTY = 3;
    /** 报名赛事 */
    public static final int MESSAGE_SIGN_UP_MATCH = 4;
    /** 报名赛事通过 */
    public static final int MESSAGE_PASS_MATCH = 5;
    /** 赛程通知 */
    public static final int MESSAGE_GAME_NOTICE = 6;

    /** 用户提问完成 */
    public static final int MESSAGE_QUESTION = 7;
    /** 家长的加入者推送 */
    public static final int MESSAGE_JOIN_PARENT_PARTY = 8;
    /** 申请退出党组织 */
    public static final int MESSAGE_EXIT_PARENT_PARTY = 9;
    /** 党组织退出通过 */
    public static final int MESSAGE_AGREE_PARENT_PARTY = 10;
    /** 赛程申请加入 */
    public static final int MESSAGE_JOIN_GAME_NOTICE = 11;
    /** 球队加入消息 */
    public static final int MESSAGE_TEAM_ADD = 12;
    /** 球队退出消息 */
    public static final int MESSAGE_TEAM_EXIT = 13;
    /** 退出党组织 */
    public static final int MESSAGE_QuitParty = 14;
    /**
     * No case in openInfo handles this type, so tapping the body of such a message opens nothing.
     */
    public static final int MESSAGE_ACTIVITY = 15;

    /**
     * Handled in openInfo by openActivityApplay, which opens BCSCreateAct for the id from the
     * params.
     */
    public static final int MESSAGE_ACTIVITY_applay=16;
    /** 同意退款申请 消息推送 */
    public static final int MESSAGE_AGREEREFUNDSIGNINGUP=18;

    /** 订单送达 消息推送 */
    public static final int MESSAGE_ORDER_SEND=19;

    // 证照过期信息推送
    public static final String certificate="certificate";

    /**
     * Local message store; only loadServerFinish writes to it, setting messageStatus on this
     * message's row for the current user.
     */
    private MsgDBSql sql;
    private TextView name_tv;
    private TextView title_tv;
    private EditText edit;

    private BBActionBar action_bar;

    /**
     * Visibility is set once in onCreate from status and type; nothing changes it later.
     */
    private View isshow;

    private String messageInfo;
    /**
     * Sent with each accept (bit 0) or reject (bit 1) through Configure.agreeJoinSever; quit
     * requests never use it.
     */
    private String agreeId;
    private String title;
    /**
     * Holds the reject-reason EditText. It is built once and added to each reject dialog, so it
     * has to be detached from the old dialog before the next one can add it.
     */
    private LinearLayout ls;
    /**
     * The infoId extra; quitParty sends it as applyId, while openInfo takes its own id from the
     * message params instead.
     */
    private int infoId;
    private  String teamId;
    /**
     * The pkid extra, passed unchanged to Configure.agreeJoinSever.
     */
    private int pkid;

    /**
     * Supplies the params JSON for openInfo and the row key for loadServerFinish; it is null when
     * the caller sets no CSMessage extra, and openInfo then returns at once.
     */
    private CSMessage message;
    private  int type;
    /**
     * Only the value 0 lets the request controls show; any other value, including the -1 default,
     * hides them.
     */
    private int status;
    /**
     * Current user's pkid, used as the second key when loadServerFinish updates the local row.
     */
    private int userid;
    private int applyId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yypmessage_detailnew);
        // Int extras fall back to -1 and String extras to null when the caller leaves them out.
        this.title = getIntent().getStringExtra("title");

        this.type = getIntent().getIntExtra("type",-1);
        this.status = getIntent().getIntExtra("status",-1);
        // 消息内容 通知内容什么的一个字段
        this.messageInfo = getIntent().getStringExtra("MessageInfo");
        this.agreeId = getIntent().getStringExtra("agreeId");
        this.infoId = getIntent().getIntExtra("infoId",-1);
        this.teamId = getIntent().getStringExtra("teamId");
        this.pkid = getIntent().getIntExtra("pkid",-1);

        this.message = (CSMessage) getIntent().getSerializableExtra("CSMessage");
        this.userid = BBApplication.getInstance().getUser_2().getPkid();

        // Must run before the visibility check below, because this is where isshow is looked up.
        initview();

        // Controls show only for status 0 with type 1, 4, 8 or 14. For example, type 4 with status
        // 0 shows them, while type 4 with status 1 or type 6 with status 0 hides them. INVISIBLE
        // still keeps their layout space.
        if(status == 0){
            if( type==MESSAGE_JOIN_PARTY ||type==MESSAGE_SIGN_UP_MATCH || type ==MESSAGE_JOIN_PARENT_PARTY || type == MESSAGE_QuitParty){
                isshow.setVisibility( View.VISIBLE);
            }else {
                isshow.setVisibility( View.INVISIBLE);
            }
        }else {
            isshow.setVisibility( View.INVISIBLE);
        }

        sql = new MsgDBSql();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initview() {
        initActionBar();
        name_tv = (TextView)findViewById(R.id.name);
        title_tv = (TextView)findViewById(R.id.title);
        isshow = findViewById(R.id.isshow);
        title_tv.setText(title);
        name_tv.setText(messageInfo);
        initDialogEdit();
    }

    /**
     * Builds the reject-reason input ahead of any click: a centred, padded LinearLayout holding
     * one EditText that is 38dp tall, with 20px side margins and a 15dp top margin.
     */
    private void initDialogEdit(){
        ls =new LinearLayout(this);
        ls.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        ls.setPadding(20,5,20,5);
        ls.setGravity(Gravity.CENTER);
        edit = new EditText(context);
        edit.setBackgroundResource(R.drawable.edit_shape_corner_sml);
        edit.setPadding(DensityUtil.dip2px(this,5),DensityUtil.dip2px(this,3),DensityUtil.dip2px(this,3),DensityUtil.dip2px(this,3));
        edit.setTextSize(13);
        edit.setHint("请输入");
        LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(this,38));
        linearParams.setMargins(20, DensityUtil.dip2px(this,15), 20,20);
        ls.addView(edit,linearParams);
    }

    /** 初始化导航栏 **/
    private void initActionBar() {
        action_bar = (BBActionBar) findViewById(R.id.action_bar);
        action_bar.setHomeTitle("");
        action_bar.setTitle(title);
        action_bar.setBackgroundColor(Color.WHITE);
        //设置导航返回按钮及图标
        action_bar.setHomeAction(new BBActionBar.Action(){
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.actionbar_select;
            }
        } );

    }

    @Override
    public void onClick(View v) {
        // Three ids are handled: the body opens related details, tongyi accepts at once with bit 0
        // and an empty reason, and jujue asks for a reason first.
        switch (v.getId()){
            case R.id.inif_body:
                    this.openInfo( this.type);
                break;
            case R.id.tongyi:
                this.loadeServie(agreeId,0,"");
                break;
            case R.id.jujue:
                // A View can have only one parent and ls is reused, so the cancel path detaches it
                // to let the next reject dialog add it again.
                ToastUtils.showDialogEditOkCancel(context, R.mipmap.ic_launcher, "拒绝原因", ls, "取消", "拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((ViewGroup)ls.getParent()).removeView(ls);
                            }
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty reason sends nothing: a toast asks for one and ls is
                                // detached, as on cancel.
                                if(StringUtils.isEmpty(edit.getText().toString())){
                                    ToastUtils.showShort(context,"请输入理由");
                                    ((ViewGroup)ls.getParent()).removeView(ls);
                                }else{
                                    // A non-empty reason is sent with bit 1, the reject value that
                                    // loadeServie and quitParty pass on.
                                    loadeServie(agreeId,1,edit.getText().toString());
                                }

                            }
                        });


                break;
        }
    }

    /**
     * Ignores the infoId extra and takes its target from message.getParams(). A null message,
     * empty params or unparseable JSON return silently; a missing infoId shows a warning. Example:
     * params with infoId 12 and infoType 'certificate' open BBCertificateList for any type, while
     * infoId 12 alone with type 5 opens the match screen for id 12.
     */
    private void openInfo(int type){
        if(message == null) {
            return;
        }
        String params = message.getParams();
        if(StringUtils.isEmpty(params)){
            return;
        }
        JSONObject paramsJSON = null;
        try {
            paramsJSON = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(paramsJSON == null){
            return;
        }
        // optInt gives -1 both when the key is absent and when its value can't be read as a
        // number, so both cases end here.
        int informationId = paramsJSON.optInt("infoId",-1);
        if(informationId == -1){
            RxToast.warning("没有找到详细信息");
            return;
        }
        String informationType= paramsJSON.optString("infoType","");
        // This check runs before the type switch, so certificate messages of any type go to the
        // certificate list.
        if(certificate.equals(informationType)){//证照过期信息
            startActivity(new Intent(BBMessageDetailnewActivity.this,BBCertificateList.class));
            return;
        }
        // Types with no case here, such as 0 and 15, do nothing.
        switch (type) {
            case MESSAGE_JOIN_PARTY://  1 加入党组织
                openUserInfo(informationType,informationId);
                break;
            case MESSAGE_AGREE_PARTY:// 2 申请允许
                openUserInfo(informationType,informationId);
                break;
            case MESSAGE_EXIT_PARTY:// 3 退出党组织
                openUserInfo(informationType,informationId);
                break;
            case MESSAGE_SIGN_UP_MATCH:// 4 报名赛事
                openTeam(informationType,informationId);
                break;
            case MESSAGE_PASS_MATCH:// 5 报名赛事通过
                openMatch(informationType,informationId);
                break;
            case MESSAGE_GAME_NOTICE:// 6 赛程通知
                openGame(informationType,informationId);
                break;
            case MESSAGE_QUESTION:// 7 用户提问完成
                openQuestion(informationType,informationId);
                break;
            case MESSAGE_JOIN_PARENT_PARTY://家长的加入者推
                openUserInfo(informationType,informationId);
                break;
            case MESSAGE_EXIT_PARENT_PARTY:// 9 申请退出党组织
                openUserInfo(informationType,informationId);
                break;
            case MESSAGE_AGREE_PARENT_PARTY:// 10 退出党组织通过
                openUserInfo(informationType,informationId);
                break;
            case MESSAGE_JOIN_GAME_NOTICE:// 11 赛程
                openGame(informationType,informationId);
                break;
            // 12 and 13 fall through to the same team screen.
            case MESSAGE_TEAM_ADD:// 12 球队加入
            case MESSAGE_TEAM_EXIT:// 13 球队退出
                openTeam(informationType,informationId);
                break;
            case MESSAGE_QuitParty://14 退出
                openUserInfo(informationType,informationId);
                break;
            case MESSAGE_ACTIVITY_applay:
                openActivityApplay(informationType, informationId);
                break;
            case MESSAGE_AGREEREFUNDSIGNINGUP:
                agreeRefundSigning(informationType, informationId);
                break;
            case MESSAGE_ORDER_SEND:
                openSendOrder(informationType,informationId);
                break;
        }
    }

    /**
     * 退款申请消息推送
     * @param type
     * @param informationId
     */
   private void agreeRefundSigning(String type,int informationId){
       // Only the id is passed on, as signingId; the type argument is not used.
       Intent intent=new Intent(context,BCSActivityApplyOrder.class);
       intent.putExtra("signingId",informationId);
       intent.putExtra("isMsg",true);
       startActivity(intent);
   }

    /**
     * 订单送达
     * @param type
     * @param informationId
     */
   private void openSendOrder(String type,int informationId){
        Intent intent;
        // The user whose pkid is 99 gets BBDeliveryPagerActivity and every other user gets
        // BBApplyPager; both receive the id as paperId.
        if(BBApplication.getInstance().getUser_2().getPkid() == 99){
            intent = new Intent(context,BBDeliveryPagerActivity.class);
        }else{
            intent = new Intent(context,BBApplyPager.class);
        }
       intent.putExtra("paperId",informationId);
       startActivity(intent);
   }

    /**
     * 赛事审核
     * @param type
     * @param informationId
     */
   private void openActivityApplay(String type,int informationId){
        // The CSActivity carries only the pkid, so BCSCreateAct receives an id plus searchType 2
        // rather than full activity data.
        Intent intent = new Intent(this, BCSCreateAct.class);
        CSActivity csActivity = new CSActivity();
        csActivity.setPkid( informationId );
        intent.putExtra("activity", csActivity);
        intent.putExtra("searchType", 2);
        startActivity(intent);
   }


    /**
     * 提问回复打开问题详情
     * @param type
     * @param informationId
     */
    private void openQuestion(String type,int informationId){
        Intent intent = new Intent(context,BBFeedbackDetailActivity.class);
        // TYPE_KEY is 1 for the user with pkid 99 and 2 for everyone else; loadServer true goes
        // along with the question id as pkid.
        if(BBApplication.getInstance().getUser_2().getPkid() == 99){
            intent.putExtra( TYPE_KEY, 1);
        }else{
            intent.putExtra( TYPE_KEY, 2);
        }
        intent.putExtra("pkid",informationId);
        intent.putExtra("loadServer",true);
        startActivity(intent);
    }

    /** 赛程通知 */
    private void openGame(String type,int informationId){
        Intent intent = new Intent( context, BBGameBPChangci.class );
        // Opens the fixture screen with TYPE_KEY -2, a view-only title and the id as gameId.
        intent.putExtra( TYPE_KEY, -2 );
        intent.putExtra( TITLE_KEY, "查看场次" );
        intent.putExtra( "gameId", informationId );
        startActivity(intent);
    }
    /** 赛事通知 */
    private void openMatch(String type,int informationId) {
        Intent intent = new Intent( this, BBSSDetails.class );
        intent.putExtra( BBCreateGame.TITLE_KEY, "查看赛事" );
        intent.putExtra( "_type_", 2 );
        intent.putExtra("pkid", informationId );
        startActivity( intent );
    }

    /** 球队 */
    private void openTeam(String type,int informationId) {
        Intent intent = new Intent( context, BBGameBaoMing.class);
        intent.putExtra("STATUS_TYPE", 0);
        intent.putExtra("title", "报名参赛");
        // The teamId extra carries the id from the params, not this screen's teamId field.
        intent.putExtra("teamId", informationId );
        startActivity(intent);
    }

    /**用户的详细信息 */
    private void openUserInfo(String type,int informationId) {
        Configure.lookUserInfo(context, informationId, true, type);
    }

    /**
     * bit is 0 to accept and 1 to reject, and msg is the reason. Quit requests (type 14) go to
     * quitParty with their own URLs and ignore agreeId; every other type calls
     * Configure.agreeJoinSever with the Intent's teamId, type and pkid.
     */
    private void loadeServie(String agreeId,int bit,String msg){
        if( type == MESSAGE_QuitParty ){
            quitParty(bit,msg,applyId);
            return;
        }
        Configure.agreeJoinSever(context,agreeId,bit,msg, teamId,type,pkid, new YYUDACallback(){

            @Override
            public void onResult(JSONObject response) {
                loadServerFinish(response);
            }

            // A failed request only reaches this empty onError, so the screen stays open as it
            // was.
            @Override
            public void onError(String error) {

            }
        });
    }

    private void loadServerFinish(JSONObject response) {
        // code is compared as a string, so a missing code reads as empty and takes the failure
        // branch, which shows the server's msg.
        if(response.optString("code").equals("0")){
            ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", "操作成功", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The update runs only once the success dialog is confirmed; a DbException
                        // is just logged and the screen still closes.
                        sql.update(WhereBuilder.b("messageId", "=", message.getPkid()).and("userId", "=", userid), new KeyValue("messageStatus", "-1"));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    context.finish();

                }
            });
        }else{
            // The failure dialog's button does nothing and leaves the screen open for another try.
            ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", response.optString("msg"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
    }

    /**
     * 退党组织成功
     * @param bit 1 不通过 0 通过
     * @param message 不通过信息
     * @param applyId 申请ID
     */
    private void quitParty(int bit,String message,int applyId){

        HttpDataAccessor accessor = HttpDataAccessor.getInstance();
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // bit 1 posts to the refuse URL and any other value to the agree URL; isAgree carries the
        // same bit.
        if (bit == 1) {
            accessor.setUrl( Configure.getIP() + Configure.refuseToQuitPartyURL);
        } else {
            accessor.setUrl( Configure.getIP() + Configure.agreeToQuitPartyURL);
        }
        // applyId is filled from the infoId extra, and refuse carries the reason, which is empty
        // on accept.
        maps.put("applyId",this.infoId);
        maps.put("isAgree",bit);
        maps.put("refuse",message);
        accessor.post( maps, new YYUDACallback() {
            @Override
            public void onResult(JSONObject response) {
                loadServerFinish(response);
            }

            @Override
            public void onError(String error) {

            }
        } );
    }


}
