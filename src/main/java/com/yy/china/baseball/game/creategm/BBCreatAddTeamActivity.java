/*
 * Edits which kinds of teams may enter a match: an all-party switch, a substitute switch with two
 * numeric fields, five party-category checkboxes, and a list of specific teams. Teams are added
 * through BBSearch and removed with a long press. Every change calls collectStatus, which rebuilds
 * the result Intent and sets it with code 222, so whatever state is current when the activity
 * finishes goes back to the caller. Initial state comes from the "data" match JSON or from the
 * "allowParty_src" team list. Leaving through the done action, the home action or the back key
 * always asks for confirmation first.
 */
package com.yy.china.baseball.game.creategm;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.search.BBSearch;
import com.yy.china.baseball.search.DataItem;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBCreatAddTeamActivity extends BBActivity {
    /**
     * Request code for the BBSearch screen. onActivityResult only accepts results carrying this
     * code.
     */
    private static final int REQCODE = 1001;
    ImageView allowAssociationParty, allowBaseParty, allowSchoolParty, allowClubParty, allowOtherParty;
    /**
     * Each flag mirrors one toggle row and is returned as a boolean extra of the same key by
     * collectStatus.
     */
    boolean isallBoo, isAllowSubJoinBoo, basePartyBoo, schoolPartyBoo, clubPartyBoo, otherPartyBoo, associationPartyBoo;
    /**
     * Gson type token used to turn JSON text into an ArrayList of CSUser for the team list.
     */
    Type type = new TypeToken<ArrayList<CSUser>>() {
    }.getType();
    BBTeamtemAdapter adapter;
    RecyclerView list_recy;
    ArrayList<CSUser> listDatas;
    TextView isallText, allowSubRank, allowSubForeignCount, isAllowSubJoinText;
    View isAllowSubJoinBody1, isAllowSubJoinBody2;
    private JSONArray array;
    private JSONObject allmatchData;
    private String arrayStr = "";
    private int _type = 0;
    private String allowParty_src;//前一个页面传过来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_gm_creatadd_team);
        String title = getIntent().getStringExtra("title");
        // TYPE_KEY comes from BBActivity. A missing extra gives 0, and any nonzero value enables
        // prefilling from the match JSON in initView.
        _type = getIntent().getIntExtra(TYPE_KEY, 0);

        String allmatchDataSrc = getIntent().getStringExtra("data");
        allowParty_src = getIntent().getStringExtra("allowParty_src");
        // Which input is used depends on the extras. With allowParty_src empty and data present,
        // only the match JSON is parsed. Otherwise, when _type is 0, allowParty_src is parsed
        // directly as the team list. For example, _type 0 with allowParty_src "[...]" fills
        // listDatas here and leaves allmatchData null.
        if (StringUtils.isEmpty(allowParty_src) && !StringUtils.isEmpty(allmatchDataSrc)) {
            try {
                allmatchData = new JSONObject(allmatchDataSrc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (_type == 0)
            listDatas = new Gson().fromJson(allowParty_src, type);
        initActionBar(title);
        // initView must run before recyclerView because it may fill listDatas, which the adapter
        // then wraps. recyclerView replaces a still-null list with an empty one.
        initView();
        recyclerView();

        // The done action runs the same confirm-and-close path as the home action.
        action_bar.addTextAction(new BBActionBar.ActionText() {
            @Override
            public void performAction(View view) {
                closeThis();
            }

            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public String getText() {
                return "完成";
            }

            @Override
            public int getTextColor() {
                return Color.WHITE;
            }
        });
    }

    private void initView() {
        allowBaseParty = findViewById(R.id.allowBaseParty);
        allowSchoolParty = findViewById(R.id.allowSchoolParty);
        allowClubParty = findViewById(R.id.allowClubParty);
        allowOtherParty = findViewById(R.id.allowOtherParty);
        allowAssociationParty = findViewById(R.id.allowAssociationParty);
        isallText = findViewById(R.id.isallText);
        allowSubRank = findViewById(R.id.allowSubRank);
        allowSubForeignCount = findViewById(R.id.allowSubForeignCount);
        isAllowSubJoinText = findViewById(R.id.isAllowSubJoinText);

        isAllowSubJoinBody1 = findViewById(R.id.isAllowSubJoinBody1);
        isAllowSubJoinBody2 = findViewById(R.id.isAllowSubJoinBody2);
        // Prefilling needs both a nonzero type and a parsed match object. Otherwise every flag
        // starts false and the fields keep their layout text.
        if (_type != 0 && allmatchData != null) {
            // 先取反,再由setId切换一次得到实际状态并刷新界面
            isallBoo = allmatchData.optInt("isAllowAllParty", 0) != 1;
            basePartyBoo = allmatchData.optInt("isAllowBaseParty", 0) != 1;
            schoolPartyBoo = allmatchData.optInt("isAllowSchoolParty", 0) != 1;
            clubPartyBoo = allmatchData.optInt("isAllowClubParty", 0) != 1;
            otherPartyBoo = allmatchData.optInt("isAllowOtherParty", 0) != 1;
            associationPartyBoo = allmatchData.optInt("isAllowAssociationParty", 0) != 1;
            isAllowSubJoinBoo = allmatchData.optInt("isAllowSubJoin", 0) != 1;

            // The numbers are shown as text. collectStatus later parses them back into ints.
            allowSubRank.setText(allmatchData.optInt("allowSubRank", 0) + "");
            allowSubForeignCount.setText(allmatchData.optInt("allowSubForeignCount", 0) + "");

            // Each setId call also runs collectStatus, so a result is already set even if the user
            // changes nothing.
            setId(R.id.isallBody);
            setId(R.id.isAllowSubJoin);
            setId(R.id.allowBaseParty_body);
            setId(R.id.allowSchoolParty_body);
            setId(R.id.allowClubParty_body);
            setId(R.id.allowOtherParty_body);
            setId(R.id.allowAssociationParty_body);
            if (StringUtils.isEmpty(allowParty_src)) {
                // A missing or empty allowParty array leaves listDatas null, and recyclerView
                // later replaces it with an empty list.
                array = allmatchData.optJSONArray("allowParty");
                if (array != null && array.length() > 0) {
                    listDatas = new Gson().fromJson(array.toString(), type);
                }
            } else listDatas = new Gson().fromJson(allowParty_src, type);
        }
    }


    @Override
    public void initActionBar(String title) {
        action_bar = (BBActionBar) findViewById(R.id.action_bar);
        action_bar.setTitle(title);
        action_bar.setBackgroundColor(Color.WHITE);
        // The home action closes through closeThis, so the confirmation dialog appears here too.
        action_bar.setHomeAction(new BBActionBar.Action() {
            @Override
            public void performAction(View view) {
                closeThis();
            }

            @Override
            public int getDrawable() {
                return R.drawable.actionbar_select;
            }
        });
    }

    /**
     * Collects the status before showing the dialog, so the result is current when OK finishes the
     * activity. Cancel keeps the screen open.
     */
    private void closeThis() {
        collectStatus();
        ToastUtils.showDialogOkCancel(context, R.mipmap.ic_launcher, "提示",
                "是完成参加团体设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Every click is routed through setId. Ids without a case only refresh the result.
        setId(v.getId());
    }

    /**
     * Each toggle case flips its flag, updates its view and then refreshes the result. The
     * add_button case only launches the search, and the list changes later in onActivityResult.
     */
    private void setId(int id) {
        switch (id) {
            //是否为参赛团体通用对象
            case R.id.isallBody:
                if (!isallBoo) {
                    isallText.setText("是");
                    isallBoo = true;
                } else {
                    isallText.setText("否");
                    isallBoo = false;
                }
                collectStatus();
                break;
            //是否允许替补队员加入
            case R.id.isAllowSubJoin:
                isAllowSubjoinStatus();
                collectStatus();
                break;
            //加入团体组织
            case R.id.add_button:
                Intent intent = new Intent(BBCreatAddTeamActivity.this, BBSearch.class);
                // Opens the search with TYPE_KEY 1, and the chosen item returns through
                // onActivityResult.
                intent.putExtra(TYPE_KEY, 1);
                startActivityForResult(intent, REQCODE);
                break;
            //基层单位
            case R.id.allowBaseParty_body:
                if (!basePartyBoo) {
                    allowBaseParty.setImageResource(R.drawable.checked);
                    basePartyBoo = true;
                } else {
                    allowBaseParty.setImageResource(R.drawable.check);
                    basePartyBoo = false;
                }
                collectStatus();
                break;
            //学校
            case R.id.allowSchoolParty_body:
                if (!schoolPartyBoo) {
                    allowSchoolParty.setImageResource(R.drawable.checked);
                    schoolPartyBoo = true;
                } else {
                    allowSchoolParty.setImageResource(R.drawable.check);
                    schoolPartyBoo = false;
                }
                collectStatus();
                break;
            //俱乐部
            case R.id.allowClubParty_body:
                if (!clubPartyBoo) {
                    allowClubParty.setImageResource(R.drawable.checked);
                    clubPartyBoo = true;
                } else {
                    allowClubParty.setImageResource(R.drawable.check);
                    clubPartyBoo = false;
                }
                collectStatus();
                break;
            //其他
            case R.id.allowOtherParty_body:
                if (!otherPartyBoo) {
                    allowOtherParty.setImageResource(R.drawable.checked);
                    otherPartyBoo = true;
                } else {
                    allowOtherParty.setImageResource(R.drawable.check);
                    otherPartyBoo = false;
                }
                collectStatus();
                break;

            //协会
            case R.id.allowAssociationParty_body:
                if (!associationPartyBoo) {
                    allowAssociationParty.setImageResource(R.drawable.checked);
                    associationPartyBoo = true;
                } else {
                    allowAssociationParty.setImageResource(R.drawable.check);
                    associationPartyBoo = false;
                }
                collectStatus();
                break;

            default:
                collectStatus();
                break;

        }

    }

    /**
     * Turning the switch on shows the two substitute rows, and turning it off hides them. Hidden
     * values are still read and returned by collectStatus.
     */
    private void isAllowSubjoinStatus() {
        if (!isAllowSubJoinBoo) {
            isAllowSubJoinText.setText("是");
            isAllowSubJoinBoo = true;
            isAllowSubJoinBody1.setVisibility(View.VISIBLE);
            isAllowSubJoinBody2.setVisibility(View.VISIBLE);
        } else {
            isAllowSubJoinText.setText("否");
            isAllowSubJoinBoo = false;
            isAllowSubJoinBody1.setVisibility(View.GONE);
            isAllowSubJoinBody2.setVisibility(View.GONE);

        }
    }

    /**
     * Rebuilds the whole result from scratch each time, and each setResult call replaces the
     * previous one. Flags are sent as booleans even though the incoming match JSON holds 0/1 ints.
     */
    private void collectStatus() {
        Intent intent = new Intent();

        intent.putExtra("isAllowAllParty", isallBoo);//是否为参赛团体通用对象

        intent.putExtra("isAllowSubJoin", isAllowSubJoinBoo);//是否允许替补队员加入
        intent.putExtra("allowSubRank", convertSrc2Int(allowSubRank.getText().toString()));  //允许替补队员加入 可填写最小级别
        intent.putExtra("allowSubForeignCount", convertSrc2Int(allowSubForeignCount.getText().toString())); //允许替补队员加入 可填写最多加入外援个数

        intent.putExtra("isAllowBaseParty", basePartyBoo);//是否允许基层单位参赛
        intent.putExtra("isAllowSchoolParty", schoolPartyBoo);//是否允许学校参赛
        intent.putExtra("isAllowClubParty", clubPartyBoo);//是否允许俱乐部参赛
        intent.putExtra("isAllowOtherParty", otherPartyBoo);//是否允许其他参赛
        intent.putExtra("isAllowAssociationParty", associationPartyBoo);//是否允许协会参赛

        // Only the pkids are sent here, while the next extra carries the full team objects.
        intent.putExtra("allowParty", array2String(listDatas));//允许参赛 指定团体的id数组
        // This is the same Gson form that onCreate parses from the allowParty_src extra, so this
        // value can be passed back in.
        intent.putExtra("allowParty_src", new Gson().toJson(listDatas));//允许参赛 指定团体的完整数据
        setResult(222, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this screen's request code with result code 1213 is handled. The returned item is
        // added without a duplicate check, so the same team can be added twice.
        if (REQCODE == requestCode) {
            if (resultCode == 1213) {
                DataItem dataItem = (DataItem) data.getSerializableExtra("data");
                listDatas.add((CSUser) dataItem.getObj());
                adapter.setDatas(listDatas);
                adapter.notifyDataSetChanged();
                collectStatus();
            }
        }
    }

    /**
     * Example: teams with pkid 5 and 9 give "[5,9]", an empty list gives "[]", and a null list
     * gives "".
     */
    private String array2String(ArrayList<CSUser> obs) {
        //[0,1,2,3,4]
        if (obs != null) {
            JSONArray array = new JSONArray();
            for (CSUser csUser : obs) {
                array.put(csUser.getPkid());
            }
            return array.toString();
        } else
            return "";
    }

    private void recyclerView() {
        list_recy = findViewById(R.id.list_recy);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        list_recy.setLayoutManager(linearLayoutManager);
        // A list that is still null after onCreate and initView becomes empty here, so later add
        // and remove calls always have a list.
        if (listDatas == null) {
            listDatas = new ArrayList<>();
        }
        adapter = new BBTeamtemAdapter(BBCreatAddTeamActivity.this, listDatas);
        list_recy.setAdapter(adapter);
        adapter.setOnItemClickListener(new BBTeamtemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {
                // The item is removed from both the backing list and the adapter, then the result
                // is refreshed without that team.
                listDatas.remove(position);
                adapter.itemRemoved(position);
                collectStatus();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean filt = false;
        // The back key shows the same confirmation and is consumed by returning true, so the
        // activity closes only through OK. Other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ToastUtils.showDialogOkCancel(context, R.mipmap.ic_launcher, "提示",
                    "是完成参加团体设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            filt = true;

        }
        if (!filt)
            return super.onKeyDown(keyCode, event);
        else
            return filt;
    }
}
