package com.yy.china.baseball.sportsactivities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.controls.loadingdialog.YYPProgressDialog;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.sportsactivities.bean.CSActivity;

import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.Accounts;

/** Sign-in, stored records and view lookups shared by the sports activity tests. */
abstract class ActivitiesTestCase extends AppTestCase {
    protected int me;

    /** Signs a user of the type (0 individual, 1 group) in, as BBLogin does. */
    protected JsonObject signIn(int type) {
        JsonObject fields = new JsonObject();
        fields.addProperty("login", "u" + type + System.nanoTime());
        fields.addProperty("passwd", "pw");
        fields.addProperty("name", type == 0 ? "张三" : "北京垒球协会");
        fields.addProperty("type", type);
        fields.addProperty("idcard", "110101200001011234");
        fields.addProperty("cell", "13800000000");
        JsonObject user = Accounts.addUser(server, fields);
        me = user.get("pkid").getAsInt();
        HttpDataAccessor.getInstance().setToken(Accounts.signIn(server, me));
        BBApplication.getInstance().setUser(new Gson().fromJson(user, CSUser.class));
        return user;
    }

    protected JsonObject activity(String name, int type, int status) {
        JsonObject a = new JsonObject();
        a.addProperty("name", name);
        a.addProperty("type", type);
        a.addProperty("status", status);
        a.addProperty("area", "北京");
        a.addProperty("partyId", me);
        a.addProperty("endDate", System.currentTimeMillis() + 20 * 86400000L);
        return server.table("activity").add(a);
    }

    protected JsonObject item(JsonObject activity, String name, int price) {
        JsonObject i = new JsonObject();
        i.add("activityId", activity.get("pkid"));
        i.addProperty("name", name);
        i.addProperty("price", price);
        i.addProperty("maxCount", 10);
        return server.table("activityItem").add(i);
    }

    /** A field of the activity's sign-up card. */
    protected JsonObject field(JsonObject activity, String name, String type) {
        JsonObject f = new JsonObject();
        f.add("activityId", activity.get("pkid"));
        f.addProperty("name", name);
        f.addProperty("type", type);
        return server.table("signUpItem").add(f);
    }

    /** My sign-up for the items, unpaid. */
    protected JsonObject signing(JsonObject activity, JsonObject... items) {
        JsonObject s = new JsonObject();
        s.addProperty("userId", me);
        s.add("activityId", activity.get("pkid"));
        JsonArray ids = new JsonArray();
        for (JsonObject i : items) ids.add(i.get("pkid"));
        s.add("items", ids);
        s.addProperty("content", "");
        s.addProperty("status", 0);
        s.addProperty("createTime", System.currentTimeMillis());
        return server.table("signingUp").add(s);
    }

    protected static Intent with(JsonObject activity) {
        return new Intent().putExtra("activity", new Gson().fromJson(activity, CSActivity.class));
    }

    /** Opens the activity screen and waits until it has loaded the activity from the server. */
    protected static BCSCreateAct open(Intent intent) {
        BCSCreateAct screen = start(BCSCreateAct.class, intent);
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof YYPProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    protected static int id(JsonObject record) {
        return record.get("pkid").getAsInt();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        waitFor(() -> true);
        return activity;
    }

    protected static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The number of items (not the empty view) an adapter holds. */
    protected static int count(BaseQuickAdapter<?, ?> adapter) {
        int n = 0;
        while (adapter.getItem(n) != null) n++;
        return n;
    }

    /** The row of the list (laid out) at the position. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Clicks the row of the latest popup (Login_spinner) that shows the text. */
    protected static void pick(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        find(popup.getContentView(), v -> text.equals(v.getTag())).performClick();
    }

    /** The action bar's text action with the label, or null when the screen shows none. */
    protected static View action(Activity screen, String label) {
        return find(screen.findViewById(R.id.action_bar),
                v -> v.getTag() instanceof BBActionBar.ActionText && label.equals(((BBActionBar.ActionText) v.getTag()).getText()));
    }

    protected static View find(View view, Predicate<View> test) {
        if (test.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text of the latest toast (RxToast shows its text in a custom view). */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** The latest alert dialog, which must be showing. */
    protected static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) throw new AssertionError("no dialog showing");
        return dialog;
    }

    /** Waits for an alert dialog with the message and gives it. */
    protected static AlertDialog dialog(String message) {
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        waitFor(() -> true);
    }
}
