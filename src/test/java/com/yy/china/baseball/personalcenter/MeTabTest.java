/*
 * Opens the native home on its Me tab for different signed-in users and checks the app-centre
 * grid: which tiles exist, what each tap starts, and how a saved grid config gives way to a newer
 * one from the server. A person, a party without a parent, a party with a parent and a bare
 * association user each get a different grid. grid() must be called before tile(), since it sets
 * the home field that tile() reads the started intent from. The last test logs out and checks the
 * server session, the login screen and the stored auto flag.
 */
package com.yy.china.baseball.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.BBTabActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.a3web.bridge.window.BBWebActivity;
import com.yy.china.baseball.certificate.BBCertificateList;
import com.yy.china.baseball.homepage.BBaddGroupActivity;
import com.yy.china.baseball.login.BBLogin;
import com.yy.china.baseball.luckymonkeypanel.BBLuckyMonkeyActivity;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.search.BBSearch;
import com.yy.china.baseball.sportsactivities.BBSportsActList;
import com.yy.china.baseball.util.YYUDALocal;
import com.yy.china.baseball.video.PlayerList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the Me tab of the native home (BBPersonalFragmentNew) and its app-centre grid. */
public class MeTabTest extends MembersTestCase {

    /**
     * Set by grid(); every started-intent check reads from this activity.
     */
    private BBTabActivity home;

    /** The Me tab's app-centre grid. */
    private RecyclerView grid() {
        // The tab is built for whoever is signed in at this moment, so sign-in must come first.
        home = meTab();
        return home.findViewById(R.id.app_list);
    }

    private Intent tile(RecyclerView grid, int position) {
        row(grid, position).performClick();
        // Pending work is drained before the started intent is read.
        idle();
        return started(home);
    }

    @Test
    public void personShowsTheUserTilesAndEachOpensItsScreen() {
        signIn(user("张三", 0));
        RecyclerView grid = grid();
        assertEquals("张三", text(home, R.id.username));
        // A person gets 12 tiles, the first being "个人信息".
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals("个人信息", text(row(grid, 0), R.id.name));

        assertEquals(BBCertificateList.class.getName(), screen(tile(grid, 3)));
        Intent activities = tile(grid, 2);
        assertEquals(BBSportsActList.class.getName(), screen(activities));
        // The activities tile opens the sports list with searchType 1 and the title "活动".
        assertEquals(1, activities.getIntExtra("searchType", -1));
        assertEquals("活动", activities.getStringExtra("title"));
        assertEquals(BBLuckyMonkeyActivity.class.getName(), screen(tile(grid, 6)));
        assertEquals(PlayerList.class.getName(), screen(tile(grid, 7)));
        Intent web = tile(grid, 9);
        assertEquals(BBWebActivity.class.getName(), screen(web));
        // Tile 9 opens BBWebActivity on a URL containing the store route.
        assertTrue(web.getStringExtra(BBWebActivity.URL).contains("#/store/main"));

        home.findViewById(R.id.user_edt).performClick();
        assertEquals(BBUserInfo.class.getName(), screen(started(home)));
        home.findViewById(R.id.dzzh).performClick();
        assertEquals(BBElectronicCertificateActivity.class.getName(), screen(started(home)));
        assertEquals(BBaddGroupActivity.class.getName(), screen(tile(grid, 1)));
        assertEquals("礼品兑换", text(row(grid, 5), R.id.name));
    }

    @Test
    public void groupWithoutAParentIsOfferedTheGroupSearch() {
        signIn(user("海淀垒球俱乐部", 1));
        RecyclerView grid = grid();
        // For a party without a parent, the tile starts nothing at first; confirming the dialog it
        // raises opens the search with "party" set.
        assertEquals(null, tile(grid, 3));
        confirm();
        Intent search = started(home);
        assertEquals(BBSearch.class.getName(), screen(search));
        assertEquals("party", search.getStringExtra("party"));
    }

    @Test
    public void groupWithAParentOpensItsParentAndAServerConfigReplacesAnOlderOne() {
        JsonObject parent = user("北京垒球协会", 1);
        JsonObject group = user("海淀垒球俱乐部", 1);
        group.add("parentId", parent.get("pkid"));
        // the saved config shows first; the server's newer one is fetched, kept and shown
        YYUDALocal.setAppLocal(RuntimeEnvironment.getApplication(), "___Config",
                "{\"versionCode\":2,\"organization\":[{\"name\":\"x\",\"openType\":\"web\"}]}");
        // The server's versionCode 3 is higher than the saved 2, so its two-tile organization list
        // replaces the saved one-tile list.
        server.settings.put("appcenter", JsonParser.parseString("{\"versionCode\":3,\"zgxh\":[],\"organization\":["
                + "{\"name\":\"上级团体\",\"openType\":\"special\"},{\"name\":\"会员列表\",\"openType\":\"native\","
                + "\"url\":\"com.yy.china.baseball.personalcenter.BBNumberListActivity\",\"params\":\"{\\\"title\\\":\\\"会员列表\\\"}\"}]}"));
        signIn(group);
        RecyclerView grid = grid();
        await(2, () -> grid.getAdapter().getItemCount());
        // The newer config is written back under the same local key.
        assertTrue(YYUDALocal.getAppLocal(RuntimeEnvironment.getApplication(), "___Config").contains("\"versionCode\":3"));

        // The special "上级团体" tile opens the parent's profile as a party, with exit set to true.
        Intent parentPage = tile(grid, 0);
        assertEquals(BBUserInfo.class.getName(), screen(parentPage));
        assertEquals(id(parent), parentPage.getIntExtra("pkid", -1));
        assertEquals("party", parentPage.getStringExtra("party"));
        assertTrue(parentPage.getBooleanExtra("exit", false));
        // A native tile starts the class named in its url, and its params JSON becomes extras such
        // as title.
        Intent members = tile(grid, 1);
        assertEquals(BBNumberListActivity.class.getName(), screen(members));
        assertEquals("会员列表", members.getStringExtra("title"));
    }


    @Test
    public void theAssociationGetsItsOwnTiles() {
        // The user is set directly in the app with only pkid 99 and type 1, without going through
        // the server.
        CSUser association = new CSUser();
        association.setPkid(99);
        association.setType(1);
        BBApplication.getInstance().setUser(association);
        RecyclerView grid = grid();
        // This user gets nine tiles, headed "管理员".
        assertEquals(9, grid.getAdapter().getItemCount());
        assertEquals("管理员", text(row(grid, 0), R.id.name));
    }

    @Test
    public void logoutSignsOutAndOpensTheLogin() {
        signIn(user("张三", 0));
        grid();
        // After confirming logout, the server holds no session, the login screen starts, home
        // finishes and _auto_ is stored as "false".
        click(home, R.id.quit);
        waitForDialog("确认，将退出应用");
        confirm();
        waitFor(server.sessions::isEmpty);
        assertEquals(BBLogin.class.getName(), screen(started(home)));
        assertTrue(home.isFinishing());
        assertEquals("false", YYUDALocal.getAppLocal(home, "_auto_"));
    }
}
