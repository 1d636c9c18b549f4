package com.yy.china.baseball.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.util.YYUDALocal;

import java.util.function.Predicate;
import java.util.function.Supplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.Accounts;

/** Accounts, screens and views shared by the personal centre tests (issue 10). */
public abstract class MembersTestCase extends AppTestCase {

    /** The app's storage outlives a test: the saved app-centre config and default address are dropped. */
    @Before
    public void forgetSavedValues() {
        YYUDALocal.deleteAppLocal(RuntimeEnvironment.getApplication(), "___Config");
        YYUDALocal.deleteAppLocal(RuntimeEnvironment.getApplication(), "DEF_ADDRESS");
    }

    /** A new account (type 0 a person, 1 a group) with the name, stored as Accounts keeps it. */
    protected JsonObject user(int type, String name) {
        JsonObject fields = new JsonObject();
        fields.addProperty("login", "u" + System.nanoTime());
        fields.addProperty("passwd", "pw");
        fields.addProperty("name", name);
        fields.addProperty("type", type);
        fields.addProperty("cell", "13800000000");
        fields.addProperty("idcard", "110101200001011234");
        return Accounts.addUser(server, fields);
    }

    /** Signs the account in as BBLogin does: the token and the user of the app. */
    protected JsonObject signIn(JsonObject user) {
        HttpDataAccessor.getInstance().setToken(Accounts.signIn(server, id(user)));
        BBApplication.getInstance().setUser(new Gson().fromJson(user, CSUser.class));
        return user;
    }

    /** Puts the user into the group's "parties" with the join status. */
    protected static void join(JsonObject user, JsonObject party, int joinStatus) {
        if (!user.has("parties")) user.add("parties", new JsonArray());
        JsonObject entry = new JsonObject();
        entry.add("pkid", party.get("pkid"));
        entry.add("name", party.get("name"));
        entry.addProperty("nature", 2);
        entry.addProperty("joinStatus", joinStatus);
        user.getAsJsonArray("parties").add(entry);
    }

    /** A certificate (裁判员证书, 快投垒球-一级) of the user as the server keeps it. */
    protected JsonObject certificate(JsonObject user, int applyStatus) {
        JsonObject c = new JsonObject();
        c.add("userId", user.get("pkid"));
        c.addProperty("type", 1);
        c.addProperty("level", 103);
        c.addProperty("name", "裁判员证书");
        c.addProperty("file1", "a.jpg");
        c.addProperty("applyStatus", applyStatus);
        return server.table("certificate").add(c);
    }

    protected static int id(JsonObject record) {
        return record.get("pkid").getAsInt();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        settle();
        return activity;
    }

    /** Asserts the value, waiting (up to 10 s) for a reply to bring it. */
    protected static <T> void await(T expected, Supplier<T> actual) {
        try {
            waitFor(() -> {
                try {
                    return expected.equals(actual.get());
                } catch (RuntimeException notYet) {
                    return false;
                }
            });
        } catch (AssertionError timedOut) {
            assertEquals(expected, actual.get());
        }
    }

    /** Runs the main looper until it has had nothing to do for 100 ms (requests answered). */
    protected static void settle() {
        for (int quiet = 0; quiet < 10; quiet++) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) quiet = 0;
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    protected static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The row of the list (laid out) at the position. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The number of data rows of the list (a BaseQuickAdapter's empty view not counted). */
    protected static int items(RecyclerView list) {
        if (!(list.getAdapter() instanceof BaseQuickAdapter)) return list.getAdapter().getItemCount();
        int n = 0;
        while (((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(n) != null) n++;
        return n;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static void fill(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    /** The text of the latest toast (RxToast shows it in a TextView). */
    protected static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** Waits for a toast with the text. */
    protected static void toast(String text) {
        waitFor(() -> ShadowToast.getLatestToast() != null && text.equals(toast()));
    }

    /** The latest message dialog, once it shows (a progress dialog may show first). */
    protected static AlertDialog dialog() {
        waitFor(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog && ShadowAlertDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    protected static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Clicks the button of the latest dialog, then lets the answer come back. */
    protected static void press(int button) {
        dialog().getButton(button).performClick();
        settle();
    }

    protected static void ok() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Clicks the row of the latest popup (Login_spinner) that shows the text. */
    protected static void pick(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        find(popup.getContentView(), text::equals).performClick();
        settle();
    }

    /** The action bar's action with the text, or (text null) the image action with the drawable; null if none. */
    protected static View action(Activity screen, String text, int drawable) {
        return find(screen.findViewById(R.id.action_bar), tag -> tag instanceof BBActionBar.Action && (text == null
                ? ((BBActionBar.Action) tag).getDrawable() == drawable
                : tag instanceof BBActionBar.ActionText && text.equals(((BBActionBar.ActionText) tag).getText())));
    }

    protected static void click(Activity screen, String action) {
        action(screen, action, 0).performClick();
        settle();
    }

    private static View find(View view, Predicate<Object> tag) {
        if (tag.test(view.getTag())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) return found;
            }
        }
        return null;
    }
}
