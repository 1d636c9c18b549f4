/*
 * A full-screen viewer activity that pages through one or more image URLs from the launching
 * Intent and shows a current/total counter. loadData reads either the photos array or a single
 * photo string and opens the pager at the index extra. It keeps the counter in step with the
 * selected page. With neither extra present, it shows a toast and finishes. Tapping a page, which
 * ImageAdapter handles, or any view routed to onClick closes the activity.
 */
package com.yy.china.baseball.personalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.controls.PhotoViewPage;
import com.yy.china.baseball.util.RxToast;

import uk.co.senab.photoview.PhotoView;

public class BBUserPhoto extends BBActivity {

    private PhotoViewPage mViewPager;
    private TextView indexPre;
    private ImageAdapter imageAdapter;
    private PhotoView phpto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowStatusBarColor(this, R.color.black);

        setContentView(R.layout.bb_userphoto);

        mViewPager = (PhotoViewPage) findViewById(R.id.viewPage);
        indexPre = (TextView) findViewById(R.id.indexPre);

        loadData();
    }

    private void loadData() {
        String[] imagetUrls = getIntent().getStringArrayExtra("photos");
        String imagetUrl = getIntent().getStringExtra("photo");
        final int index = getIntent().getIntExtra("index", 0);

        // The photos array takes precedence. The single photo string is used only when the array
        // is absent, and it is wrapped as a one-element array.
        if (imagetUrls == null) {
            if (TextUtils.isEmpty(imagetUrl)) {
                RxToast.info("没有可查看的照片");
                context.finish();
                return;
            }

            imagetUrls = new String[]{imagetUrl};
        }
        // This is final so the page-change listener can capture it for the counter text.
        final int cont = imagetUrls.length;

        imageAdapter = new ImageAdapter(imagetUrls, this);
        mViewPager.setAdapter(imageAdapter);
        mViewPager.setCurrentItem(index);
        // The counter is 1-based: index 0 with 3 photos shows 1/3.
        indexPre.setText(index + 1 + "/" + cont);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter follows the selected page; moving to position 2 of 3 shows 3/3.
                indexPre.setText(position + 1 + "/" + cont);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Any click dispatched to this activity closes the viewer.
        context.finish();
    }
}
