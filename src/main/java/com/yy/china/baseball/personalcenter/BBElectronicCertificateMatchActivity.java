package com.yy.china.baseball.personalcenter;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;

/**
 * 电子证书 of a match or team: its name, its party and the QR code image passed as "photo".
 */
public class BBElectronicCertificateMatchActivity extends BBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_electronic_certificate_match);
        initActionBar("电子证书");
        // Each extra is shown as passed; "photo" is the QR image source here, and name and
        // partyName fill the two text lines.
        setString2Text((TextView) findViewById(R.id.name), getIntent().getStringExtra("name"));
        setString2Text((TextView) findViewById(R.id.partyName), getIntent().getStringExtra("partyName"));
        setSrc2Image((ImageView) findViewById(R.id.qr_code), getIntent().getStringExtra("photo"));
    }
}
