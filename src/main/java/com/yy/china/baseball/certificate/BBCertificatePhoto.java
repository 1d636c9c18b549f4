/*
 * Reads a certificate from the intent extra, puts its name or a fixed fallback in the title bar,
 * loads its certificateImage into the image view and passes the same image string to openLookPhoto
 * when the image is tapped.
 */
package com.yy.china.baseball.certificate;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.certificate.bean.BBCertifica;

/**
 * 电子证书: shows the electronic certificate image of the certificate passed as "CERTIFICA_TYPE";
 * a tap on the image opens it full screen.
 */
public class BBCertificatePhoto extends BBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_certificate_photo);
        BBCertifica certificate = (BBCertifica) getIntent().getSerializableExtra(BBApplyCertificate.CERTIFICA_TYPE);
        // The title falls back when the extra or its name is missing, so the bar is set up before
        // the null return below.
        initActionBar(certificate == null || certificate.getName() == null ? "电子证书" : certificate.getName());
        if (certificate == null) {
            return;
        }
        String image = certificate.getCertificateImage();
        ImageView imageView = findViewById(R.id.certificate_image);
        setSrc2Image(imageView, image);
        imageView.setOnClickListener((View v) -> openLookPhoto(image));
    }
}
