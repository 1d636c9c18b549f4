package com.yy.china.baseball.personalcenter;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.model.CSUser;

/**
 * 电子证件: the member card of the user passed as "csuser", or of the signed-in user: photo, name
 * and the QR code of the user (Configure.qrUserURL).
 */
public class BBElectronicCertificateActivity extends BBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_electronic_certificate);
        initActionBar("电子证件");
        CSUser user = (CSUser) getIntent().getSerializableExtra("csuser");
        // Without a "csuser" extra the signed-in user is shown, and the lines below need whichever
        // user this gives to be non-null.
        if (user == null) {
            user = BBApplication.getInstance().getUser_2();
        }
        setString2Text((TextView) findViewById(R.id.name), user.getName());
        setSrc2Image((ImageView) findViewById(R.id.photo), user.getPhoto());
        // The pkid is appended straight to the qrUserURL path, so pkid 42 ends the url in 42.
        setSrc2Image((ImageView) findViewById(R.id.qr_code), Configure.getIP() + Configure.qrUserURL + user.getPkid());
    }
}
