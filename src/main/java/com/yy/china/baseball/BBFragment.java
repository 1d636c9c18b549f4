/*
 * Base fragment that inflates the layout a subclass names, then calls the subclass's init once the
 * host activity exists. It gives subclasses helpers that all look up views through the inflated
 * root mView: text and image setters that skip empty input, swipe-refresh and list setup, progress
 * dialogs and error popups. The progress dialog comes from one static cache shared by every
 * fragment, so showing it from one fragment affects the others.
 */
package com.yy.china.baseball;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yy.china.baseball.controls.loadingdialog.YYPProgressDialog;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;

import org.json.JSONObject;

public abstract class BBFragment extends Fragment implements IBActivity {
    public static final String TITLE_KEY = "title";
    protected View mView;

    /**
     * Return a layout resource id; zero or a negative value means no view is inflated, and mView
     * stays null.
     */
    protected abstract int getLayoutId();

    protected abstract void init();

    public abstract void onClick(View v);

    /**
     * init runs here, after onCreateView, so subclasses can use findViewById on the inflated
     * mView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId > 0) {
            mView = inflater.inflate(layoutId, container, false);
        }
        return mView;
    }

    public void setString2Text(TextView textView, String str) {
        // An empty string leaves the text the view already shows, instead of blanking it.
        if (StringUtils.isEmpty(str)) return;
        textView.setText(str);
    }

    public void hiddenActionBar() {
        findViewById(R.id.action_bar).setVisibility(View.GONE);
    }

    public void setSrc2Image(ImageView imageView, String url, int defRes, int errRes) {
        // Empty URLs are ignored. The one-argument form passes -1 for both the default image and
        // the error image.
        if (StringUtils.isEmpty(url)) return;
        BBitmapUtil.glideLoadImg(getPreActivity(), imageView, url, defRes, errRes);
    }

    public void setSrc2Image(ImageView imageView, String url) {
        setSrc2Image(imageView, url, -1, -1);
    }

    /**
     * Only valid after onCreateView has inflated a layout; with a non-positive layout id, mView is
     * null and this call throws.
     */
    public @NonNull View findViewById(@IdRes int id) {
        return mView.findViewById(id);
    }

    private YYPProgressDialog progressDialog;

    // 显示提示
    @Override
    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            // The dialog is taken from the static cache, so all fragments share the instance
            // created first.
            progressDialog = BBInterProgressUtil.invoke(this.getActivity());
        }
        // A dialog that is already showing is dismissed before show, so repeated calls still leave
        // exactly one visible.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.show();
    }

    /**
     * Creates the dialog once, with the first activity passed in. Every later call returns that
     * same instance, whatever activity it receives.
     */
    public static class BBInterProgressUtil {
        private static YYPProgressDialog progressDialog;

        public static YYPProgressDialog invoke(Activity activity) {
            if (progressDialog == null) {
                progressDialog = new YYPProgressDialog(activity, "");
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            return progressDialog;
        }


    }

    protected SwipeRefreshLayout mSwipeRefreshLayout;

    protected void initSwipeRefreshLayout() {
        initSwipeRefreshLayout(R.id.swipeLayout, null);
    }
    protected SwipeRefreshLayout initSwipeRefreshLayout(int viewId, SwipeRefreshLayout.OnRefreshListener refresh) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(viewId);
        // With no listener supplied, pulling down only stops the spinner again, so the gesture
        // never stays stuck refreshing.
        if (refresh == null) {
            refresh = () -> {
                mSwipeRefreshLayout.setRefreshing(false);
            };
        }
        mSwipeRefreshLayout.setOnRefreshListener(refresh);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        return mSwipeRefreshLayout;
    }

    @Override
    public void removeProgressDialog() {
        // Safe to call before any dialog exists; it only dismisses one that is showing.
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    public Activity getPreActivity() {
        return getActivity();
    }



    /**
     * Looks the view up in mView and gives it a vertical LinearLayoutManager using the host
     * activity as context.
     */
    protected RecyclerView initLinearRec_list(int viewc) {
        RecyclerView result = mView.findViewById(viewc);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getPreActivity());
        result.setLayoutManager(mLayoutManager);
        return result;
    }

    public void showErrorMsg(JSONObject jsonObject) {
        // optString returns an empty string when "msg" is missing, so the popup then shows no
        // message text.
        String msg = jsonObject.optString("msg");
        showErrorMsg(msg);
    }
    public void showErrorMsg(String msg) {
        // The click handler is empty; the button only closes the dialog.
        ToastUtils.showDialog(getContext(), R.mipmap.ic_launcher, "提示", msg, (dialog, which) -> {
        });
    }
    public int getColor(int id) {
        // Needs an attached activity; getActivity returns null when the fragment is detached.
        return getActivity().getColor(id);
    }
}
