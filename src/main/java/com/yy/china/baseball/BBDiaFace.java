/*
 * Face-registration screen that shows a name and ID-card number, lets the user take a photo with
 * the camera, and uploads all three to the registerFace endpoint. onActivityResult sets the photo
 * path, and loadServer reads it when the confirm button is clicked. A reply code of 0 returns
 * RESULT_OK and closes the screen. Any other reply, or a request error, shows a message dialog
 * instead.
 */
package com.yy.china.baseball;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;
import com.yy.china.baseball.configure.NewConfig;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.util.BBImagePicker;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.RxUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class BBDiaFace extends BBActivity {
    /**
     * Request code for the camera intent. onClick passes the same value as a literal.
     */
    private final int FACE_CODE_KEY = 1214;
    /**
     * Request code for crop results, which onActivityResult handles.
     */
    private final int FACE_CROP_CODE_KEY = 2341;
    private TextView name, idcard;
    private CSUser user;
    private ImageView id_card_img;
    private String albumPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_face_dialog);
        // getUser_2 never returns null, so the fallbacks below can read it even when no user is
        // stored.
        user = BBApplication.getInstance().getUser_2();
        name = findViewById(R.id.name);
        idcard = findViewById(R.id.idcard);

        id_card_img = findViewById(R.id.id_card_img);
        // 网页发起时带上 name、idcard（BBNavigate.toFace），否则取当前用户
        setString2Text(name, getIntent().hasExtra("name") ? getIntent().getStringExtra("name") : user.getName());
        setString2Text(idcard, getIntent().hasExtra("idcard") ? getIntent().getStringExtra("idcard") : user.getIdcard());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                loadServer();
                break;
            case R.id.id_card_img:
                startActivityForResult(RxUtils.takePhotoIntent(), 1214);
                break;
        }

    }

    private void loadServer() {

        HashMap<String, Object> map = new HashMap<>();
        // Values are read back from the TextViews, so the request carries exactly what is shown,
        // trimmed.
        map.put("idcard", idcard.getText().toString().trim());
        map.put("name", name.getText().toString().trim());
        // albumPath is null until a photo is taken: no file is sent, and the server asks for one.
        if (albumPath != null) map.put("file", new File(albumPath));
        showProgressDialog("正在上传");
        HttpDataAccessor.request(NewConfig.registerFace, map, new YYUDACallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                removeProgressDialog();
                // Only code 0 counts as success here. Otherwise showErrorMsg shows the reply's
                // msg.
                if (jsonObject.optInt("code") == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showErrorMsg(jsonObject);
                }
            }

            @Override
            public void onError(String ex) {
                removeProgressDialog();
                showErrorMsg(ex);
            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FACE_CODE_KEY && resultCode == RESULT_OK) {
            // The camera result carries the image as a Bitmap in the data extra. It is written to
            // a new file so loadServer can send it as a File.
            albumPath = BBitmapUtil.getExternalStorageRandomFileName(context);

            Bitmap sphoto = (Bitmap) (data.getExtras().get("data"));
            BBitmapUtil.bitmap2File(albumPath, 1.0f, sphoto);
            setSrc2Image(id_card_img, albumPath);
        } else if (requestCode == 2341 && resultCode == RESULT_OK) {
            // The cropped output path replaces any earlier photo, so the latest result is the one
            // uploaded.
            albumPath = UCrop.getOutput(data).getPath();
            setSrc2Image(id_card_img, albumPath);
        }
    }

    private void savePhoto(Intent data) {

        // Only the first selected photo is cropped, in a 5:7 frame. The crop result arrives under
        // FACE_CROP_CODE_KEY.
        ArrayList<String> data_phot = BBImagePicker.getSelectedPhotos(data);
        if (data_phot != null && data_phot.size() > 0) {
            cropImage(BBImagePicker.getSelectedPhotos(data).get(0), 5, 7, FACE_CROP_CODE_KEY);
        }
    }
}
