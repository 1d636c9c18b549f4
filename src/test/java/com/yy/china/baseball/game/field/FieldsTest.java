/*
 * Checks a match's field management against the server's field table. It covers adding a field
 * through the place picker, editing and searching fields, the read-only view for members, and
 * keeping a stored photo. manage() starts the list with the same extras each time, so a second
 * call shows what the server now holds.
 */
package com.yy.china.baseball.game.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.yy.china.baseball.R;
import com.yy.china.baseball.game.ScheduleTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import apiserver.Table;

public class FieldsTest extends ScheduleTestCase {

    private BBFieldManageActivity manage() {
        return start(BBFieldManageActivity.class, new Intent(RuntimeEnvironment.getApplication(), BBFieldManageActivity.class)
                .putExtra("title", "场地管理").putExtra("_type_", 1));
    }

    /** 场地管理 of a match: a new field at a place typed into the place picker. */
    @Test
    public void addsAFieldAtAPickedPlace() {
        seedMatch();
        BBFieldManageActivity fields = manage();
        waitFor(() -> rows(fields, R.id.sm_recyclerview) == 1);
        click(fields, "添加场地");
        BBAddField add = next(fields, BBAddField.class);
        // The navigation button opens the place picker; the typed name, city and coordinates come
        // back to the form through use_place.
        click(add, R.id.daohang);
        BBAMapActivity map = picker(add, BBAMapActivity.class);
        type(map, R.id.name, "奥体中心垒球场");
        type(map, R.id.city, "北京市");
        type(map, R.id.latitude, "39.99");
        type(map, R.id.longitude, "116.39");
        click(map, R.id.use_place);
        answer(add, map);
        assertEquals("奥体中心垒球场", text(add, R.id.name));
        click(add, R.id.save_button);
        waitFor(add::isFinishing);

        // Index 1 is used because the seeded field stays at index 0. The coordinates are stored as
        // the typed strings, and the address must include the typed city.
        JsonObject stored = server.table("field").list().get(1);
        assertEquals("奥体中心垒球场", Table.str(stored, "name"));
        assertEquals("39.99", Table.str(stored, "latitude"));
        assertEquals("116.39", Table.str(stored, "longitude"));
        assertTrue(Table.str(stored, "address").contains("北京市"));
        BBFieldManageActivity again = manage();
        // A second manage() shows both the seeded field and the new one.
        waitFor(() -> rows(again, R.id.sm_recyclerview) == 2);
    }

    /** A row opens the field for editing: saved in place; a blank name is refused; names are searched. */
    @Test
    public void editsAndSearchesFields() {
        seedMatch();
        // A second field with only a name and an address, so the list holds two rows.
        server.table("field").add(json("{name:'二号场',address:'海淀路2号'}"));
        BBFieldManageActivity fields = manage();
        waitFor(() -> rows(fields, R.id.sm_recyclerview) == 2);
        EditText search = fields.findViewById(R.id.searchEdit);
        search.setText("二号");
        // Filtering runs on the editor's search action. 二号 matches only the added field, and an
        // empty query brings both rows back.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, rows(fields, R.id.sm_recyclerview));
        assertEquals("海淀路2号", text(row(fields, R.id.sm_recyclerview, 0), R.id.item_body_txtv));
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(2, rows(fields, R.id.sm_recyclerview));

        // Once the filter is cleared, row 0 is the seeded 一号场.
        row(fields, R.id.sm_recyclerview, 0).performClick();
        BBAddField edit = next(fields, BBAddField.class);
        EditText name = edit.findViewById(R.id.name);
        assertEquals("一号场", name.getText().toString());
        name.setText("");
        click(edit, R.id.save_button);
        // A blank name is refused with a toast, and the screen stays open.
        assertEquals("请填写完整信息", toast());
        name.setText("一号主场");
        click(edit, R.id.save_button);
        waitFor(edit::isFinishing);
        // There are still two fields, so the save changed the seeded field under its own id.
        assertEquals(2, server.table("field").list().size());
        assertEquals("一号主场", Table.str(server.table("field").get(id(field)), "name"));
    }

    /** A member without the right only views fields: no 添加场地, a read-only field with 导航到这里. */
    @Test
    public void aMemberOnlyViewsFields() {
        seedMatch();
        signIn(user("张三", 0, id(party)));
        BBFieldManageActivity fields = manage();
        // The member gets no action items at all, and a toast says that only the party may edit
        // fields.
        waitFor(() -> actionCount(fields) == 0);
        assertEquals("只有团体可以编辑比赛场地", toast());
        waitFor(() -> rows(fields, R.id.sm_recyclerview) == 1);
        row(fields, R.id.sm_recyclerview, 0).performClick();
        BBAddField view = next(fields, BBAddField.class);
        // The opened field is read-only: the name is disabled, there is no save button, and 导航到这里
        // is shown instead.
        assertFalse(view.findViewById(R.id.name).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.save_button).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.daohangdaozheli).getVisibility());
    }

    /** Tapping a stored field's first photo and cancelling the picker keeps that photo when saved. */
    @Test
    public void cancelledPhotoPickKeepsTheStoredPhoto() {
        seedMatch();
        // photo1 is stored as a full URL under the test server's upload path.
        String photo = "http://" + server.address() + "chnsb/sso/upload/1.jpg";
        server.table("field").update(id(field), json("{photo1:'" + photo + "'}"));
        BBFieldManageActivity fields = manage();
        waitFor(() -> rows(fields, R.id.sm_recyclerview) == 1);
        row(fields, R.id.sm_recyclerview, 0).performClick();
        BBAddField edit = next(fields, BBAddField.class);
        click(edit, R.id.photo1);
        // The photo tap started a picker. It is answered with RESULT_CANCELED and no data, and
        // idle() runs that result before the save.
        shadowOf(edit).receiveResult(started(edit), Activity.RESULT_CANCELED, null);
        idle();
        click(edit, R.id.save_button);
        waitFor(edit::isFinishing);
        // The saved photo1 must still be the stored URL after the cancelled pick.
        assertEquals(photo, Table.str(server.table("field").get(id(field)), "photo1"));
    }
}
