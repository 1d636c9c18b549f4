package com.yy.china.baseball;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.china.baseball.a3web.bridge.plugin.BBStorage;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.BBFromView;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.controls.loadingdialog.YYPProgressDialog;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.login.BBLogin;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.util.RxUtils;
import com.yy.china.baseball.util.YYUDALocal;
import com.yy.china.baseball.util.mtl.MTLManager;

import java.util.HashMap;
import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import apiserver.Accounts;
import apiserver.ApiServer;
import apiserver.Table;

/**
 * Base of the app's tests: a fresh stand-in API server on 127.0.0.1 for each test, the app pointed at
 * it through its own setting Configure.IP, a fresh install (the app's storage and sign-in outlive a
 * test in static state), xUtils / RxUtils set up as WelcomeActivity does; and the accounts, screens
 * and views the tests of every area share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Replaced in each startServer and stopped in stopServer, so no two tests share one.
     */
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        // Set before any app code builds a request, so every request goes to this test's server.
        Configure.IP = server.address();
        // Storage, token and MTL token are static state an earlier test may have left. Clearing
        // them makes each test start signed out.
        BBStorage.clearStorage(RuntimeEnvironment.getApplication());
        HttpDataAccessor.getInstance().setToken("");
        MTLManager.setToken(null);
        // Both need the application before screens use xUtils or RxUtils. They run again for each
        // test's new application.
        x.Ext.init(RuntimeEnvironment.getApplication());
        RxUtils.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() throws Exception {
        // Runs after every test, failing ones included, as @After always does.
        server.stop();
    }

    /** A new account of the server: a person (type 0) or a group (type 1) with the name, login "u…", password "pw". */
    protected JsonObject user(String name, int type) {
        // nanoTime gives each login its own value, so several accounts in one test do not clash.
        return Accounts.addUser(server, json("{login:'u" + System.nanoTime() + "',passwd:'pw',name:'" + name + "',type:" + type
                + ",cell:'13800000000',idcard:'110101200001011234'}"));
    }

    /** Signs the account in as BBLogin does: the token, the user kept ("_USERINFO_") and given to the app and its web pages. */
    protected JsonObject signIn(JsonObject user) {
        String token = Accounts.signIn(server, id(user));
        HttpDataAccessor.getInstance().setToken(token);
        // The MTL token carries the user id after the token, in query-string form.
        MTLManager.setToken(token + "&userId=" + id(user));
        // Kept both under "_USERINFO_" and on the application, so screens reading either find the
        // same user.
        YYUDALocal.setAppLocal(RuntimeEnvironment.getApplication(), "_USERINFO_", user.toString());
        BBApplication.getInstance().setUser(new Gson().fromJson(user, CSUser.class));
        return user;
    }

    /** The association's account, pkid 99 as the code knows it. */
    protected JsonObject association() {
        while (server.table("user").add(new JsonObject()).get("pkid").getAsInt() < 98) ;
        // The filler rows above take pkids up to 98, so this account gets 99. The nameless fillers
        // are deleted afterwards. A table already past 98 makes the assert fail.
        JsonObject association = user("中国垒球协会", 1);
        server.table("user").filter(u -> !u.has("name")).forEach(u -> server.table("user").delete(id(u)));
        assertEquals(99, id(association));
        return association;
    }

    /** The params (infoId, infoType, agreeId) of the server's message of the type to the user. */
    protected JsonObject sent(int userId, int type) {
        // Takes the first message of that type to the user. Its params field holds a JSON string.
        JsonObject message = server.table("message").first(m -> Table.num(m, "userId") == userId && Table.num(m, "type") == type);
        return JsonParser.parseString(Table.str(message, "params")).getAsJsonObject();
    }

    protected static int id(JsonObject record) {
        return record.get("pkid").getAsInt();
    }

    /** A record written as lenient JSON ({name:'x',type:1}). */
    protected static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** The server's reply to a request the app's HttpDataAccessor sends with the token it holds (data null: a GET). */
    protected static JSONObject reply(String url, HashMap<String, ?> data) {
        // A one-element array lets the anonymous callback hand the reply out.
        JSONObject[] reply = new JSONObject[1];
        YYUDACallback keep = new YYUDACallback() {
            @Override
            public void onResult(JSONObject json) {
                reply[0] = json;
            }

            // An error leaves reply[0] null, so the call fails on waitFor's 30-second timeout.
            @Override
            public void onError(String message) {
            }
        };
        if (data == null) HttpDataAccessor.request(url, keep);
        else HttpDataAccessor.request(url, data, keep);
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Runs the main looper until the condition holds; fails after 30 seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Wall-clock time, not looper time: the condition may wait on replies the looper's clock
        // does not move.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Looper work, then a 10 ms pause, so posted replies and the server both get to run.
            idle();
            sleep(10);
        }
        // One more run, so work posted along with the condition's change is done before the caller
        // goes on.
        idle();
    }

    /** Asserts the value, waiting (up to 10 s) for a reply to bring it. */
    protected static <T> void await(T expected, Supplier<T> actual) {
        try {
            waitFor(() -> {
                try {
                    // A RuntimeException, such as a view not there yet, counts as not yet.
                    return expected.equals(actual.get());
                } catch (RuntimeException notYet) {
                    return false;
                }
            });
        } catch (AssertionError timedOut) {
            // On timeout it asserts once more, so the failure shows expected and actual rather
            // than "timed out waiting".
            assertEquals(expected, actual.get());
        }
    }

    /** Waits until the screen's progress dialog is gone: its request has answered. */
    protected static void waitForAnswer() {
        // Also true when no dialog has shown at all, so a screen without one does not wait.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof YYPProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Runs what the main looper holds now (clicks' and replies' posted work). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until it has had nothing to do for 100 ms: for a reply that must not come. */
    protected static void settle() {
        for (int quiet = 0; quiet < 10; quiet++) {
            // Any busy pass restarts the count. After the increment it needs nine more quiet
            // passes, about 100 ms.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) quiet = 0;
            idle();
            sleep(10);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen with the intent, as the app starts it. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass changes the caller's intent too. setup() takes the screen through create, start
        // and resume until visible.
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        idle();
        return activity;
    }

    /** The intent of the screen the app started last (taken), or null. */
    protected static Intent started(Activity from) {
        // Taking removes the intent, so a second call gives the one after it, or null.
        return shadowOf(from).getNextStartedActivity();
    }

    /** The class name of the screen the intent opens. */
    protected static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Opens the screen the activity starts (waiting for it), with the extras it sent. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        // peek does not take the intent, so it is still there for started below.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = started(from);
        assertEquals(screen.getName(), screen(intent));
        return start(screen, intent);
    }

    /** The native home (root BBTabActivity) as BBLogin opens it, with the portal it fetched ("" when that failed). */
    protected static BBTabActivity home(String portal) {
        return start(BBTabActivity.class, new Intent().putExtra(BBLogin.PORTAL_DATA, portal));
    }

    /** The native home showing its Me tab (BBPersonalFragmentNew). */
    protected static BBTabActivity meTab() {
        BBTabActivity home = home("");
        click(home, R.id.userinfo);
        return home;
    }

    /** Clicks the Me tab's app-centre tile of that name; gives the screen it starts. */
    protected static Intent tile(String name) {
        BBTabActivity home = meTab();
        RecyclerView grid = home.findViewById(R.id.app_list);
        row(grid, 0);
        clickText(grid, name);
        return started(home);
    }

    /** Hands the result the callee set back to the caller that started it for a result. */
    protected static void answer(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle();
    }

    /** Hands RESULT_OK and the data to the screen from what it started last (a gallery or camera). */
    protected static void picked(Activity screen, Intent data) {
        shadowOf(screen).receiveResult(started(screen), Activity.RESULT_OK, data);
        idle();
    }

    /** The row of the list (laid out) at the position. */
    protected static View row(RecyclerView list, int position) {
        // An exact width of 1080 and a height of up to 8000 let the list lay out its rows. A
        // position it did not lay out has no holder and throws a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The number of data rows of the list (a BaseQuickAdapter's empty view not counted). */
    protected static int items(RecyclerView list) {
        if (!(list.getAdapter() instanceof BaseQuickAdapter)) return list.getAdapter().getItemCount();
        // Counts up to the first null item, so a null inside the data ends the count there.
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

    /** Types the text into the field (a text view, or a BBFromView's). */
    protected static void type(View parent, int id, String text) {
        View field = parent.findViewById(id);
        ((TextView) (field instanceof BBFromView ? ((BBFromView) field).getTextView() : field)).setText(text);
    }

    protected static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    /** The first view of the tree that passes, or null. */
    protected static View find(View view, Predicate<View> test) {
        if (test.test(view)) return view;
        // Depth-first in child order, so the first match in layout order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    /** The text view showing exactly this text, or null. */
    protected static TextView find(View view, String text) {
        return (TextView) find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** Clicks the view that handles clicks on the text shown. */
    protected static void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no text " + text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** Clicks the view, then runs what that posts. */
    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** The action bar's action with the label (null: its first image action), or null when the screen shows none. */
    protected static View action(Activity screen, String label) {
        // A null label matches only image actions, whose computed label is null as well. A text
        // action needs its exact text.
        return find(screen.findViewById(R.id.action_bar), v -> v.getTag() instanceof BBActionBar.Action && Objects.equals(label,
                v.getTag() instanceof BBActionBar.ActionText ? ((BBActionBar.ActionText) v.getTag()).getText() : null));
    }

    /** Clicks the action bar's action with the label (null: its first image action). */
    protected static void click(Activity screen, String action) {
        View view = action(screen, action);
        if (view == null) throw new AssertionError("no action " + action);
        view.performClick();
        idle();
    }

    /** Clicks the row of the latest popup list (Login_spinner) that shows the text. */
    protected static void pick(String text) {
        // Popup rows are found by a tag equal to their text.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(text).performClick();
        idle();
    }

    /** The text of the latest toast (RxToast shows it in a TextView), or null. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // Falls back to the plain toast text when the toast's view is not a TextView.
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with the text. */
    protected static void toast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** The latest message dialog, once it shows (a progress dialog may show first). */
    protected static AlertDialog dialog() {
        // Waits for isShowing, since the latest alert may exist but already be dismissed.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The message of the latest message dialog, or null. */
    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a null message into "null", not null.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Waits for a message dialog showing the message; gives it. */
    protected static AlertDialog waitForDialog(String message) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(dialogMessage()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types the text into the field of the message dialog on screen. */
    protected static void typeIntoDialog(String text) {
        ((TextView) find(dialog().getWindow().getDecorView(), v -> v instanceof EditText)).setText(text);
    }

    /** Clicks the button of the message dialog on screen, then runs what that posts. */
    protected static void press(int button) {
        // The button is clicked only once a dialog is showing.
        dialog().getButton(button).performClick();
        idle();
    }

    protected static void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }
}
