/*
 * Shows the details of one question and, for the user whose pkid is 99, an approve or reject form
 * while the question is unhandled. The data comes either from a JSON string in the intent or, when
 * the loadServer extra is true, from the detail endpoint using the pkid extra. Both paths fill
 * dataObj, choose which sections are visible, and then call setData2Ui. Approving or rejecting
 * posts the question's pkid to the agree endpoint. On success a dialog appears whose button
 * finishes the activity. Tapping a photo opens BBUserPhoto with that slot's path, but only when
 * the path is not empty.
 */
package com.yy.china.baseball.problemfeedback;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.personalcenter.BBUserPhoto;
import com.yy.china.baseball.util.DateUtils;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BBFeedbackDetailActivity extends BBActivity {

    private TextView title_edit, content_deit, status_, refuse_, datetime_, endDatetime_;
    private ImageView photo1_img, photo2_img, photo3_img;
    private EditText reject_edit;
    private String photp1Path, photp2Path, photp3Path;
    /**
     * reportId is the id from the intent and is used only to fetch details. pkid is read from
     * dataObj in setData2Ui and is what approval sends, so the approve and reject buttons depend
     * on setData2Ui having run.
     */
    private int _type, reportId, pkid;
    private String data;
    private JSONObject dataObj;
    private boolean loadServer;
    private View status_body, refuse_body, end_date_body, reject_body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_feedback_detail);
        _type = getIntent().getIntExtra(TYPE_KEY, -1);

        reportId = getIntent().getIntExtra("pkid", -1);
        loadServer = getIntent().getBooleanExtra("loadServer", false);
        data = getIntent().getStringExtra("data");
        initActionBar("问题详情");
        initView();
        // A parse failure is only logged, which leaves dataObj unset.
        if (!StringUtils.isEmpty(data)) {
            try {
                dataObj = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (loadServer) {
            loadServerData();
        } else {

            // If _type is 1 and the user's pkid is 99, the status, refuse and end-date sections
            // are hidden so the approval form shows. Otherwise, if _type is 2 or the user is not
            // 99, the reject form is hidden. Example: _type -1 (extra missing) with user 99
            // matches neither branch, so every section stays visible.
            if (_type == 1 && BBApplication.getInstance().getUser_2().getPkid() == 99) {
                setShenPiUi();
            } else if (_type == 2 || BBApplication.getInstance().getUser_2().getPkid() != 99) {
                reject_body.setVisibility(View.GONE);
            }
            setData2Ui();
        }

    }

    private void setShenPiUi() {
        end_date_body.setVisibility(View.GONE);
        refuse_body.setVisibility(View.GONE);
        status_body.setVisibility(View.GONE);
    }

    private void setData2Ui() {

        // A missing status counts as 0, and then the refuse and end-date sections are hidden.
        // Their text views are still filled below.
        if (dataObj.optInt("status", 0) == 0) {
            refuse_body.setVisibility(View.GONE);
            end_date_body.setVisibility(View.GONE);
        }

        setString2Text(title_edit, dataObj.optString("title"));
        setString2Text(content_deit, dataObj.optString("content"));
        setString2Text(refuse_, dataObj.optString("refuse"));
        // optLong gives 0 when the key is missing, and that 0 is passed to DateUtils.getTime.
        setString2Text(endDatetime_, DateUtils.getTime(dataObj.optLong("endDatetime")));
        setString2Text(datetime_, DateUtils.getTime(dataObj.optLong("datetime")));
        setString2Text(status_, statusName(dataObj.optInt("status")));
        // optString gives "" for a missing photo. onClick then treats that slot as empty and opens
        // nothing.
        photp1Path = dataObj.optString("photo1");
        setSrc2Image(photo1_img, photp1Path);

        photp2Path = dataObj.optString("photo2");
        setSrc2Image(photo2_img, photp2Path);

        photp3Path = dataObj.optString("photo3");
        setSrc2Image(photo3_img, photp3Path);


        pkid = dataObj.optInt("pkid");
    }

    private void initView() {
        title_edit = (TextView) findViewById(R.id.title);
        content_deit = (TextView) findViewById(R.id.content);
        status_ = (TextView) findViewById(R.id.status_);
        status_ = (TextView) findViewById(R.id.status_);
        refuse_ = (TextView) findViewById(R.id.refuse);
        datetime_ = (TextView) findViewById(R.id.datetime_);
        photo1_img = (ImageView) findViewById(R.id.photo1);
        photo2_img = (ImageView) findViewById(R.id.photo2);
        photo3_img = (ImageView) findViewById(R.id.photo3);
        endDatetime_ = (TextView) findViewById(R.id.endDatetime_);
        reject_edit = (EditText) findViewById(R.id.reject_edit);
        refuse_body = findViewById(R.id.refuse_body);
        end_date_body = findViewById(R.id.end_date_body);
        reject_body = findViewById(R.id.reject_body);
        status_body = findViewById(R.id.status_body);
    }

    protected void onStart() {
        super.onStart();
    }

    /**
     * onClick calls this with isAgree 1 and the typed reason to reject, or 0 and "" to agree. On
     * code "1" the server's msg is shown in a dialog whose button does nothing further, so the
     * user stays on the page.
     */
    private void loadServer(int isAgree, String refuse) {

        HttpDataAccessor hDA = HttpDataAccessor.getInstance();
        hDA.setUrl(Configure.getIP() + Configure.agreeQuestionURL);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("questionId", pkid);
        param.put("isAgree", isAgree);
        param.put("refuse", refuse);
        hDA.post(param, new YYUDACallback() {

            @Override
            public void onResult(JSONObject result) {
                removeProgressDialog();

                if (result.optString("code").equals("0")) {
                    ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", "审批成功", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.finish();
                        }
                    });


                } else if (result.optString("code").equals("1")) {
                    ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", result.optString("msg"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            }

            @Override
            public void onError(String status) {
                removeProgressDialog();
            }
        });
    }


    /**
     * Fetches the question by reportId. On code "0", visibility follows the server's status rather
     * than _type. Status 0 with user 99 shows the approval form. Status 0 for any other user, or
     * any nonzero status, hides the reject form. Other codes show the server message and leave the
     * views unfilled.
     */
    private void loadServerData() {


        HttpDataAccessor hDA = HttpDataAccessor.getInstance();
        hDA.setUrl(Configure.getIP() + Configure.getDetailByIdURL);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("questionId", reportId);
        hDA.post(param, new YYUDACallback() {

            @Override
            public void onResult(JSONObject result) {
                removeProgressDialog();

                if (result.optString("code").equals("0")) {
                    dataObj = result.optJSONObject("data");
                    if (dataObj.optInt("status") == 0) {
                        if (BBApplication.getInstance().getUser_2().getPkid() == 99) {
                            setShenPiUi();
                        } else {
                            reject_body.setVisibility(View.GONE);
                        }
                    } else {
                        reject_body.setVisibility(View.GONE);
                    }
                    setData2Ui();

                } else if (result.optString("code").equals("1")) {
                    ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", result.optString("msg"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            }

            @Override
            public void onError(String status) {
                removeProgressDialog();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The intent is built on every click but used only for the photo slots.
        Intent intent = new Intent(this, BBUserPhoto.class);
        int i = v.getId();
        if (i == R.id.reject_button) {
            // An empty reason stops the rejection with a toast, and no request is sent.
            if (StringUtils.isEmpty(reject_edit.getText().toString())) {
                RxToast.info("请输入拒绝原因");
                return;
            }
            loadServer(1, reject_edit.getText().toString());

        } else if (i == R.id.agree_button) {
            loadServer(0, "");

        } else if (i == R.id.photo1) {
            if (!StringUtils.isEmpty(photp1Path)) {
                intent.putExtra("photo", photp1Path);
                startActivity(intent);
            } else {
                return;
            }
        } else if (i == R.id.photo2) {
            if (!StringUtils.isEmpty(photp2Path)) {
                intent.putExtra("photo", photp2Path);
                startActivity(intent);
            } else {
                return;
            }

        } else if (i == R.id.photo3) {
            if (!StringUtils.isEmpty(photp3Path)) {
                intent.putExtra("photo", photp3Path);
                startActivity(intent);
            } else {
                return;
            }

        } else {
        }

    }


    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Turns 0, 1 and 2 into the unhandled, handled and rejected labels. Any other value gives an
     * empty string.
     */
    private String statusName(int i) {

        String sString = "";
        switch (i) {


            case 0:
                sString = "未处理";
                break;
            case 1:
                sString = "已处理";
                break;
            case 2:
                sString = "已拒绝";
                break;

            default:
                sString = "";
                break;
        }
        return sString;
    }


}
