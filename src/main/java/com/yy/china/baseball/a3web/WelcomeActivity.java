/*
 * Startup screen that applies stored debug settings to BB3Config, then gates entry to the app on
 * privacy-policy consent. On every onStart it reads the consent flag: if it is the string "true",
 * it initialises xUtils and RxUtils and opens BBTabActivity after a short delay, finishing itself.
 * Otherwise it shows a privacy dialog that cannot be dismissed. Agreeing saves the flag and takes
 * the same path. Disagreeing shows a toast and closes the activity. The dialog text is the
 * formatted agreement paragraph followed by two clickable links, and each link opens
 * BBNewsDetailActivity with its own URL.
 */
package com.yy.china.baseball.a3web;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BuildConfig;
import com.yy.china.baseball.R;
import com.yy.china.baseball.a3web.http.HttpConfig;
import com.yy.china.baseball.homepage.BBNewsDetailActivity;
import com.yy.china.baseball.util.RxUtils;
import com.yy.china.baseball.util.ToastUtils;
import com.yy.china.baseball.util.YYUDALocal;

import org.xutils.x;

/**
 * Description:欢迎页
 */
public class WelcomeActivity extends BBActivity {
    /**
     * Consent is stored as the string "true", and onStart compares against that exact string, so
     * storing a Boolean here would not match and the dialog would show again.
     */
    private final String TAG_POLICY = "_TAG_POLICY"; // 用户协议
    public static final String PAGE_CONFIG_KEY = "_PAGE_CONFIG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb3_welcome_view);
        // Each setting reads a locally stored override and falls back to the build-time value, or
        // to "mobile-app" for the prefix.
        Boolean isDebug = (Boolean) YYUDALocal.getAppLocal(this, "isDebug", BuildConfig.isDebuggable);
        Boolean isWebDebug = (Boolean) YYUDALocal.getAppLocal(this, "isWebDebug", BuildConfig.isWebBebug);
        String prefix= (String) YYUDALocal.getAppLocal(this, "prefix", "mobile-app");
        BB3Config.setConfig(isDebug,isWebDebug,prefix);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, not only on creation, so returning to this activity checks
        // consent again.
        Object isAgreePolicy = YYUDALocal.getAppLocal(this, TAG_POLICY);
        if ("true".equals(isAgreePolicy)) {
            gotoHome();
        } else {
            dialogShow();
        }
    }

    private void gotoHome() {
        onAsyncLoad();
        openTab();
    }

    private void openTab() {
        // The Handler posts to the main looper, and the 600 ms delay keeps the welcome layout on
        // screen. Calling finish() removes this activity, so pressing back from the tabs does not
        // return here.
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(context, BBTabActivity.class);
            startActivity(intent);
            finish();
        }, 600);
    }

    /**
     * Returns the app's label, or an empty string if the package lookup throws; the result is
     * inserted into the agreement texts through String.format.
     */
    private String getAppName(Context context) {
        String packageName = context.getApplicationInfo().packageName;
        String appName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                appName = (String) packageManager.getApplicationLabel(applicationInfo);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    private void dialogShow() {
        // The content view is set after show() because AlertDialog installs its own layout when
        // first shown, which would replace a layout set earlier.
        Dialog dialog = new AlertDialog.Builder(WelcomeActivity.this, R.style.CommonDialogStyle).create();
        // With both outside-touch and back cancelling disabled, the user can only leave through
        // one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setContentView(R.layout.bb_dialog_privacy);
        TextView contentTv = dialog.findViewById(R.id.contentTv);
        TextView agreeTv = dialog.findViewById(R.id.agreeTv);
        // The flag is saved before gotoHome, so later starts skip the dialog.
        agreeTv.setOnClickListener(v -> {
            dialog.dismiss();
            // 记录用户同意
            YYUDALocal.setAppLocal(WelcomeActivity.this, TAG_POLICY, "true");
            gotoHome();
        });
        TextView disAgreeTv = dialog.findViewById(R.id.disAgreeTv);
        // Consent is not stored here, so the dialog appears again on the next launch.
        disAgreeTv.setOnClickListener(v -> {
            ToastUtils.showLong(WelcomeActivity.this, R.string.AGREEMENT_TOAST);
            finish();
        });
        contentTv.setText(getContentBuilder());
        // Without LinkMovementMethod, the ClickableSpans in the text would not receive taps.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        agreeTv.setText("同意");
        disAgreeTv.setText("不同意");
    }

    private SpannableStringBuilder getContentBuilder() {
        String app = getAppName(this);
        // The app name is the format argument of the main paragraph, and the two links are
        // appended after it.
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder(String.format(getString(R.string.AGREEMENT_CONTENT), app));
        String policyContent = getString(R.string.AGREEMENT_POLICY_USER);
        String policyContentName = String.format(getString(R.string.AGREEMENT_POLICY_NAME), app);
        SpannableString policyString = new SpannableString(policyContentName);
        // This link text is also formatted with the app name, and tapping it opens
        // HttpConfig.BB_PRIVATE.
        policyString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                avoidHintColor(view);
                Intent intent = new Intent(context, BBNewsDetailActivity.class);
                intent.putExtra("url", HttpConfig.BB_PRIVATE);
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drawn without underline or shadow, in a fixed blue-grey colour.
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
                ds.setColor(Color.parseColor("#536697"));
            }

            private void avoidHintColor(View view) {
                // A transparent highlight stops the tapped link from flashing a tinted background.
                if (view instanceof TextView) {
                    ((TextView) view).setHighlightColor(getResources().getColor(android.R.color.transparent));
                }
            }
        }, 0, policyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString policyUserString = new SpannableString(policyContent);
        // Second link, the plain user-agreement text, which opens HttpConfig.BB_PRIVATE_USER.
        policyUserString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                avoidHintColor(view);
                Intent intent = new Intent(context, BBNewsDetailActivity.class);
                intent.putExtra("url", HttpConfig.BB_PRIVATE_USER);
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
                ds.setColor(Color.parseColor("#536697"));
            }

            private void avoidHintColor(View view) {
                if (view instanceof TextView) {
                    ((TextView) view).setHighlightColor(getResources().getColor(android.R.color.transparent));
                }
            }
        }, 0, policyUserString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Final order is user-agreement link, "和", then the named policy link. The zero-width
        // space after each link puts a character outside the span, so a tap on empty space past
        // the end of the line maps to that character and not to the link.
        contentBuilder.append(policyUserString).append("\u200B");
        contentBuilder.append("和");
        contentBuilder.append(policyString).append("\u200B");
        return contentBuilder;
    }

    /**
     * Called only on the path to the home screen, so these libraries start only after consent;
     * xUtils debug logging is always switched on.
     */
    public void onAsyncLoad() {
        x.Ext.init(getApplication());
        x.Ext.setDebug(true);
        RxUtils.init(getApplication());
    }
}
