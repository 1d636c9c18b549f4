/*
 * Extends the grid adapter for player cells that also show a back number taken from each item's
 * JSON object. The parent binds each row first, and then this class fills in the number. In delete
 * mode, a tap on a row opens an edit dialog built from one EditText, which is made in the
 * constructor and reused for every row. Confirming a non-empty number passes it back through
 * onItemClick, with the EditText as the view and the number in its tag.
 */
package com.yy.china.baseball.game.baoming;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.china.baseball.R;
import com.yy.china.baseball.search.DataItem;
import com.yy.china.baseball.util.DensityUtil;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;

import java.util.LinkedList;

import org.json.JSONObject;

public class BBSelectGridPlayer extends BBSelectGridAdapter {

    public BBSelectGridPlayer(Context context, LinkedList<DataItem> list) {
        super(context, list);
        initDialogEdit();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyPlayerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.bb_grad_player, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder1, int position) {
        super.onBindViewHolder(holder1, position);
        final MyPlayerViewHolder holder = (MyPlayerViewHolder) holder1;
        // Outside delete mode the number field cannot be edited.
        if (!deleteShow) {
            holder.number.setEnabled(false);
        }
        DataItem item = getItemObj(position);
        // Each item's obj must be a JSONObject, or the cast throws.
        JSONObject object = (JSONObject) item.getObj();
        // A missing playerNumber defaults to -1, and only positive values are shown: 7 shows "7",
        // while 0 or -1 show an empty field.
        int num = object.optInt("playerNumber", -1);
        if (num > 0) {
            holder.number.setText(num + "");
        } else {
            holder.number.setText("");
        }
        // This listener replaces the one set by the parent, which only acts outside delete mode,
        // so in delete mode a tap opens the dialog instead.
        if (mOnItemClickLitener != null && deleteShow) {
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared layout may still be attached to the previous dialog, and Android
                    // will not add a view that already has a parent, so it is detached first.
                    ViewGroup r=(ViewGroup)ls.getParent();
                    if(r!=null&&r.getChildCount()>0){
                        r.removeView(ls);
                    }
                    // Cleared so the dialog does not show the number typed for another row.
                    edit.setText("");
                    ToastUtils.showDialogEditOkCancel(mContext, R.mipmap.ic_launcher,
                            "输入背号", ls, "取消", "确认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String number = edit.getText().toString();
                                    // The cell shows the typed text before the empty check, so an
                                    // empty entry also clears the cell.
                                    holder.number.setText(number);
                                    if (StringUtils.isEmpty(number)) {
                                        ToastUtils.showShort(mContext, "请输入背号");
                                        return;
                                    }
                                    int pos = holder.getLayoutPosition();
                                    // The listener reads the number from the EditText's tag rather
                                    // than from the row's view.
                                    edit.setTag(number);
                                    mOnItemClickLitener.onItemClick(edit, pos);
                                }
                            });
                }

            });
        }
    }


    class MyPlayerViewHolder extends MyViewHolder {

        public TextView number;

        public MyPlayerViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.number);

        }
    }
    private LinearLayout ls;
    private EditText edit;
    private void initDialogEdit() {
        // Built once and shared by every dialog, with input limited to numbers.
        ls = new LinearLayout(mContext);
        ls.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ls.setPadding(20, 5, 20, 5);
        ls.setGravity(Gravity.CENTER);
        edit = new EditText(mContext);
        edit.setBackgroundResource(R.drawable.edit_shape_corner_sml);
        edit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        edit.setPadding(DensityUtil.dip2px(mContext, 5), DensityUtil.dip2px(mContext, 3), DensityUtil.dip2px(mContext, 3), DensityUtil.dip2px(mContext, 3));
        edit.setTextSize(13);
        edit.setHint("请输入");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 38));
        layoutParams.setMargins(20, DensityUtil.dip2px(mContext, 15), 20, 20);
        ls.addView(edit, layoutParams);
    }
}
