/*
 * Lets a user write a question with a title, body text and up to three optional photos, and posts
 * it to the create-question endpoint. Tapping a photo slot hands a fresh random file name and a
 * slot code to the picker. onActivityResult compresses the first picked image and stores its path
 * in the matching slot. The save button first runs clectData, which copies the two text fields
 * into fields that getUpload later reads, so it must run before getUpload. When the server replies
 * with code "0" the activity finishes; any other outcome only dismisses the progress dialog.
 */
package com.yy.china.baseball.problemfeedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.BBImagePicker;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BBFeedbackActivity extends BBActivity {

    private EditText title_edit, content_deit;
    private ImageView photo1_img, photo2_img, photo3_img;
    /**
     * Paths of the compressed copies for slots 1–3. They stay unset until a pick succeeds, and
     * getUpload adds only the ones that are not empty.
     */
    private String photp1Path, photp2Path, photp3Path;
    private int _type, reportId;
    private String data;
    private String content;
    private String titlename;
    private int requsetPhotoCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_feedback);
        String title = getIntent().getStringExtra("title");
        _type = getIntent().getIntExtra(TYPE_KEY, -1);

        reportId = getIntent().getIntExtra("pkid", -1);

        data = getIntent().getStringExtra("data");
        initActionBar("问题");
        initView();
    }


    private void initView() {
        title_edit = (EditText) findViewById(R.id.title);
        content_deit = (EditText) findViewById(R.id.content);
        photo1_img = (ImageView) findViewById(R.id.photo1);
        photo2_img = (ImageView) findViewById(R.id.photo2);
        photo3_img = (ImageView) findViewById(R.id.photo3);

    }

    protected void onStart() {
        super.onStart();
    }

    /**
     * Shows a progress dialog and posts the map from getUpload. Both callbacks dismiss the dialog,
     * so it never stays open after a reply or an error.
     */
    private void loadServer() {


        showProgressDialog("");


        HttpDataAccessor hDA = HttpDataAccessor.getInstance();
        // The accessor comes from getInstance and is given its URL just before post, so the URL
        // has to be set again right before every request.
        hDA.setUrl(Configure.getIP() + Configure.createQuestionURL);
        hDA.post(getUpload(), new YYUDACallback() {

            @Override
            public void onResult(JSONObject result) {
                removeProgressDialog();

                if (result.optString("code").equals("0")) {
                    context.finish();

                } else if (result.optString("code").equals("1")) {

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
        int i = v.getId();
        if (i == R.id.save_button) {

            // clectData fills titlename and content as a side effect. Skipping it would post
            // whatever those fields held before, possibly null.
            if (clectData()) {

                loadServer();
            }


        } else if (i == R.id.photo1) {
            // A fresh random path is handed to the picker; the slot's path changes only when a
            // pick succeeds.
            photo(BBitmapUtil.getExternalStorageRandomFileName(context, "jpg").getPath(), 1001);


        } else if (i == R.id.photo2) {
            // Codes 1001, 1002 and 1003 pick out the slot that onActivityResult updates.
            photo(BBitmapUtil.getExternalStorageRandomFileName(context, "jpg").getPath(), 1002);


        } else if (i == R.id.photo3) {
            photo(BBitmapUtil.getExternalStorageRandomFileName(context, "jpg").getPath(), 1003);

        } else {
        }

    }


    /**
     * Checks the title first and returns false with a toast at the first empty field. For example,
     * if both fields are empty, only the title prompt is shown.
     */
    private boolean clectData() {

        titlename = title_edit.getText().toString();
        content = content_deit.getText().toString();


        if (StringUtils.isEmpty(titlename)) {
            RxToast.info("请输入标题");
            return false;
        }

        if (StringUtils.isEmpty(content)) {
            RxToast.info("请输入内容");
            return false;
        }


        return true;
    }

    private void photo(String filename, int id) {
        requsetPhotoCode = id;
        selectPhoto(filename, id);
    }


    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes below 1000 belong to other callers and are ignored. Any code of 1000 or more other
        // than 1001–1003 falls through the switch and changes nothing.
        if (requestCode < 1000) {
            return;
        }
        // On cancel or failure, the slot keeps its earlier path and image.
        if (resultCode != RESULT_OK) {
            return;
        }

        String filename;
        switch (requestCode) {
            case 1001:
                // Only the first selected photo is used; the compressed copy replaces the slot's
                // earlier path.
                String photoPath1 = BBImagePicker.getSelectedPhotos(data).get(0);

                photp1Path = filename = BBitmapUtil.compressImage(context, photoPath1, 0);
                setSrc2Image(photo1_img, filename);
                break;
            case 1002:

                String photoPath2 = BBImagePicker.getSelectedPhotos(data).get(0);
                photp2Path = filename = BBitmapUtil.compressImage(context, photoPath2, 0);
                setSrc2Image(photo2_img, filename);
                break;
            case 1003:

                String photoPath3 = BBImagePicker.getSelectedPhotos(data).get(0);
                photp3Path = filename = BBitmapUtil.compressImage(context, photoPath3, 0);
                setSrc2Image(photo3_img, filename);
                break;


        }
    }

    /**
     * Builds the request map: the text fields plus a File for each slot that has a path. For
     * example, if only slot 2 was filled, the keys are title, content and photo2. The cast is
     * valid because the map is created as a HashMap.
     */
    public HashMap<String, ?> getUpload() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("title", titlename);
        param.put("content", content);

        if (!StringUtils.isEmpty(photp1Path)) {
            param.put("photo1", new File(photp1Path));
        }

        if (!StringUtils.isEmpty(photp2Path)) {
            param.put("photo2", new File(photp2Path));
        }

        if (!StringUtils.isEmpty(photp3Path)) {
            param.put("photo3", new File(photp3Path));
        }

        return (HashMap<String, ?>) param;
    }


}
