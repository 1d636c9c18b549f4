package com.yy.china.baseball.game.bpgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yy.china.baseball.R;
import com.yy.china.baseball.game.BBGameSelectAddressListActivity;
import com.yy.china.baseball.game.ScheduleTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import apiserver.Table;

public class SchedulingTest extends ScheduleTestCase {

    private BBGameBP hub() {
        return start(BBGameBP.class, new Intent(RuntimeEnvironment.getApplication(), BBGameBP.class)
                .putExtra("pkid", id(match)).putExtra("matchData", match.toString()));
    }

    /** From the match's management hub: group, its games, a new game with two teams and a field. */
    @Test
    public void schedulesAGameOfAGroup() {
        seedMatch();
        BBGameBP hub = hub();
        click(hub, R.id.bp_match);
        BBGameBPList1Activity groups = next(hub, BBGameBPList1Activity.class);
        waitFor(() -> rows(groups, R.id.sm_recyclerview) == 1);
        assertEquals("男子组", text(row(groups, R.id.sm_recyclerview, 0), R.id.name));
        row(groups, R.id.sm_recyclerview, 0).performClick();
        BBGameBPSaiCiActivity games = next(groups, BBGameBPSaiCiActivity.class);
        action(games, 0);
        BBGameBPChangci form = next(games, BBGameBPChangci.class);

        ((EditText) form.findViewById(R.id.game_name)).setText("第一场");
        pick(form, R.id.a_game, 2, 0);
        pick(form, R.id.b_game, 2, 1);
        pick(form, R.id.game_add, 1, 0);
        ((TextView) form.findViewById(R.id.date)).setText("2024-04-01");
        ((TextView) form.findViewById(R.id.time)).setText("14:30:00");
        click(form, R.id.commit_button);
        waitFor(form::isFinishing);

        JsonObject game = server.table("game").list().get(0);
        assertEquals("第一场", Table.str(game, "name"));
        assertEquals(id(group), Table.num(game, "groupId"));
        assertEquals(id(teamA), Table.num(game, "teamA"));
        assertEquals(id(teamB), Table.num(game, "teamB"));
        assertEquals(id(field), Table.num(game, "fieldId"));
        assertEquals("#FFFFFF", Table.str(game, "colorA")); // home team in its light colour
        assertEquals("#FF0000", Table.str(game, "colorB")); // away team in its deep colour
        BBGameBPSaiCiActivity list = start(BBGameBPSaiCiActivity.class, games.getIntent());
        waitFor(() -> rows(list, R.id.sm_recyclerview) == 1);
        assertEquals("朝阳路1号", text(row(list, R.id.sm_recyclerview, 0), R.id.item_body_txtv));
    }

    private void pick(BBGameBPChangci form, int view, int count, int row) {
        click(form, view);
        BBGameSelectAddressListActivity picker = picker(form, BBGameSelectAddressListActivity.class);
        waitFor(() -> rows(picker, R.id.select_recyclerview) == count);
        row(picker, R.id.select_recyclerview, row).performClick();
        answer(form, picker);
    }
}
