/*
 * A PagerAdapter for the photo viewer that creates one PhotoView per URL, loads it through
 * BBitmapUtil.glideLoadImg, and finishes the owning activity when the picture is tapped. Pages are
 * removed from the container when the pager destroys them. getItemPosition returns POSITION_NONE,
 * so every page is rebuilt on notifyDataSetChanged.
 */
package com.yy.china.baseball.personalcenter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.util.BBitmapUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageAdapter extends PagerAdapter {
    private String[] imageUrls;
    private BBActivity activity;

    public ImageAdapter(String[] imageUrls, BBActivity activity) {
        this.imageUrls = imageUrls;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so a reference comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Each entry must be non-null, because startsWith is called on it.
        String imgUrl = imageUrls[position];
        // remote images: drop the thumbnail prefix to load the full-size picture
        if (imgUrl.startsWith("https")) {
            // replace removes every SM_ in the URL, not only the one in the file name. URLs that
            // do not start with https are loaded unchanged.
            imgUrl = imgUrl.replace("SM_", "");
        }

        PhotoView photoView = new PhotoView(activity);
        BBitmapUtil.glideLoadImg(activity, photoView, imgUrl);
        // The view is added before it is returned, because destroyItem later removes it by the
        // same reference.
        container.addView(photoView);

        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                activity.finish();
            }
        });

        return photoView;
    }
}
