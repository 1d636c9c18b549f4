/*
 * Exercises a signed-in party's member list and sub-group list against the users held by the fake
 * server. Members come from each user's parties entries, with the joined member listed before the
 * pending ones. The member tests cover search, opening a profile, deleting a membership and
 * approving every pending one. They also cover the refusal when nothing is pending and when
 * deleting a school's student. Sub-groups are users whose parentId points at the party; they are
 * filtered by nature through the school and club toggles and approved by setting
 * parentPartyStatus.
 */
package com.yy.china.baseball.personalcenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.yy.china.baseball.R;

import org.junit.Test;

/** Job 3: members (BBNumberListActivity) and sub-groups (BBNumberTuanListActivity) of a group. */
public class MembersTest extends MembersTestCase {

    /**
     * Join status of the user's first membership; the user must have at least one.
     */
    private static int status(JsonObject user) {
        return user.getAsJsonArray("parties").get(0).getAsJsonObject().get("joinStatus").getAsInt();
    }

    @Test
    public void membersAreListedSearchedOpenedDeletedAndApprovedAll() {
        JsonObject club = user("海淀垒球俱乐部", 1);
        // Set before sign-in so the signed-in copy of the club carries it.
        club.addProperty("nature", 2);
        signIn(club);
        JsonObject a = user("张三", 0), b = user("李四", 0), c = user("李五", 0);
        // a is joined, while b and c wait for approval.
        join(a, club, 1);
        join(b, club, 0);
        join(c, club, 0);
        BBNumberListActivity page = start(BBNumberListActivity.class, new Intent().putExtra("title", "会员列表"));
        RecyclerView list = page.findViewById(R.id.number_list);
        await(3, () -> list.getAdapter().getItemCount());
        // Row 0 is the joined member and row 1 the first pending one.
        await("已加入", () -> text(row(list, 0), R.id.joinDatetime));
        await("待审批", () -> text(row(list, 1), R.id.joinDatetime));

        // "李" matches 李四 and 李五, leaving two rows with b first.
        type(page, R.id.searchEdit, "李");
        page.findViewById(R.id.search_btn).performClick();
        await(2, () -> list.getAdapter().getItemCount());
        row(list, 0).performClick();
        Intent profile = started(page);
        assertEquals(BBUserInfo.class.getName(), screen(profile));
        assertEquals(id(b), profile.getIntExtra("pkid", -1));

        // Deleting row 1 removes c's only membership; the reloaded list shows 张三 first again, so
        // the search filter no longer applies.
        row(list, 1).findViewById(R.id.delete_join).performClick();
        waitForDialog("是否删除该条用户");
        confirm();
        await(0, () -> c.getAsJsonArray("parties").size());
        await("张三", () -> text(row(list, 0), R.id.name));

        // Approve-all turns b's joinStatus from 0 to 1, and row 1 then reads as joined.
        click(page, "全部通过");
        toast("已全部审批");
        assertEquals(1, status(b));
        await("已加入", () -> text(row(list, 1), R.id.joinDatetime));
    }

    @Test
    public void approveAllWithNothingWaitingSaysSoAndSendsNothing() {
        JsonObject club = signIn(user("海淀垒球俱乐部", 1));
        join(user("张三", 0), club, 1);
        BBNumberListActivity page = start(BBNumberListActivity.class, new Intent().putExtra("title", "会员列表"));
        await(1, () -> items(page.findViewById(R.id.number_list)));
        // Only a joined member exists here, so nothing is pending.
        click(page, "全部通过");
        settle(); // a request sent would answer meanwhile
        assertEquals("没有需要审批的", toast());
    }

    @Test
    public void deletingAJoinedStudentOfASchoolIsRefused() {
        JsonObject school = signIn(user("实验学校", 1));
        JsonObject student = user("张三", 0);
        join(student, school, 1);
        BBNumberListActivity page = start(BBNumberListActivity.class, new Intent().putExtra("title", "会员列表"));
        RecyclerView list = page.findViewById(R.id.number_list);
        await(1, () -> list.getAdapter().getItemCount());
        // Even after confirming, the delete is refused with a toast and the student keeps the
        // membership.
        row(list, 0).findViewById(R.id.delete_join).performClick();
        confirm();
        assertEquals("当前为学校团体类型，不能删除该学生", toast());
        assertEquals(1, student.getAsJsonArray("parties").size());
    }

    @Test
    public void subGroupsAreFilteredByNatureSearchedDeletedAndApprovedAll() {
        JsonObject parent = user("北京垒球协会", 1);
        // The children are a nature-0 school that has joined and two nature-2 clubs that are
        // pending.
        parent.addProperty("nature", 3);
        signIn(parent);
        JsonObject school = child(parent, "实验学校", 0, 1);
        JsonObject club = child(parent, "海淀俱乐部", 2, 0);
        JsonObject other = child(parent, "朝阳俱乐部", 2, 0);
        BBNumberTuanListActivity page = start(BBNumberTuanListActivity.class, new Intent().putExtra("title", "下级团体"));
        RecyclerView list = page.findViewById(R.id.number_list);
        await(3, () -> list.getAdapter().getItemCount());
        await("已加入", () -> text(row(list, 0), R.id.joinDatetime));

        // The school toggle narrows the list to the one nature-0 child, which has nothing pending.
        page.findViewById(R.id.allowSchoolParty_body).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        click(page, "全部通过");
        assertEquals("没有需要审批的", toast());

        // Turning school off and club on shows the two nature-2 children.
        page.findViewById(R.id.allowSchoolParty_body).performClick();
        page.findViewById(R.id.allowClubParty_body).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        EditText search = page.findViewById(R.id.searchEdit);
        search.setText("朝阳");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        Intent profile = started(page);
        assertEquals(id(other), profile.getIntExtra("pkid", -1));
        assertEquals("party", profile.getStringExtra("party"));

        // An empty search brings back both clubs before approve-all, which sets parentPartyStatus
        // 1 on each.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        click(page, "全部通过");
        toast("已全部审批");
        assertEquals(1, club.get("parentPartyStatus").getAsInt());
        assertEquals(1, other.get("parentPartyStatus").getAsInt());

        await("实验学校", () -> text(row(list, 0), R.id.name));
        // Deleting the school sets its parentId to 0 and leaves two rows.
        row(list, 0).findViewById(R.id.delete_join).performClick();
        confirm();
        await(0, () -> school.get("parentId").getAsInt());
        await(2, () -> list.getAdapter().getItemCount());
    }

    /**
     * Builds a party under the parent with the given nature and parent status, without signing it
     * in.
     */
    private JsonObject child(JsonObject parent, String name, int nature, int status) {
        JsonObject group = user(name, 1);
        group.addProperty("nature", nature);
        group.add("parentId", parent.get("pkid"));
        group.add("parentPartyName", parent.get("name"));
        group.addProperty("parentPartyStatus", status);
        return group;
    }
}
