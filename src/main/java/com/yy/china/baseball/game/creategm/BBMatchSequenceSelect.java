/*
 * Lets the user pick a match series for the MatchSequenceItem passed in under "DATA_", plus a
 * level and a place name for two rows, and returns the edited item. onCreate binds the views and
 * loads the province and city tables, then posts the match id. Once the series list arrives,
 * data2UI fills the series, area and province spinners from the stored item. Picking a series
 * writes its pkid into the item and enables only the level radio buttons that series allows.
 * Checking a button writes its tag (1 to 5) as the level id of row 1 or the parent level id of row
 * 2, while names are read from the spinners only on save, where the item goes back with result
 * code 1008.
 */
package com.yy.china.baseball.game.creategm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.ConfigLocalCity;
import com.yy.china.baseball.configure.NewConfig;
import com.yy.china.baseball.controls.actionbar.DefActionText;
import com.yy.china.baseball.game.creategm.bean.MatchSequence;
import com.yy.china.baseball.game.creategm.bean.MatchSequenceItem;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.LogMa;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 比赛系列
 */
public class BBMatchSequenceSelect extends BBActivity {


    /**
     * Views ending in 1 set the item's own level, views ending in 2 its parent level; mName lists
     * the series.
     */
    Spinner mName, mArea2, mCity2, mArea1, mCity1, mProvince2, mProvince1;
    RadioButton mRadioArea1, mRadioCity1, mRadioProvince1, mRadioMaster1, mRadioState1;
    RadioButton mRadioArea2, mRadioCity2, mRadioProvince2, mRadioMaster2, mRadioState2;
    LinearLayout mBody1, mBody2;

    /**
     * Taken from the "pkid" intent extra, -1 when absent, and sent as the request parameter.
     */
    int matchId;

    String[] allProv;
    /**
     * Maps a province name to its cities; initSpinnerData replaces it, and initProvince and
     * initCity expect an entry for every listed province.
     */
    private Map<String, String[]> cityMap = new HashMap<>();
    /**
     * The item being edited: read from the intent, changed in place by the listeners and by save,
     * then returned whole.
     */
    private MatchSequenceItem mMatchSequenceItem;
    /**
     * Null until the request succeeds; data2UI does nothing before that.
     */
    private List<MatchSequence> mMatchSequences;
    /**
     * The series chosen in mName; its flags decide which level buttons are enabled.
     */
    private MatchSequence mCurrentMatchSequence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_cs_match_sequence);
        mMatchSequenceItem = (MatchSequenceItem) getIntent().getSerializableExtra("DATA_");
        initActionBar(getResourcesString(R.string.bb_match_squence));
        initView();
        // Province data must be in place before the series list arrives, because data2UI builds
        // the province and city spinners from it.
        initSpinnerData();
        loadData2UI();

        action_bar.addTextAction(new DefActionText(getResourcesString(R.string.save)) {

            @Override
            public void performAction(View view) {

                // Names are taken at save time from the spinner of the chosen level, so any name
                // that came in with the intent is overwritten; master and state levels get an
                // empty name.
                mMatchSequenceItem.setSeqLevelName(getSeqLevelName(mMatchSequenceItem.getSeqLevelId()));
                mMatchSequenceItem.setParentSeqLevelName(getParentSeqLevelName(mMatchSequenceItem.getParentSeqLevelId()));
                LogMa.i("BBMatchSequenceSelect", mMatchSequenceItem.toString());
                showDialogOkCancel("确认将保存该记录", (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.putExtra("DATA_", mMatchSequenceItem);
                    // The item goes back under the same "DATA_" key it came in with, with result
                    // code 1008.
                    setResult(1008, intent);
                    finish();
                }, (dialog, which) -> {

                });
            }
        });

    }

    /**
     * Maps a level id to the row-1 spinner holding its name: 2 area, 3 province, 4 city, matching
     * the tags set in initView. Ids 1, 5 and any other value give an empty name.
     */
    private String getSeqLevelName(int seqLevelId) {
        switch (seqLevelId) {
            case 1:
                return "";
            case 2:
                return (String) mArea1.getSelectedItem();
            case 3:
                return (String) mProvince1.getSelectedItem();
            case 4:
                return (String) mCity1.getSelectedItem();
            case 5:
                return "";
            default:
                return "";
        }
    }

    /**
     * Same mapping as getSeqLevelName, but for the parent level id and the row-2 spinners.
     */
    private String getParentSeqLevelName(int seqLevelId) {
        switch (seqLevelId) {
            case 1:
                return "";
            case 2:
                return (String) mArea2.getSelectedItem();
            case 3:
                return (String) mProvince2.getSelectedItem();
            case 4:
                return (String) mCity2.getSelectedItem();
            case 5:
                return "";
            default:
                return "";
        }
    }

    private void initView() {
        mName = (Spinner) findViewById(R.id.name);
        mBody1 = (LinearLayout) findViewById(R.id.bb_match_sequence_body1);
        mBody2 = (LinearLayout) findViewById(R.id.bb_match_sequence_body2);
        mArea2 = (Spinner) findViewById(R.id.area2);
        mProvince2 = (Spinner) findViewById(R.id.province2);
        mCity2 = (Spinner) findViewById(R.id.city2);
        mArea1 = (Spinner) findViewById(R.id.area1);
        mProvince1 = (Spinner) findViewById(R.id.province1);
        mCity1 = (Spinner) findViewById(R.id.city1);
    }

    /**
     * Series first, then areas, then provinces, whose listeners go on to fill the city spinners.
     */
    private void data2UI() {
        if (mMatchSequences == null) {
            return;
        }
        initMatchSequences();
        intiArea();
        initProvince();
    }

    /**
     * 省
     *
     */
    private void initProvince() {

        // One adapter serves both province spinners because both list the same provinces; only the
        // selection differs.
        ArrayAdapter<String> provinceAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        int s1 = 0;
        int s2 = 0;
        // A stored name that is a city selects the province listing it; when several provinces
        // match, the later index overwrites the earlier, e.g. matches at 2 and 7 give s1 = 7.
        for (int i = 0; i < allProv.length; i++) {
            provinceAdapter.add(allProv[i]);
            // A stored city selects its province. If no province matches the stored name, index
            // 0 stays selected, so the first province is shown rather than an empty choice.
            List<String> cities = Arrays.asList(cityMap.get(allProv[i]));
            if (allProv[i].equals(mMatchSequenceItem.getSeqLevelName())
                    || cities.contains(mMatchSequenceItem.getSeqLevelName())) {
                s1 = i;
            }
            if (allProv[i].equals(mMatchSequenceItem.getParentSeqLevelName())
                    || cities.contains(mMatchSequenceItem.getParentSeqLevelName())) {
                s2 = i;
            }
        }
        provinceAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mProvince1.setAdapter(provinceAdapter);
        mProvince1.setSelection(s1);
        mProvince2.setAdapter(provinceAdapter);
        mProvince2.setSelection(s2);

        // Every province change rebuilds the matching city spinner with a new adapter, so the city
        // choice resets to the stored city if listed, else to its first entry.
        mProvince1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int i,
                                       long id) {
                String prov = parent.getSelectedItem() + "";
                // Rebuilds row 1's cities; the first call normally comes from the initial
                // selection once the spinner is laid out, and that is what first fills the city
                // spinner.
                initCity(prov, mCity1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        mProvince2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int i, long id) {
                String prov = parent.getSelectedItem() + "";

                initCity(prov, mCity2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * 市
     */
    private void initCity(String prov, Spinner city1) {
        // A new adapter on each call drops the previous province's city list entirely.
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        String[] city = cityMap.get(prov);
        // Throws NullPointerException when the province has no entry in cityMap.
        Objects.requireNonNull(city);
        for (String s : city) {
            cityAdapter.add(s);
        }
        cityAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        city1.setAdapter(cityAdapter);
        // getPosition gives -1 when the stored name is not a city of this province, such as an
        // area or province name, and max turns that into 0, the first city. Which stored name
        // applies depends on the spinner: mCity1 uses the level name, any other spinner the parent
        // level name.
        city1.setSelection(Math.max(cityAdapter.getPosition(city1 == mCity1
                ? mMatchSequenceItem.getSeqLevelName() : mMatchSequenceItem.getParentSeqLevelName()), 0));
    }


    private void initMatchSequences() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
        int i1 = 0;
        // Selects the series whose pkid equals the item's seqId; a later equal pkid wins, and no
        // match leaves index 0.
        for (int i = 0; i < mMatchSequences.size(); i++) {
            MatchSequence matchSequence = mMatchSequences.get(i);
            adapter.add(matchSequence.getName());
            if (matchSequence.getPkid() == mMatchSequenceItem.getSeqId()) {
                i1 = i;
            }
        }
        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mName.setAdapter(adapter);
        mName.setSelection(i1);
        mName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int i, long id) {
                // The position indexes mMatchSequences directly because the adapter was filled in
                // the same order.
                mCurrentMatchSequence = mMatchSequences.get(i);
                // Every selection writes its pkid to seqId, so when the stored seqId matched no
                // series, the first series' pkid replaces it once index 0 is reported.
                mMatchSequenceItem.setSeqId(mCurrentMatchSequence.getPkid());
                // The level buttons are rebuilt for each newly chosen series.
                initLevel(mCurrentMatchSequence);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Enables and tags the buttons before attaching the listeners, because the listeners read the
     * checked button's tag. It then checks the buttons for the stored ids, which fires those
     * listeners and writes the same ids back.
     */
    private void initLevel(MatchSequence mCurrentMatchSequence) {
        initView(mCurrentMatchSequence);
        RadioGroup radioGroup1 = findViewById(R.id.bb_match1);
        radioGroup1.setOnCheckedChangeListener((group, checkedId) -> {
            // The tag is the Integer set in initView; unboxing it gives the level id 1 to 5.
            int tag = (int) group.findViewById(checkedId).getTag();
            mMatchSequenceItem.setSeqLevelId(tag);
        });

        RadioGroup radioGroup2 = findViewById(R.id.bb_match2);
        radioGroup2.setOnCheckedChangeListener((group, checkedId) -> {
            int tag = (int) group.findViewById(checkedId).getTag();
            mMatchSequenceItem.setParentSeqLevelId(tag);
        });
        checkRadio1Button();
        checkRadio2Button();
    }


    /**
     * Re-finds the radio buttons on every series change and enables each level in both rows by the
     * series' flag. It tags them 1 master, 2 area, 3 province, 4 city and 5 state, the ids that
     * getSeqLevelName and the checkRadio methods switch on.
     */
    private void initView(MatchSequence mCurrentMatchSequence) {
        mRadioMaster1 = findViewById(R.id.bb_master1);
        mRadioMaster2 = findViewById(R.id.bb_master2);

        mRadioArea1 = findViewById(R.id.bb_area1);
        mRadioArea2 = findViewById(R.id.bb_area2);

        mRadioProvince1 = findViewById(R.id.bb_province1);
        mRadioProvince2 = findViewById(R.id.bb_province2);

        mRadioCity1 = findViewById(R.id.bb_city1);
        mRadioCity2 = findViewById(R.id.bb_city2);

        mRadioState1 = findViewById(R.id.bb_state1);
        mRadioState2 = findViewById(R.id.bb_state2);

        mRadioMaster1.setEnabled(mCurrentMatchSequence
                .getIsMaster());
        mRadioMaster2.setEnabled(mCurrentMatchSequence
                .getIsMaster());

        mRadioArea1.setEnabled(mCurrentMatchSequence.getIsArea());
        mRadioArea2.setEnabled(mCurrentMatchSequence.getIsArea());

        mRadioProvince1.setEnabled(mCurrentMatchSequence.getIsProvince());
        mRadioProvince2.setEnabled(mCurrentMatchSequence.getIsProvince());

        mRadioCity1.setEnabled(mCurrentMatchSequence.getIsCity());
        mRadioCity2.setEnabled(mCurrentMatchSequence.getIsCity());

        mRadioState1.setEnabled(mCurrentMatchSequence.getIsState());
        mRadioState2.setEnabled(mCurrentMatchSequence.getIsState());


        //构造tag id
        mRadioMaster1.setTag(1);
        mRadioMaster2.setTag(1);

        mRadioArea1.setTag(2);
        mRadioArea2.setTag(2);

        mRadioProvince1.setTag(3);
        mRadioProvince2.setTag(3);

        mRadioCity1.setTag(4);
        mRadioCity2.setTag(4);

        mRadioState1.setTag(5);
        mRadioState2.setTag(5);
    }

    /**
     * 省市Data
     */
    private void initSpinnerData() {
        // The province list and the province-to-cities map both come from the local city
        // configuration.
        allProv = ConfigLocalCity.instance(this).getProvince();
        cityMap = ConfigLocalCity.instance(this).getCity();
    }

    /**
     * 区域
     */
    private void intiArea() {
        // Area names come from a resource array, and both area spinners share this adapter.
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
                this, R.array.bb_match_sequence_area, R.layout.spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mArea1.setAdapter(adapter1);
        // The stored level name picks the spinner position; if no entry matches, the first entry
        // stays selected.
        mArea1.setSelection(Math.max(adapter1.getPosition(mMatchSequenceItem.getSeqLevelName()), 0));
        // The listeners do nothing, because the area is read only when saving.
        mArea1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int i,
                                       long id) {


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        mArea2.setAdapter(adapter1);
        // Row 2 matches the parent level name; no match leaves index 0.
        mArea2.setSelection(Math.max(adapter1.getPosition(mMatchSequenceItem.getParentSeqLevelName()), 0));
        mArea2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int i,
                                       long id) {


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }


    /**
     * Clicks routed here are ignored, and the base handler is not called.
     */
    @Override
    public void onClick(View view) {

    }


    private void loadData2UI() {
        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        dataAccessor.setUrl(NewConfig.getMatchSequenceList);
        Map<String, Object> params = new HashMap<>();
        matchId = getIntent().getIntExtra("pkid", -1);
        params.put("matchId", matchId);
        dataAccessor.post(params, new YYUDACallback() {
            @Override
            public void onResult(JSONObject data1) {
                // Code "0" carries the series list as JSON text under "data", and code "1" shows
                // the server message. Any other code is ignored and leaves the screen empty.
                if (data1.optString("code").equals("0")) {

                    Gson gson = new Gson();
                    mMatchSequences = gson
                            .fromJson(data1.optString("data"),
                                    new TypeToken<List<MatchSequence>>() {
                                    }.getType());


                    data2UI();
                } else if (data1.optString("code").equals("1")) {
                    showDialog(data1.optString("msg"), (dialog, which) -> {

                    });
                }
            }

            @Override
            public void onError(String error) {
                // On failure only the progress dialog is removed; mMatchSequences stays null, so
                // the spinners are never filled.
                removeProgressDialog();
            }
        });
    }


    /**
     * 根据数据勾选radiobutton
     */
    private void checkRadio1Button() {
        // An id outside 1 to 5 leaves every row-1 button unchecked, so the item's level id stays
        // as it came in.
        switch (mMatchSequenceItem.getSeqLevelId()) {
            case 1:
                mRadioMaster1.setChecked(true);
                break;
            case 2:
                mRadioArea1.setChecked(true);
                break;
            case 3:
                mRadioProvince1.setChecked(true);
                break;
            case 4:
                mRadioCity1.setChecked(true);
                break;
            case 5:
                mRadioState1.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * 根据数据勾选radiobutton
     */
    private void checkRadio2Button() {
        // Same as checkRadio1Button, but for the parent level id and the row-2 buttons.
        switch (mMatchSequenceItem.getParentSeqLevelId()) {
            case 1:
                mRadioMaster2.setChecked(true);
                break;
            case 2:
                mRadioArea2.setChecked(true);
                break;
            case 3:
                mRadioProvince2.setChecked(true);
                break;
            case 4:
                mRadioCity2.setChecked(true);
                break;
            case 5:
                mRadioState2.setChecked(true);
                break;
            default:
                break;
        }
    }


}
