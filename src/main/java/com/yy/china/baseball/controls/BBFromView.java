/*
 * A form row that pairs a title with a value field, either declared in XML or built from a
 * SignUpItem. The inflated layout holds two value views, a read-only text and an editable field,
 * and mEdit points at the active one, so every setter and getValue act on that choice. Built rows
 * take their kind from the item type: numbers, dates picked from a dialog, or plain text. After
 * editing, collect copies the shown text back into the item.
 */
package com.yy.china.baseball.controls;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.china.baseball.R;
import com.yy.china.baseball.sportsactivities.bean.SignUpItem;
import com.yy.china.baseball.util.DateTimePickDialogUtil;

public class BBFromView extends RelativeLayout {
    public static final String LEFT = "left";
    public static final String RIGHT = "right";
    private static final String STRING = "string";
    private static final String DATETIME = "datetime";
    private static final String NUMBER = "number";
    private Context context;
    private LayoutInflater mInflater;
    private RelativeLayout mRootView;
    private TextView mTitle;
    private TextView mEdit;
    private ImageView mImg;
    private String value;
    private String inputType = STRING;
    private int textColor = Color.BLACK;
    private SignUpItem csItem;
    private TextChangeLister changeLister;
    private String preValue;

    public BBFromView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The one-argument constructor skips init, so init has to run first here, because the later
     * setters dereference mTitle and mEdit.
     */
    public static BBFromView build(Context context, SignUpItem item) {
        BBFromView bBFromView = new BBFromView(context);
        bBFromView.init(context, null);
        bBFromView.setInputType(item.getType(), item.isCheck());
        bBFromView.setTitle(item.getName());
        bBFromView.setHint(item.getDescription());
        bBFromView.setValue(item.getValue());
        bBFromView.setCSItem(item);
        return bBFromView;
    }

    private void setCSItem(SignUpItem item) {
        this.csItem = item;
    }

    /**
     * An empty type returns early and leaves the read-only text view set by init. A number type
     * uses the number keyboard. A checked date type shows read-only text and opens a date picker
     * when the whole row is tapped. Otherwise isCheck alone decides between editable and
     * read-only.
     */
    private void setInputType(String inputType, boolean isCheck) {
        if (TextUtils.isEmpty(inputType)) {
            return;
        }
        this.inputType = inputType;
        if (NUMBER.equals(inputType)) {
            isEdit(isCheck);
            mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (DATETIME.equals(inputType) && isCheck) {
            isEdit(false);
            setOnClickListener(new DateTimeOnClickLister());
        } else {
            isEdit(isCheck);
        }
    }

    public BBFromView(Context context) {
        super(context);
    }

    /**
     * Copies whatever the active view shows, including user edits, into the item; rows declared in
     * XML have no item, so nothing happens.
     */
    public void collect() {
        if (this.csItem != null) {
            this.csItem.setValue(getValue());
        }
    }

    public BBFromView setImgShow(boolean isShow) {
        if (mImg != null) {
            // INVISIBLE rather than GONE keeps the icon's space, so the value field stays in
            // place.
            if (!isShow) {
                mImg.setVisibility(View.INVISIBLE);
            } else {
                mImg.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * Only later setValue calls read this, so it must be set first for the prefix to appear.
     */
    public void setPreValue(String preValue) {
        this.preValue = preValue;
    }


    public interface TextChangeLister {
        void onChange(String value);
    }

    public void setOnChangeLister(TextChangeLister changeLister) {
        this.changeLister = changeLister;
    }

    private class DateTimeOnClickLister implements OnClickListener {

        @Override
        public void onClick(View v) {
            BBFromView bBFromView = (BBFromView) v;
            selectDate(bBFromView.getTextView());
        }
    }

    DateTimePickDialogUtil dateDialog;

    /**
     * The dialog is built once and reused. It needs the context to be an Activity, and it starts
     * from the current text in yyyy-MM-dd.
     */
    private void selectDate(TextView edit) {
        if (dateDialog == null) {
            dateDialog = new DateTimePickDialogUtil((Activity) context);
        }
        dateDialog.dateTimePicKDialog(edit, 2, edit.getText().toString(), "yyyy-MM-dd");
    }

    public void setHint(String hint) {
        if (TextUtils.isEmpty(hint)) {
            return;
        }
        mEdit.setHint(hint);
    }

    private void setTitle(String title) {
        mTitle.setText(title);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = (RelativeLayout) mInflater.inflate(R.layout.bb_cs_act_mode, null);
        addView(mRootView);
        mTitle = mRootView.findViewById(R.id.act_mode_title);
        mImg = mRootView.findViewById(R.id.act_mode_img);
        // Attributes are read by position in the FromModeLayout styleable, so these indices must
        // follow the order of its attributes. The defaults are editable, not numeric and icon
        // shown.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FromModeLayout);
            String title, text, hint;
            String multiLine;
            boolean isEdit, num;
            String align;
            boolean isHide;
            title = typedArray.getString(7);
            align = typedArray.getString(0);
            hint = typedArray.getString(1);
            multiLine = typedArray.getString(3);
            isEdit = typedArray.getBoolean(4, true);
            num = typedArray.getBoolean(5, false);
            isHide = typedArray.getBoolean(6, false);
            text = typedArray.getString(2);
            if (!TextUtils.isEmpty(title)) {
                mTitle.setText(title);
            }
            // This has to run before text and hint are set, because it decides which view mEdit
            // refers to.
            isEdit(isEdit);
            if (!TextUtils.isEmpty(text)) {
                mEdit.setText(text);
            }
            if (!TextUtils.isEmpty(hint)) {
                mEdit.setHint(hint);
            }
            if (isHide) {
                mImg.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(multiLine)) {
                mEdit.setSingleLine(false);
            } else {
                mEdit.setSingleLine();
            }
            setAlignEdit(align);
            if (num) {
                setNumber(num);
            }
            typedArray.recycle();
        } else {
            mEdit = mRootView.findViewById(R.id.act_mode_text);
        }
    }

    private void setNumber(boolean num) {
        mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    }


    /**
     * This only changes which child mEdit points at and shows it. Text, hint and input type
     * already set on the other child stay there, so callers set them afterwards.
     */
    public void isEdit(boolean isEdit) {
        if (!isEdit) {
            mEdit = mRootView.findViewById(R.id.act_mode_text);
        } else {
            mEdit = mRootView.findViewById(R.id.act_mode_edit);
        }
        mEdit.setVisibility(View.VISIBLE);
    }

    public void setTextColor(int color) {
        // mEdit stays null until init runs, and the one-argument constructor skips init.
        if (mEdit == null) {
            return;
        }
        mEdit.setTextColor(color);
    }

    /**
     * The value "right" anchors the field left of the icon and right-aligns its text. Any other
     * non-empty value anchors it right of the title with left-aligned text.
     */
    private void setAlignEdit(String align) {
        if (TextUtils.isEmpty(align)) {
            return;
        }
        LayoutParams params = (LayoutParams) mEdit.getLayoutParams();
        if (RIGHT.equals(align)) {
            params.removeRule(RIGHT_OF);
            params.addRule(LEFT_OF, R.id.act_mode_img);
            mEdit.setGravity(Gravity.RIGHT);
        } else {
            params.addRule(RIGHT_OF, R.id.act_mode_title);
            params.removeRule(LEFT_OF);
            mEdit.setGravity(Gravity.LEFT);
        }
    }


    /**
     * An empty value is ignored, so this cannot clear the field. A prefix is joined with a dash,
     * so prefix "A" and value "3" show "A-3", and the listener receives that joined text.
     */
    public void setValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (!TextUtils.isEmpty(preValue)) {
            value = preValue + "-" + value;
        }
        this.value = value;
        mEdit.setText(this.value);
        mEdit.setTextColor(Color.BLACK);
        if (this.changeLister != null) {
            this.changeLister.onChange(this.value);
        }
    }

    public String getValue() {
        return mEdit.getText().toString();
    }


    public TextView getTextView() {
        return mEdit;
    }

    public void setEdit(boolean edit) {
        mEdit.setEnabled(edit);
    }
}
