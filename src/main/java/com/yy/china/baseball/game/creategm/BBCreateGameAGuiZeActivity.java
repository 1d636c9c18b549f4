/*
 * Shows one of four preset game-rule sets as a tab strip over nine text rows, and lets the user
 * edit the selected set or hand it back to the caller. Each preset is an eight-int array whose
 * slots feed rows guize_01 to guize_08; the ninth row gets fixed text per preset. The caller
 * passes a rule type and an array, which replaces that preset and is selected through the same
 * click path a user tap takes. Edits come back from the edit screen via onActivityResult, and both
 * the home action and the back key return currentArray and currentTag with result code 1088.
 */
package com.yy.china.baseball.game.creategm;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.util.ToastUtils;

public class BBCreateGameAGuiZeActivity extends BBActivity {
    private TextView currentView;
    private TextView guize_01;
    private TextView guize_02;
    private TextView guize_03;
    private TextView guize_04;
    private TextView guize_05;
    private TextView guize_06;
    private TextView guize_07;
    private TextView guize_08;
    private TextView guize_09;
    private TextView guize_tag0;
    private TextView guize_tag1;
    private TextView guize_tag2;
    private TextView guize_tag3;

    /**
     * Read from the launching intent in initview, defaulting to 1 when absent, and used only there
     * to pick the starting tab.
     */
    int ruleType = -1;
    /**
     * Starts at -1 so the first checkGuiZe call can never match it and always selects a tab;
     * afterwards it holds 1 to 4.
     */
    private int currentTag = -1;

    public static final String GUIZE_TYPE = "guize-type";
    public static final String GUIZE_ARRAY = "guize-array";
    /**
     * Preset values by slot: slots 0 to 5 are shown as plain numbers, slot 6 as a yes/no flag (0
     * shows 否, anything else 是), slot 7 through Configure.getLei.
     */
    int[] guize1 = new int[]{3, 0, 0, 0, 10, 9, 1, 2};
    int[] guize2 = new int[]{3, 0, 0, 0, 10, 7, 1, 2};
    int[] guize3 = new int[]{0, 0, 0, 0, 9, 5, 0, 0};
    int[] guize4 = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Points at the same array object as the selected preset, so it is what the edit screen and
     * the caller receive.
     */
    private int[] currentArray;
    int halfRoundOutNum;
    //  半局点数限制
    int halfRoundPointLimit;
    int beginGoodBall;
    int beginBadBall;
    //    固定打者
    int fixedHitter;
    //     制胜方扩大跑垒人
    int extendRunner;
    //  玩家上限
    int playersNum;
//    局数
    int roundsNum;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_gm_creat_guize);
        initActionBar("比赛规则");
        initview();

        // The edit action opens the edit screen with request code 10006, passing the shown array
        // and tab number; its answer is handled in onActivityResult.
        action_bar.addTextAction(new BBActionBar.ActionText() {

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(context, BBCreatGameAGuiZeEdit.class);
                intent.putExtra(GUIZE_ARRAY, currentArray);
                intent.putExtra(GUIZE_TYPE, currentTag);
                startActivityForResult(intent, 10006);
            }

            @Override
            public String getText() {
                return "编辑";
            }

            @Override
            public int getTextColor() {
                return Color.WHITE;
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });

        action_bar.setHomeAction(new BBActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Only the positive button returns data and closes; the negative listener is
                // empty, so cancelling just dismisses the dialog and stays here.
                ToastUtils.showDialogOkCancel(context, R.mipmap.ic_launcher, "提示", "是否完成比赛规则编辑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra(GUIZE_ARRAY, currentArray);
                        intent.putExtra(GUIZE_TYPE, currentTag);
                        setResult(1088, intent);
                        context.finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }

            @Override
            public int getDrawable() {
                return R.drawable.actionbar_select;
            }
        });

    }

    /**
     * Views must be looked up before the switch, because the onClick calls there restyle the tab
     * views and fill the rows. For example, rule type 2 stores the passed array as guize2, then
     * onClick(guize_tag1) runs checkGuiZe(2, ...), which sets currentArray to that same array and
     * shows it.
     */
    private void initview() {
        ruleType = getIntent().getIntExtra(GUIZE_TYPE, 1);
        int[] extra = getIntent().getIntArrayExtra(GUIZE_ARRAY);
        guize_tag0 = (TextView) findViewById(R.id.guize_tag0);
        guize_tag1 = (TextView) findViewById(R.id.guize_tag1);
        guize_tag2 = (TextView) findViewById(R.id.guize_tag2);
        guize_tag3 = (TextView) findViewById(R.id.guize_tag3);
        guize_01 = (TextView) findViewById(R.id.guize_01);
        guize_02 = (TextView) findViewById(R.id.guize_02);
        guize_03 = (TextView) findViewById(R.id.guize_03);
        guize_04 = (TextView) findViewById(R.id.guize_04);
        guize_05 = (TextView) findViewById(R.id.guize_05);
        guize_06 = (TextView) findViewById(R.id.guize_06);
        guize_07 = (TextView) findViewById(R.id.guize_07);
        guize_08 = (TextView) findViewById(R.id.guize_08);
        guize_09 = (TextView) findViewById(R.id.guize_09);

        switch (ruleType) {
            case 1:
                guize1 = extra;
                onClick(guize_tag0);
                break;
            case 2:
                guize2 = extra;
                onClick(guize_tag1);
                break;
            case 3:
                guize3 = extra;
                onClick(guize_tag2);
                break;
            case 4:
                guize4 = extra;
                onClick(guize_tag3);
                break;
            // Any type outside 1 to 4 keeps every preset unchanged and opens on the fourth tab.
            default:
                onClick(guize_tag3);
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.guize_tag0:
                checkGuiZe(1, (TextView) v);
                break;
            case R.id.guize_tag1:
                checkGuiZe(2, (TextView) v);
                break;
            case R.id.guize_tag2:
                checkGuiZe(3, (TextView) v);
                break;
            case R.id.guize_tag3:
                checkGuiZe(4, (TextView) v);
                break;
        }
    }

    /**
     * Selecting the active tab again does nothing. Otherwise the new tab turns green with white
     * text and the previous one, if any, goes back to white with black text. currentView and
     * currentTag are updated only after that, so the old view can still be reset before it is
     * replaced.
     */
    private void checkGuiZe(int i, TextView tv) {
        if (currentTag == i) return;
        tv.setBackgroundResource(R.drawable.shape_gree);
        tv.setTextColor(Color.WHITE);
        setTagData(i);
        if (currentView != null) {
            currentView.setBackgroundResource(R.drawable.shape_white);
            currentView.setTextColor(Color.BLACK);
        }
        currentView = tv;
        currentTag = i;
        setDataBytag(currentTag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void setTagData(int currentTag) {
    }

    /**
     * Numbers other than 1 to 4 leave currentArray and the rows untouched.
     */
    public void setDataBytag(int currentTag) {
        switch (currentTag) {
            case 1:
                currentArray = guize1;
                setUIData(guize1[0], guize1[1], guize1[2], guize1[3], guize1[4], guize1[5], guize1[6], guize1[7], "5局相差15分，7局相差10分");
                break;
            case 2:
                currentArray = guize2;
                setUIData(guize2[0], guize2[1], guize2[2], guize2[3], guize2[4], guize2[5], guize2[6], guize2[7], "3局相差15分，4局相差10分,5局相差7分");
                break;
            case 3:
                currentArray = guize3;
                setUIData(guize3[0], guize3[1], guize3[2], guize3[3], guize3[4], guize3[5], guize3[6], guize3[7], "3局相差19分，4局相差10分");
                break;
            case 4:
                currentArray = guize4;
                setUIData(guize4[0], guize4[1], guize4[2], guize4[3], guize4[4], guize4[5], guize4[6], guize4[7], "  ");
                break;
        }
    }

    /**
     * Every slot is turned into text; guize9 is written as given, so an empty or blank string
     * clears the last row.
     */
    private void setUIData(int guize1, int guize2, int guize3, int guize4, int guize5, int guize6, int guize7, int guize8, String guize9) {
        setString2Text(guize_01, guize1 + "");
        setString2Text(guize_02, guize2 + "");
        setString2Text(guize_03, guize3 + "");
        setString2Text(guize_04, guize4 + "");
        setString2Text(guize_05, guize5 + "");
        setString2Text(guize_06, guize6 + "");
        setString2Text(guize_07, guize7 == 0 ? "否" : "是");
        setString2Text(guize_08, Configure.getLei(guize8));
        setString2Text(guize_09, guize9);
    }

    /**
     * Only result code 1902 is used. The returned array replaces the preset for the open tab, so
     * switching away and back shows the edited values rather than the defaults, and the last row
     * is cleared because the fixed text no longer applies.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1902) {
            int[] intArrayExtra = data.getIntArrayExtra(GUIZE_ARRAY);
            switch (currentTag) {
                case 1:
                    guize1 = intArrayExtra;
                    break;
                case 2:
                    guize2 = intArrayExtra;
                    break;
                case 3:
                    guize3 = intArrayExtra;
                    break;
                case 4:
                    guize4 = intArrayExtra;
                    break;
            }
            currentArray = intArrayExtra;
            setUIData(intArrayExtra[0], intArrayExtra[1], intArrayExtra[2], intArrayExtra[3], intArrayExtra[4],
                    intArrayExtra[5], intArrayExtra[6], intArrayExtra[7], "");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before the super call, so the finish that back triggers still carries
        // the current rules; the key is not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra(GUIZE_ARRAY, currentArray);
            intent.putExtra(GUIZE_TYPE, currentTag);
            setResult(1088, intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
