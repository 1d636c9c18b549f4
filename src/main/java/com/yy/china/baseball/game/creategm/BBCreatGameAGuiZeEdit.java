/*
 * Edits one match's rule values, passed in and returned as an eight-entry int array under
 * "guize-array". Entries 0–5 are shown as numbers, entry 6 as 是/否 text, and entry 7 as the spinner
 * position in R.array.guize. The done action copies the views back into the same array and returns
 * it with result code 1902 before finishing.
 */
package com.yy.china.baseball.game.creategm;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.controls.actionbar.BBActionBar;

public class BBCreatGameAGuiZeEdit extends BBActivity {


    int playersNum;//上场棒球员人数
    int roundsNum;//固定对局数
    int halfRoundOutNum;//半局出局
    int fixedHitter;//固定打者
    int beginGoodBall;//起始全好球
    int beginBadBall;//起始全坏球
    int halfRoundPointLimit;//半局下限分数
    int extendRunner;//延长跑垒员
    /**
     * The same array object is read for display and then written back in place. Index order is 0–5
     * for the numeric fields, 6 for the yes/no field and 7 for the spinner.
     */
    private int[] currentArray;
    int ruleType = -1;
    private TextView guize_01;
    private TextView guize_02;
    private TextView guize_03;
    private TextView guize_04;
    private TextView guize_05;
    private TextView guize_06;
    private TextView guize_07;
    private Spinner spinner_post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_gm_creat_guize_edit);
        initActionBar("编辑规则");
        // The extra may be missing, which leaves currentArray null, and initview then skips
        // prefilling.
        currentArray = getIntent().getIntArrayExtra("guize-array");
        initview();
        action_bar.addTextAction(new BBActionBar.ActionText() {
            @Override
            public void performAction(View view) {

                Intent intent = new Intent();
                // The views are copied into currentArray in place, and that same array is returned
                // as the result.
                clectData(currentArray);
                intent.putExtra("guize-array", currentArray);
                setResult(1902, intent);
                context.finish();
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

    private void clectData(int[] datas) {
        // A parse failure stops copying at that index. Example: if guize_03 reads "abc", indices 0
        // and 1 take the new values and indices 2–7 keep their old ones. A null array throws at
        // the first write and is swallowed the same way.
        try {
            datas[0] = Integer.valueOf(guize_01.getText().toString());
            datas[1] = Integer.valueOf(guize_02.getText().toString());
            datas[2] = Integer.valueOf(guize_03.getText().toString());
            datas[3] = Integer.valueOf(guize_04.getText().toString());
            datas[4] = Integer.valueOf(guize_05.getText().toString());
            datas[5] = Integer.valueOf(guize_06.getText().toString());
            // Any text other than 是 becomes 0.
            datas[6] = guize_07.getText().toString().equals("是") ? 1 : 0;
            // The position is stored rather than the item text, so it matches the order of
            // R.array.guize.
            datas[7] = spinner_post.getSelectedItemPosition();

        } catch (Exception e) {
        }
    }


    private void initSpinnerPost() {
        spinner_post = findViewById(R.id.guize_08);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(BBCreatGameAGuiZeEdit.this,
                R.array.guize, R.layout.spinner_item);
        // 为适配器设置下拉列表下拉时的菜单样式。
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将适配器添加到下拉列表上
        spinner_post.setAdapter(adapter);
        // 为下拉列表设置选择事件的响应
        spinner_post.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    private void initview() {
        // The spinner has to be created first, because the prefill below calls setSelection on it.
        initSpinnerPost();
        guize_01 = findViewById(R.id.guize_01);
        guize_02 = findViewById(R.id.guize_02);
        guize_03 = findViewById(R.id.guize_03);
        guize_04 = findViewById(R.id.guize_04);
        guize_05 = findViewById(R.id.guize_05);
        guize_06 = findViewById(R.id.guize_06);
        guize_07 = findViewById(R.id.guize_07);
        // The prefill reads indices 0 through 7, so any non-empty array must have at least eight
        // entries.
        if (currentArray != null && currentArray.length > 0) {

            guize_01.setText("" + currentArray[0]);
            guize_02.setText("" + currentArray[1]);
            guize_03.setText("" + currentArray[2]);
            guize_04.setText("" + currentArray[3]);
            guize_05.setText("" + currentArray[4]);
            guize_06.setText("" + currentArray[5]);
            // 0 shows 否 and any other value shows 是, which is the reverse of the mapping in
            // clectData.
            guize_07.setText(currentArray[6] == 0 ? "否" : "是");
            spinner_post.setSelection(currentArray[7]);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The parameters fill the first seven views in argument order, not in the order of the int
     * array: halfRoundPointLimit goes to guize_03 and beginBadBall to guize_04. extendRunner sets
     * the yes/no field.
     */
    private void setUIData(int playersNum, int roundsNum, int halfRoundPointLimit,
                           int beginBadBall, int beginGoodBall, int value06, int extendRunner, int fixedHitter, String s) {
        setString2Text(guize_01, "" + playersNum);
        setString2Text(guize_02, "" + roundsNum);
        setString2Text(guize_03, "" + halfRoundPointLimit);
        setString2Text(guize_04, "" + beginBadBall);
        setString2Text(guize_05, "" + beginGoodBall);
        setString2Text(guize_06, "" + value06);
        setString2Text(guize_07, extendRunner == 0 ? "否" : "是");

    }

}
