/*
 * Searches the server for organizations by keyword, optionally filtered by nature, and otherwise
 * lists past search keywords. Searches start from the IME search action, the search button and
 * typing. A successful response replaces the list with results and records the keyword in an
 * in-memory history of at most five entries. That history is saved as one comma-joined string in
 * onStop and rebuilt in onCreate. Focusing the field switches the shared adapter back to history.
 * Tapping a result either returns it to the caller or posts a join request, depending on the
 * launch extras; tapping a history entry refills the field, which searches again through the text
 * watcher.
 */
package com.yy.china.baseball.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.login.BBRegistePersonalOpt;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;
import com.yy.china.baseball.util.YYUDALocal;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BBSearch extends BBActivity {
    private BBSearchRecyclerAdapter adapter;
    private EditText searchEdit;
    private View history, search_btn, clear_history;
    private RecyclerView mRView;
    /**
     * Result rows built from the last non-empty response; the same list is cleared and refilled on
     * each refresh.
     */
    private LinkedList<DataItem> datasFindParty;
    /**
     * History keywords, newest first; created in initRecyclerView, so that call must come before
     * loadHistory.
     */
    LinkedList<DataItem> datasHistor;
    /**
     * Storage key that onStop writes the history under and loadHistory reads it from.
     */
    public static final String HISTORY_KEY = "_HISTORY_KEY";

    /**
     * Organization nature from the launch intent; -1 when absent, in which case searches send no
     * nature parameter.
     */
    private int nature;
    private int _type; //0:直接加入， 1：选择后操作
    private boolean isRegest;//是否来自注册页
    /**
     * When this equals "party", joining uses the parent-party endpoint instead of the user one.
     */
    private String party;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_search);
        nature = getIntent().getIntExtra("nature", -1);
        initActionBar("正在搜索 " + Configure.getNature(nature) + " 团体机构");
        _type = getIntent().getIntExtra(TYPE_KEY, -1);
        isRegest = getIntent().getBooleanExtra("isRegest", false);
        party = getIntent().getStringExtra("party");
        // initRecyclerView creates datasHistor before loadHistory fills it; the loaded entries
        // reach the adapter only when setHistory runs on focus.
        initView();
        initRecyclerView();
        initClick();
        loadHistory();
    }

    private void loadHistory() {
        String local = YYUDALocal.getAppLocal(context, HISTORY_KEY);
        if (!StringUtils.isEmpty(local)) {
            // The stored string is oldest first with a trailing comma, e.g. "C,B,A,"; split drops
            // the trailing empty piece, and walking backwards adds A, B, C, so the list is newest
            // first again.
            String[] historys = local.split(",");
            for (int i = historys.length - 1; i >= 0; i--)
                if (!StringUtils.isEmpty(historys[i])) {
                    DataItem data = new DataItem();
                    data.setTitle(historys[i]);
                    datasHistor.add(data);
                }
        }
        // Nothing to clear, so the clear button stays hidden.
        if (datasHistor.size() <= 0)
            clear_history.setVisibility(View.GONE);
    }

    private TextView.OnEditorActionListener serachOnEditorAction = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId,
                                      KeyEvent event) {
            // Empty text ends without a search; returning false in every case leaves the key event
            // unconsumed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String key = searchEdit.getText().toString();
                if (TextUtils.isEmpty(key)) return false;
                loadeServie(key);
            }
            return false;
        }
    };
    private View.OnFocusChangeListener serachOnFocusChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus switches the list from results back to history; losing focus changes
            // nothing.
            if (hasFocus)
                setHistory();
        }
    };

    private void initClick() {
        searchEdit.setOnEditorActionListener(serachOnEditorAction);
        searchEdit.setOnFocusChangeListener(serachOnFocusChange);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int arg2,
                                      int arg3) {
                // loaded starts true and is set true again at the end of a search callback; while
                // it is false, typing starts no search.
                if (!loaded)
                    return;
                // This runs after the edit is applied, so it searches with the new text. Only
                // edits that start at an even offset trigger a search, which thins out requests
                // during typing. Whitespace-only text is ignored.
                if (start % 2 == 0) {
                    if(TextUtils.isEmpty(charSequence.toString().trim())) return;
                    loadeServie(charSequence.toString().trim());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence,
                                          int start, int arg2, int after) {
            }

            @Override
            public void afterTextChanged(Editable e) {

            }
        });
    }

    /**
     * Entries are unique by exact title, and at most five are kept. When the list is full,
     * removeLast drops the oldest entry at the tail; new searches are added at the head. The list
     * changes here in memory only; it is written to storage in onStop.
     */
    private void saveSearchHistory(String search) {
        if (StringUtils.isEmpty(search))
            return;
        for (DataItem d : datasHistor)
            if (search.equals(d.getTitle()))
                return;
        DataItem data = new DataItem();
        if (datasHistor.size() >= 5) {
            datasHistor.removeLast();
            data.setTitle(search);
            datasHistor.addFirst(data);
        } else {
            data.setTitle(search);
            datasHistor.addFirst(data);
        }
    }

    private void initView() {
        history = findViewById(R.id.history);
        search_btn = findViewById(R.id.search_btn);
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        clear_history = findViewById(R.id.clear_history);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                // Unlike the text watcher, the button searches with the untrimmed text.
                String key = searchEdit.getText().toString();
                if (TextUtils.isEmpty(key)) return;
                loadeServie(key);
                break;
            case R.id.clear_history:
                clearHistory();
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    private void clearHistory() {
        // Only the in-memory list is cleared; onStop then writes an empty string, so the cleared
        // state is kept.
        datasHistor.clear();
        adapter.setDatas(datasHistor);
        adapter.notifyDataSetChanged();
        clear_history.setVisibility(View.GONE);
    }

    private void initRecyclerView() {
        mRView = (RecyclerView) findViewById(R.id.list_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRView.setLayoutManager(manager);
        datasHistor = new LinkedList<DataItem>();
        // The adapter keeps its own copy of this list (see setDatas), so later edits to
        // datasHistor show only after another setDatas.
        adapter = new BBSearchRecyclerAdapter(this, datasHistor);
        mRView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BBSearchRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DataItem data = adapter.getItemObj(position);
                Object obj = data.getObj();
                // A non-null obj marks a search result that holds a CSUser; history rows carry
                // only a title.
                if (obj != null) {
                    CSUser user = (CSUser) obj;
                    // The registration flow and _type 1 hand the chosen organization back to the
                    // caller with result code 1213 instead of joining it.
                    if (isRegest || _type == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("partyId", user.getPkid());
                        intent.putExtra("name", user.getName());
                        intent.putExtra("data", data);
                        context.setResult(1213, intent);
                        context.finish();
                    } else {
                        if ("party".equals(party)) {
                            joinPartyServie(user.getPkid(), Configure.joinParentPartyURL);
                        } else {
                            joinPartyServie(user.getPkid(), Configure.joinPartySUser);
                        }
                    }
                } else {
                    // Replacing the text reports a change starting at offset 0, which is even, so
                    // the watcher searches for this history keyword when loaded is true.
                    searchEdit.setText(data.getTitle());
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Posts the keyword, plus nature when it is not -1, to the find endpoint; results go to
     * refershList and the keyword goes to the history.
     */
    private void loadeServie(final String keyword) {
        HttpDataAccessor mHttpDataAccessor = HttpDataAccessor.getInstance();
        mHttpDataAccessor.setUrl(Configure.getIP() + Configure.findPartySUser);
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("keyword", keyword);
        if (nature != -1) {
            paramMap.put("nature", nature);
        }
        mHttpDataAccessor.post(paramMap, new YYUDACallback() {
            @Override
            public void onResult(JSONObject json) {
                // optString turns a numeric code into text, so both 0 and "0" count as success.
                if (json.optString("code").equals("0")) {
                    JSONArray array = json.optJSONArray("data");
                    Type listType = new TypeToken<ArrayList<CSUser>>() {
                    }.getType();
                    Gson gson = new Gson();
                    ArrayList<CSUser> users = gson.fromJson(array.toString(), listType);
                    // A null or empty list returns here, leaving the list, the history and loaded
                    // as they were.
                    if (users == null || users.size() <= 0) {
                        return;
                    }
                    refershList(users);
                    saveSearchHistory(keyword);
                } else {
                    // A non-zero code still records the keyword but leaves the shown list
                    // unchanged.
                    saveSearchHistory(keyword);
                }
                loaded = true;
            }

            @Override
            public void onError(String msg) {
                removeProgressDialog();
                loaded = true;
            }
        });
    }

    private boolean loaded = true;

    /**
     * Asks the server to join the organization with this id at the given endpoint; a progress
     * dialog covers the request and is removed on both success and error.
     */
    private void joinPartyServie(int id, String url) {
        showProgressDialog("正在加载");
        HttpDataAccessor mHttpDataAccessor = HttpDataAccessor.getInstance();
        mHttpDataAccessor.setUrl(Configure.getIP() + url);
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("partyId", id);
        mHttpDataAccessor.post(paramMap, new YYUDACallback() {
            @Override
            public void onResult(final JSONObject data) {
                removeProgressDialog();
                final int code = data.optInt("code");
                // Code 0 closes the screen; code 2 offers to complete personal info; any other
                // code shows the server's msg in a dialog.
                if (code == 0) {
                    context.finish();
                } else {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 2) {
                                ToastUtils.showDialogOkCancel(context, R.mipmap.ic_launcher, "请求失败",
                                        data.optString("msg") + ", 确认将立即完善信息", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Confirm opens the personal-info screen in edit
                                                // mode for the current user; cancel closes this
                                                // screen.
                                                Intent intent = new Intent(context, BBRegistePersonalOpt.class);
                                                intent.putExtra("_KEYUSER", BBApplication.getInstance().getUser_2());
                                                intent.putExtra("edit", true);
                                                context.startActivity(intent);
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                context.finish();
                                            }
                                        });
                            } else {
                                ToastUtils.showDialog(context, R.mipmap.ic_launcher, "请求失败",
                                        data.optString("msg"), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String msg) {
                removeProgressDialog();
            }
        });
    }

    /**
     * Rebuilds the rows from users: the title is the name, the description is the nature label,
     * and obj is the user itself, which onItemClick reads back.
     */
    private void refershList(ArrayList<CSUser> users) {
        if (datasFindParty == null) {
            datasFindParty = new LinkedList<DataItem>();
        }
        datasFindParty.clear();

        for (CSUser user : users) {
            DataItem data = new DataItem();
            data.setTitle(user.getName());
            data.setDes(Configure.getNature(user.getNature()));
            data.setObj(user);
            datasFindParty.add(data);
        }

        // Adapter updates go through runOnUiThread, which runs the block at once when already on
        // the UI thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setDatas(datasFindParty);
                adapter.notifyDataSetChanged();
                setFindPartUI();
            }
        });
    }

    /**
     * Result mode hides the history header and its clear button.
     */
    private void setFindPartUI() {
        history.setVisibility(View.GONE);
        clear_history.setVisibility(View.GONE);
    }

    /**
     * The clear button is shown only when there is history to clear, and the adapter gets a fresh
     * copy of datasHistor.
     */
    private void setHistory() {
        history.setVisibility(View.VISIBLE);
        if (datasHistor.size() > 0)
            clear_history.setVisibility(View.VISIBLE);
        adapter.setDatas(datasHistor);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        String s = "";
        // Writes from tail to head, so the oldest entry comes first and every title is followed by
        // a comma; loadHistory reverses this order.
        for (int i = datasHistor.size() - 1; i >= 0; i--) {
            s += datasHistor.get(i).getTitle() + ",";
        }
        YYUDALocal.setAppLocal(context, HISTORY_KEY, s);
    }

}
