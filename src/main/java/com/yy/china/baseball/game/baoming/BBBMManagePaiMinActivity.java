/*
 * Shows one match group's team ranking and, when none exists yet, lets an organiser enter and
 * submit one. onCreate reads matchId, groupId and the LOOK_ONLY flag from the intent, then calls
 * loadServer in read-only mode to fetch the stored ranking. An empty result either closes the
 * screen (look-only) or reloads the group's teams in edit mode, where tapping a row opens
 * inputRanking to set that team's rank. The save action asks for confirmation, builds the payload
 * through getteams and posts it via update; on success the screen shows the server's ranking
 * read-only. dataList, isEdit and the header textView are shared by these callbacks.
 */
package com.yy.china.baseball.game.baoming;

import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.DefActionText;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBBMManagePaiMinActivity extends BBActivity {
    private TextView textView;
    private RecyclerView mRView;
    private BBPMListAdapter adapter;
    private List<CSPaiMing> dataList;
    private int groupId;
    private int matchId;
    private String groupName;

    /**
     * Holds the intent's LOOK_ONLY extra, -1 when absent; only a value equal to LOOK_ONLY (1)
     * makes the screen view-only when no ranking exists.
     */
    private int lookOnly;
    private static int LOOK_ONLY = 1;
    /**
     * Mirrors whether the current list was loaded for editing and is passed to the adapter, which
     * hides each row's icon when it is false.
     */
    private boolean isEdit;

    /**
     * Save action in the action bar; it is removed once a ranking is shown read-only or has been
     * submitted.
     */
    DefActionText actionText = new DefActionText("保存") {
        @Override
        public void performAction(View view) {
            showDialogOkCancel("是否提交当前成绩，成绩只能提交一次，确认将提交到后台",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("matchId", matchId);
                            params.put("groupId", groupId);
                            // If building the teams array throws, the request is still sent, just
                            // without a "teams" entry.
                            try {
                                params.put("teams", getteams());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            update(params);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_gm_bmmanagedet);
        String title = getIntent().getStringExtra("title");
        groupId = getIntent().getIntExtra("groupId", -1);
        matchId = getIntent().getIntExtra("matchId", -1);
        lookOnly = getIntent().getIntExtra("LOOK_ONLY", -1);
        groupName = getIntent().getStringExtra("groupName");
        initActionBar(groupName);
        action_bar.addTextAction(actionText);


        initRecyclerView();
        HashMap<String, Object> params = new HashMap<>();
        params.put("matchId", matchId);
        params.put("groupId", groupId);
        // The first load asks for the existing ranking; passing true means an empty reply triggers
        // the fallback to the group's team list.
        loadServer(Configure.getMatchRankingURL, params, true);
    }

    /**
     * Builds the submit payload from the adapter's current order and rankings, one object per
     * team. For example, teams with pkid 7 ranked 1 and pkid 9 ranked 2 give
     * [{"teamId":7,"ranking":1},{"teamId":9,"ranking":2}].
     */
    private JSONArray getteams() throws JSONException {
        JSONArray arrays = new JSONArray();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            CSPaiMing item = adapter.getItem(i);
            // A null item is skipped, so an index without data adds no entry.
            if (item == null) {
                continue;
            }
            JSONObject obj = new JSONObject();
            obj.put("teamId", item.getPkid());
            obj.put("ranking", item.getRanking());
            arrays.put(obj);
        }
        return arrays;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initRecyclerView() {
        mRView = (RecyclerView) findViewById(R.id.sm_recyclerview);
        mRView.setLayoutManager(new LinearLayoutManager(this));
        // dataList has not been loaded yet here; loadServer later replaces the adapter's data with
        // setNewData.
        adapter = new BBPMListAdapter(dataList);
        mRView.setAdapter(adapter);

    }

    /**
     * Called only from loadServer in edit mode, so rows in read-only mode do nothing on tap;
     * update clears the listener again after submission.
     */
    public void itemAdatper() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                inputRanking(adapter, position);
            }
        });
    }

    /**
     * Changes the CSPaiMing in dataList at the tapped position in place, then hands the same list
     * back to the adapter so it redraws.
     */
    private void inputRanking(BaseQuickAdapter adapter, int position) {
        final CSPaiMing paiMing = dataList.get(position);
        final EditText edit = new EditText(context);
        edit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);


        ToastUtils.showDialogEditOkCancel(context, R.drawable.ic_launcher, "请输入名次", edit, "取消", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String r = edit.getText().toString();
                // Empty input, or text that is not an integer such as "A1", leaves the ranking
                // unchanged. "3" sets ranking 3. The adapter shows any value above 0 as the rank
                // and anything else as unranked.
                if (TextUtils.isEmpty(r)) {
                    return;
                }
                try {
                    paiMing.setRanking(Integer.valueOf(r));
                } catch (NumberFormatException e) {
                    return;
                }
                adapter.setNewData(dataList);

            }
        });

    }


    /**
     * Attaches drag-to-reorder with the row's body view as the handle; with false it returns at
     * once and attaches nothing.
     */
    private void dragLongmove(boolean enable) {

        if (!enable)
            return;

        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRView);
        adapter.enableDragItem(itemTouchHelper, R.id.body, enable);
        adapter.setOnItemDragListener(onItemDragListener);
    }

    OnItemDragListener onItemDragListener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
        }

        // Redraws every row once a drag ends, so the list shows the order that getteams will later
        // read from the adapter.
        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            adapter.notifyDataSetChanged();
        }
    };

    OnItemSwipeListener onItemSwipeListener = new OnItemSwipeListener() {
        @Override
        public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
        }
    };


    // readOnly: show the stored ranking; otherwise load the group's teams so a ranking can be entered
    private void loadServer(String url, HashMap<String, Object> params, final boolean readOnly) {
        // The mode is fixed before the request, so the callback's setEdit uses the mode of this
        // particular load.
        isEdit = !readOnly;
        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        dataAccessor.setUrl(Configure.getIP() + url);
        dataAccessor.post(params, new YYUDACallback() {
            @Override
            public void onResult(final JSONObject obj) {
                removeProgressDialog();
                // Only code "0" changes the list; other codes leave it as it was, and a network
                // error just dismisses the progress dialog.
                if (obj.optString("code").equals("0")) {
                    JSONArray array = obj.optJSONArray("data");
                    // An empty ranking in read-only mode shows a notice instead of the list. The
                    // early return also keeps the header from being added here, so the edit-mode
                    // reload adds the only header.
                    if (array.length() < 1 && readOnly) {
                        String str = "当前还没有排名，确认将获取默认排名";
                        if (lookOnly == LOOK_ONLY) {
                            str = "当前还没有排名,请等待通知";
                        }
                        ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", str, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Look-only users just leave. Everyone else gets a second load of
                                // the group's teams with readOnly false; its groupId travels in
                                // the URL, so no body parameters are sent.
                                if (lookOnly == LOOK_ONLY) {
                                    context.finish();
                                    return;
                                }
                                loadServer(Configure.getTeamByGroupIDURL + "?groupId=" + groupId, new HashMap<String, Object>(), false);
                            }
                        });


                        return;
                    }
                    Gson gson = new Gson();
                    // The response is parsed into a fresh dataList, which replaces the adapter's
                    // data below; ranks entered later are written into these objects.
                    dataList = gson.fromJson(array.toString(), new TypeToken<List<CSPaiMing>>() {
                    }.getType());
                    textView = new TextView(context);
                    textView.setPadding(30, 10, 10, 0);
                    // Read-only hides the save action; edit mode turns on tap-to-rank through
                    // itemAdatper.
                    if (readOnly) {
                        action_bar.removeAction(actionText);
                        textView.setText("排名已生成");
                        adapter.addHeaderView(textView);
                    } else {
                        textView.setText("点击条目可进行排序");
                        adapter.addHeaderView(textView);
                        itemAdatper();
                    }
                    adapter.setNewData(dataList);
                    adapter.setEdit(isEdit);
                    adapter.notifyDataSetChanged();
                } else {
                    if (obj.optString("code").equals("1")) {
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                removeProgressDialog();
            }
        });
    }

    /**
     * Posts the matchId, groupId and teams built by the save action. On code "0" a success dialog
     * appears, and the screen switches to read-only only when that dialog is clicked, using the
     * ranking the server returns in "data".
     */
    private void update(HashMap<String, Object> params) {
        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        dataAccessor.setUrl(Configure.getIP() + Configure.createMatchRankingURL);
        dataAccessor.post(params, new YYUDACallback() {
            @Override
            public void onResult(final JSONObject obj) {
                removeProgressDialog();
                if (obj.optString("code").equals("0")) {
                    ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", "排名已提交成功", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JSONArray array = obj.optJSONArray("data");

                            if (isNull(array)) {
                                return;
                            }
                            Gson gson = new Gson();
                            dataList = gson.fromJson(array.toString(), new TypeToken<List<CSPaiMing>>() {
                            }.getType());
                            action_bar.removeAction(actionText);
                            // The header view added during load now tells the ranking is made.
                            textView.setText("排名已生成");
                            dragLongmove(false);
                            isEdit = false;
                            // Removing the click listener stops further rank edits after
                            // submission.
                            adapter.setOnItemClickListener(null);
                            adapter.setNewData(dataList);
                            adapter.setEdit(isEdit);
                            adapter.notifyDataSetChanged();

                        }
                    });


                } else {
                    // Code "1" shows the server's "msg" in a dialog; any other failure code shows
                    // nothing.
                    if (obj.optString("code").equals("1")) {
                        ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", obj.optString("msg"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                removeProgressDialog();
            }
        });
    }
}
