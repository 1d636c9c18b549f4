/*
 * Checks the profile screens against the fake server for the signed-in user's own data and for
 * another user's read-only page. signInStale leaves the app's stored user with an old name, so a
 * test can see each screen replace it with the server's copy. Also covered: editing height on the
 * details screen, quitting a group with a reason, and the face check before and after a face is
 * registered. The rest covers leaving a parent group from the Me tab tile, a group page's
 * description and email, and the photo viewer's counter, tap-to-close and empty case.
 */
package com.yy.china.baseball.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.NewConfig;
import com.yy.china.baseball.controls.PhotoViewPage;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.login.BBRegistePersonalOpt;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.YYUDALocal;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import apiserver.Accounts;
import uk.co.senab.photoview.PhotoView;

/** Job 2: profiles (BBUserInfo, BBUserInfodes, BBUserInfoMy) and the photo viewer BBUserPhoto. */
public class ProfileTest extends MembersTestCase {

    /** Signs the user in with an older copy in the app, as after an edit elsewhere. */
    private void signInStale(JsonObject user) {
        signIn(user);
        // Only the in-app copy changes; the server still holds the real name.
        BBApplication.getInstance().getUser_2().setName("旧名字");
    }

    @Test
    public void ownProfileShowsTheFreshUserKeepsItAndOffersEditing() {
        JsonObject club = user("海淀垒球俱乐部", 1);
        JsonObject me = user("张三", 0);
        join(me, club, 1);
        signInStale(me);
        BBUserInfo page = start(BBUserInfo.class, new Intent());
        // Both the shown name and the app's stored user must turn back to 张三.
        await("张三", () -> text(page, R.id.name));
        await("张三", () -> BBApplication.getInstance().getUser_2().getName());
        RecyclerView groups = page.findViewById(R.id.userjoingroup);
        await("海淀垒球俱乐部", () -> text(row(groups, 0), R.id.name));
        // The own profile has no face-check action, while the null-titled action is the edit
        // entry.
        assertNull(action(page, "人脸认证"));

        action(page, null).performClick();
        Intent edit = started(page);
        assertEquals(BBRegistePersonalOpt.class.getName(), screen(edit));
        assertTrue(edit.getBooleanExtra("edit", false));
        // The edit intent carries the current user as a serializable CSUser under _KEYUSER.
        assertEquals("张三", ((CSUser) edit.getSerializableExtra("_KEYUSER")).getName());
        BBRegistePersonalOpt details = start(BBRegistePersonalOpt.class, edit);
        // The typed 181 is expected to be stored as 1810, both on the server and in the app's
        // user.
        type(details, R.id.nameHeight, "181");
        click(details, "保存");
        await(1810, () -> me.get("height").getAsInt());
        await(1810, () -> BBApplication.getInstance().getUser_2().getHeight());

        // quitting a joined group asks for a reason, which goes with the request
        row(groups, 0).findViewById(R.id.delete_join).performClick();
        typeIntoDialog("搬家了");
        confirm();
        // The reason ends up on the membership entry as quitReason.
        await("搬家了", () -> me.getAsJsonArray("parties").get(0).getAsJsonObject().get("quitReason").getAsString());
    }

    @Test
    public void otherProfilesAreReadOnlyAndTheFaceCheckPassesAbove85() throws Exception {
        JsonObject other = user("李四", 0);
        signIn(user("张三", 0));
        // Another user's pkid together with read=true gives the read-only page.
        Intent intent = new Intent().putExtra("pkid", id(other)).putExtra("read", true);
        BBUserInfo page = start(BBUserInfo.class, intent);
        await("李四", () -> text(page, R.id.name));
        // Viewing someone else leaves the app's own stored user untouched.
        assertEquals("张三", BBApplication.getInstance().getUser_2().getName());
        assertNull(action(page, null));
        assertEquals(View.GONE, page.findViewById(R.id.addnewgroup).getVisibility());

        Bitmap face = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // With no face registered yet, the check fails with similarity 0.0.
        faceCheck(page, face, "认证失败,相似度0.0");
        // the same picture registered as the user's face: similarity 100
        File registered = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        BBitmapUtil.bitmap2File(registered.getPath(), 1.0f, face);
        // Registration is sent as the other user, by giving the accessor a fresh session token for
        // them.
        HttpDataAccessor.getInstance().setToken(Accounts.signIn(server, id(other)));
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("name", "李四");
        fields.put("idcard", "110101200001011234");
        fields.put("file", registered);
        HttpDataAccessor.request(NewConfig.getIP() + "chnsb/uu/registerFace", fields);
        // Waits for the server to mark isFace before the second check.
        waitFor(() -> other.get("isFace").getAsBoolean());
        faceCheck(page, face, "认证成功,相似度100.0");
    }

    /** Takes the photo for the face check; waits for the check's answer. */
    private void faceCheck(BBUserInfo page, Bitmap face, String answer) {
        action(page, "人脸认证").performClick();
        // The camera result is handed back with the bitmap under "data".
        picked(page, new Intent().putExtra("data", face));
        waitForDialog(answer);
    }

    @Test
    public void leavingTheParentGroupFromTheMeTabStoresTheUserWithoutIt() {
        JsonObject parent = user("北京垒球协会", 1);
        JsonObject group = user("海淀垒球俱乐部", 1);
        group.add("parentId", parent.get("pkid"));
        group.addProperty("parentPartyName", "北京垒球协会");
        group.addProperty("parentPartyStatus", 1);
        signIn(group);
        // tile("上级团体") supplies the Me tab tile's intent for the parent group.
        BBUserInfo page = start(BBUserInfo.class, tile("上级团体"));
        await("北京垒球协会", () -> text(page, R.id.name));

        // Quitting asks for a reason, then shows a confirmation that closes the page.
        click(page, "退出团体");
        typeIntoDialog("合并");
        confirm();
        waitForDialog("已退出团体");
        confirm();
        assertTrue(page.isFinishing());
        // The server row, the app's user and the saved _USERINFO_ all keep the group without its
        // parent.
        assertEquals(0, group.get("parentId").getAsInt());
        assertEquals(0, BBApplication.getInstance().getUser_2().getParentId());
        assertTrue(YYUDALocal.getAppLocal(page, "_USERINFO_").contains("海淀垒球俱乐部"));
    }

    @Test
    public void userInfoDesHidesTheCardRowsAndKeepsTheFreshOwnUser() {
        JsonObject me = user("张三", 0);
        signInStale(me);
        BBUserInfodes own = start(BBUserInfodes.class, new Intent());
        await("张三", () -> BBApplication.getInstance().getUser_2().getName());
        // On the user's own page, the id_card_body and jifenbody rows are hidden.
        assertEquals(View.GONE, own.findViewById(R.id.id_card_body).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.jifenbody).getVisibility());
        BBUserInfodes other = start(BBUserInfodes.class, new Intent().putExtra("pkid", id(user("李四", 0))).putExtra("read", true));
        await("李四", () -> text(other, R.id.name));
        assertNull(action(other, null));
    }

    @Test
    public void userInfoMyShowsTheDescriptionKeepsTheFreshUserAndLeavesAGroup() {
        JsonObject group = user("海淀垒球俱乐部", 1);
        group.addProperty("email", "hd@example.com");
        // The key is spelled decription, matching the view id it fills.
        group.addProperty("decription", "青少年垒球训练");
        signIn(group);
        BBUserInfoMy groupPage = start(BBUserInfoMy.class, new Intent());
        assertEquals("青少年垒球训练", text(groupPage, R.id.decription));
        assertEquals("hd@example.com", text(groupPage, R.id.email));

        JsonObject me = user("张三", 0);
        join(me, group, 1);
        signInStale(me);
        BBUserInfoMy page = start(BBUserInfoMy.class, new Intent());
        await("张三", () -> BBApplication.getInstance().getUser_2().getName());
        // On this page, deleting a membership needs only a confirm and no reason.
        row(page.findViewById(R.id.userjoingroup), 0).findViewById(R.id.delete_join).performClick();
        confirm();
        await(0, () -> me.getAsJsonArray("parties").size());
        await(0, () -> ((RecyclerView) page.findViewById(R.id.userjoingroup)).getAdapter().getItemCount());
    }

    @Test
    public void photoViewerCountsSwipesAndClosesOnATap() {
        signIn(user("张三", 0));
        Intent intent = new Intent().putExtra("photos", new String[]{"a.jpg", "b.jpg", "c.jpg"}).putExtra("index", 1);
        BBUserPhoto viewer = start(BBUserPhoto.class, intent);
        // Index 1 of three photos shows as 2/3.
        assertEquals("2/3", text(viewer, R.id.indexPre));
        PhotoViewPage pager = viewer.findViewById(R.id.viewPage);
        pager.setCurrentItem(2);
        assertEquals("3/3", text(viewer, R.id.indexPre));
        PhotoView photo = (PhotoView) pager.getChildAt(pager.getChildCount() - 1);
        // A tap on the photo closes the viewer.
        photo.getOnViewTapListener().onViewTap(photo, 1, 1);
        assertTrue(viewer.isFinishing());

        // With no photos, the viewer finishes at once and says so in a toast.
        assertTrue(start(BBUserPhoto.class, new Intent()).isFinishing());
        assertEquals("没有可查看的照片", toast());
    }

}
