/*
 * Shows one match fetched by id. onCreate binds the views and posts the "pkid" intent extra as
 * matchId; on success the JSON is parsed into mBBEven, and data2UI writes the names, address,
 * officials, level, series name, dates and the first image of each list. Until that load finishes
 * mBBEven is null, and both the certificate action and onClick return without doing anything.
 * Clicking an image opens every file of that list in a photo viewer, and clicking an official's
 * row opens that user's details.
 */
package com.yy.china.baseball.game.creategm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.DefActionText;
import com.yy.china.baseball.game.creategm.bean.BBEvent;
import com.yy.china.baseball.game.creategm.bean.ImageItem;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.personalcenter.BBElectronicCertificateMatchActivity;
import com.yy.china.baseball.personalcenter.BBUserPhoto;
import com.yy.china.baseball.util.DateUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 赛事
 */
public class BBSSDetails extends BBActivity {

    TextView name, partyName, ssdd, recorder, referee, technicall, matchLevel,
            sssj, closingDate, registrationDate;
    private TextView mMatchSequence;
    ImageView image1, image2, image3;

    /**
     * Level labels indexed by the match level of BBEvent.
     */
    String[] level;

    int matchId;
    /**
     * Null until the request succeeds; the guards in data2UI, onClick and the certificate action
     * rely on that.
     */
    private BBEvent mBBEven;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_cs_details);
        initActionBar("赛事信息");
        // Loaded before the request is sent so that data2UI can index it.
        level = getResources().getStringArray(R.array.level);
        initView();
        loadData2UI();
        action_bar.addTextAction(new DefActionText("电子证书") {

            @Override
            public void performAction(View view) {


                if (mBBEven == null) {
                    return;
                }

                Intent intent = new Intent(context, BBElectronicCertificateMatchActivity.class);
                // The photo extra is a URL built from the server address, the QR match path and
                // the match pkid.
                intent.putExtra("photo", Configure.getIP() + Configure.qrMatchURL + mBBEven.getPkid());
                intent.putExtra("partyName", mBBEven.getPartyName());
                intent.putExtra("name", mBBEven.getName());
                startActivity(intent);
            }
        });

    }

    private void initView() {
        name = (TextView) findViewById(R.id.name);
        partyName = (TextView) findViewById(R.id.partyName);
        ssdd = (TextView) findViewById(R.id.ssdd);
        mMatchSequence = findViewById(R.id.bb_match_sequence);
        matchLevel = (TextView) findViewById(R.id.matchLevel);
        sssj = (TextView) findViewById(R.id.sssj);
        closingDate = (TextView) findViewById(R.id.closingDate);
        registrationDate = (TextView) findViewById(R.id.registrationDate);
        referee = (TextView) findViewById(R.id.referee);
        recorder = (TextView) findViewById(R.id.recorder);
        technicall = (TextView) findViewById(R.id.technicall);


        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);
    }

    private void data2UI() {
        if (mBBEven == null) {
            return;
        }
        setString2Text(name, mBBEven.getName());
        setString2Text(partyName, mBBEven.getPartyName());

        String addrProvince = mBBEven.getAddrProvince();
        String addrCity = mBBEven.getAddrCity();
        String address = mBBEven.getAddress();

        // Province and city are joined by "-" and the address follows with no separator, e.g.
        // province P, city C, address A shows as "P-CA".
        setString2Text(ssdd, addrProvince + "-" + addrCity + address);
        setString2Text(recorder, mBBEven.getRecorderName());
        setString2Text(referee, mBBEven.getRefereeName());
        setString2Text(technicall, mBBEven.getTechnicalName());

        // The match level is a direct index into the level array, so it must lie between 0 and the
        // array length minus 1 or this throws.
        setString2Text(matchLevel, level[mBBEven.getMatchLevel()]);
        setString2Text(mMatchSequence, mBBEven.getSeqLevelName());

        setImage(mBBEven.getNotices(), image1);
        setImage(mBBEven.getRules(), image2);
        setImage(mBBEven.getRegistrations(), image3);

        // Each date field has its own try, so a ParseException leaves only that text view unset
        // and the other fields are still filled.
        try {
            setString2Text(sssj, DateUtils.longToString(mBBEven.getBeginDate(), "yyyy-MM-dd") + "  至  " + DateUtils.longToString(mBBEven.getEndDate(), "yyyy-MM-dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            setString2Text(closingDate, DateUtils.longToString(
                    mBBEven.getClosingDate(), "yyyy-MM-dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            setString2Text(registrationDate, DateUtils.longToString(
                    mBBEven.getRegistrationDate(), "yyyy-MM-dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first image of a list is shown; a null or empty list leaves the view as it was.
     */
    private void setImage(List<ImageItem> imageItems, ImageView imageView){
        if (imageItems != null && imageItems.size() >= 1) {
            setSrc2Image(imageView, imageItems.get(0).getFile());
        }
    }


    /**
     * Passes every file of the list, in list order, to the viewer as a string array; a null or
     * empty list opens nothing.
     */
    private void openPhoto(List<ImageItem> imageItems) {
        if (imageItems != null && imageItems.size() >= 1) {
            String[] photos = new String[imageItems.size()];
            for (int i = 0; i < imageItems.size(); i++) {
                photos[i] = imageItems.get(i).getFile();
            }

            Intent intent = new Intent(context, BBUserPhoto.class);
            intent.putExtra("photos", photos);
            startActivity(intent);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (mBBEven == null) {
            return;
        }

        // The ids bb_game_info2, 3 and 4 map to the referee, the recorder and the technical
        // official.
        switch (v.getId()) {
            case R.id.image1:
                openPhoto(mBBEven.getNotices());
                break;
            case R.id.image2:
                openPhoto(mBBEven.getRules());
                break;
            case R.id.image3:
                openPhoto(mBBEven.getRegistrations());
                break;
            case R.id.bb_game_info2:
                openNumber(mBBEven.getRefereeId());
                break;
            case R.id.bb_game_info3:
                openNumber(mBBEven.getRecorderId());
                break;
            case R.id.bb_game_info4:
                openNumber(mBBEven.getTechnicalId());
                break;
        }
    }

    private void openNumber(int uid) {
        // An id of 0 or less means no user is set, so nothing opens.
        if (uid <= 0) {
            return;
        }
        Configure.lookUserInfoDes(context, uid);
    }


    private void loadData2UI() {
        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        dataAccessor.setUrl(Configure.getIP() + Configure.getMatchURL);
        Map<String, Object> params = new HashMap<>();
        // A missing "pkid" extra sends -1.
        matchId = getIntent().getIntExtra("pkid", -1);
        params.put("matchId", matchId);
        dataAccessor.post(params, new YYUDACallback() {
            @Override
            public void onResult(JSONObject data) {
                // Code "0" gives one match object under "data", and code "1" shows the server
                // message. Other codes are ignored.
                if (data.optString("code").equals("0")) {

                    Gson gson = new Gson();
                    mBBEven = gson.fromJson(data.optString("data"),
                            BBEvent.class);

                    data2UI();
                } else if (data.optString("code").equals("1")) {
                    showDialog(data.optString("msg"), (dialog, which) -> {

                    });
                }
            }

            @Override
            public void onError(String error) {
                // On failure only the progress dialog goes away; mBBEven stays null, so the screen
                // stays blank and the actions do nothing.
                removeProgressDialog();
            }
        });
    }
}
