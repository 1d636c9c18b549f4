package com.yy.china.baseball.login;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on the "get verification code" button: while it runs the button is disabled and
 * shows the seconds left, at the end it can be pressed again.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private final TextView textView;

    /**
     * Both times are in milliseconds.
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        // The count rounds down, so 1,999 ms left shows 1.
        textView.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        // Enabled again only here, so the button cannot be pressed while the countdown runs.
        textView.setEnabled(true);
        textView.setText("重新获取验证码");
    }
}
