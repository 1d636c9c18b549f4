/*
 * Shows a video's name, two team names and score, all read from the host activity's Intent rather
 * than fragment arguments. The "info" extra is parsed as JSON; if it is absent or not valid JSON
 * an empty object is used, so every field reads as an empty string.
 */
package com.yy.china.baseball.video.player.tabs;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.yy.china.baseball.BBFragment;
import com.yy.china.baseball.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfoFragment extends BBFragment {
    public static VideoInfoFragment newInstance() {
        VideoInfoFragment fragment = new VideoInfoFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.bb_video_info;
    }
    @Override
    protected void init() {
        // Needs a host activity whose Intent carries these extras; the Bundle from newInstance is
        // empty.
        final String info = getActivity().getIntent().getStringExtra("info");
        final String name = getActivity().getIntent().getStringExtra("name");
        TextView vName = (TextView) findViewById(R.id.bb_v_info_name);
        TextView teamA = (TextView) findViewById(R.id.bb_teamAName);
        TextView score = (TextView) findViewById(R.id.bb_video_score);
        TextView teamB = (TextView) findViewById(R.id.bb_teamBName);
        vName.setText(name);

        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(info)) {
            try {
                json = new JSONObject(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setString2Text(teamA,json.optString("teamAName"));
        setString2Text(teamB,json.optString("teamBName"));
        String teamBScore = json.optString("teamBScore");
        String teamAScore = json.optString("teamAScore");
        // The score is hidden only when both sides are empty; otherwise it is shown as "A:B", e.g.
        // "3:2", or "3:" when only team A has a value.
        if(TextUtils.isEmpty(teamAScore) && TextUtils.isEmpty(teamBScore)){
            score.setVisibility(View.INVISIBLE);
        }else{
            setString2Text(score,teamAScore + ":" + teamBScore);
        }

        Log.i("---", "info:  " + info + ",  name:" + name);
    }

    @Override
    public void onClick(View v) {

    }
}
