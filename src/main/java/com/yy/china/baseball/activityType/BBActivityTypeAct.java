/*
 * Lets the user pick the sport categories of one activity and save them. The activityId and
 * activityNames extras are read first. A fixed list of five types is then built, each one
 * pre-checked when activityNames contains its name, and shown in a list where a tap toggles the
 * item. The "完成" action collects the pkids of the checked items into a JSON array string and sends
 * it with activityId. The single dataList is filled, shown, changed and read by all of these
 * steps.
 */
package com.yy.china.baseball.activityType;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.NewConfig;
import com.yy.china.baseball.controls.actionbar.DefActionText;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BBActivityTypeAct extends BBActivity {
    private int activityId;
    private  String activityNames ;
    RecyclerView mRView;
    BBActTypeAdapter adapter;
    /**
     * Reads dataList at tap time, so it sends the current toggle state.
     */
    DefActionText actAction = new DefActionText("完成") {
        @Override
        public void performAction(View view) {
            setTypeList(activityId,translateArray(dataList));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_activity_typelist);
        // The default of -1 makes setTypeList return without sending anything.
        activityId = getIntent().getIntExtra("activityId",-1) ;
        activityNames = getIntent().getStringExtra("activityNames") ;
        initRecyclerView();
        initActionBar("运动项目类别");
        action_bar.addTextAction(actAction);
    }

    /**
     * Assigned when the field is declared, so it already exists when onCreate calls
     * initRecyclerView.
     */
    List<BBActivityType> dataList = new ArrayList<>(5);

    /**
     * A null or empty list gives null, which setTypeList ignores. Checked pkids 2 and 5 give
     * "[2,5]". A list with nothing checked gives "[]", which is still sent.
     */
    private  String translateArray(List<BBActivityType> dataList) {
        if (dataList != null && dataList.size() > 0) {
            JSONArray ssArray = new JSONArray();
            for (BBActivityType actType : dataList) {
                if (actType.isCheck()) {
                    ssArray.put(actType.getPkid());
                }
            }
            return  ssArray.toString() ;
        }
        return  null ;
    }

    private void initRecyclerView() {
        mRView = initLinearRec_list(R.id.select_recyclerview);
        adapter = new BBActTypeAdapter(getData(dataList));
        mRView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter wraps this same list, so the click position indexes dataList
                // directly and the item is toggled in place.
                BBActivityType act = dataList.get(position) ;
                act.setCheck(!act.isCheck());
                adapter.notifyItemChanged(position,act);
            }
        });

    }

    private List<BBActivityType> getData(List<BBActivityType> dataList) {
        // activityNames must be non-null because contains is called on it. Matching is by
        // substring: for example "快投垒球,棒球" pre-checks ids 1 and 5.
        dataList.add(new BBActivityType(1,"快投垒球",activityNames.contains("快投垒球")));
        dataList.add(new BBActivityType(2,"慢投垒球",activityNames.contains("慢投垒球")));
        dataList.add(new BBActivityType(3,"软式棒垒球",activityNames.contains("软式棒垒球")));
        dataList.add(new BBActivityType(4,"5人制棒垒球",activityNames.contains("5人制棒垒球")));
        dataList.add(new BBActivityType(5,"棒球",activityNames.contains("棒球")));
        return dataList ;
    }


    private void setTypeList(int activityId,String typeList){
        // Nothing is sent without a valid activity id or a type list.
        if(activityId<0||typeList==null){
            return ;
        }
        HashMap map = new HashMap();
        map.put("activityId", activityId);
        map.put("activityTypeList", typeList);

        HttpDataAccessor.request(NewConfig.getIP()+NewConfig.setActivityTypeListUrl, map, new YYUDACallback() {
            @Override
            public void onResult(JSONObject result) {
                removeProgressDialog();
                // Code "0" shows a confirmation dialog and code "1" shows the server's error; any
                // other code only removes the progress dialog.
                if (result.optString("code").equals("0")) {
                    showDialogFinish("提示","保存成功");

                } else if (result.optString("code").equals("1")) {
                    showErrorMsg(result);
                }
            }


            @Override
            public void onError(String error) {
                removeProgressDialog();
            }
        });
    }
}
