/*
 * Tests personal and group registration, both reached from the login screen's other_regist option.
 * Each form opens a notes screen and a details screen, and saveBack returns the details result to
 * the form. After registering, a test reads the created row from the server's user table to check
 * how form values were stored, then logs in with canLogIn. The refusal tests step through the
 * client-side validation messages in order and check that no extra account appears in the table.
 */
package com.yy.china.baseball.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.R;
import com.yy.china.baseball.search.BBSearch;

import org.junit.Test;

import apiserver.Table;

public class RegistrationTest extends AppTestCase {

    /** Taps the details screen's save action and hands its result back to the screen that opened it. */
    private static void saveBack(Activity from, Activity details) {
        click(details, "保存");
        answer(from, details);
    }

    @Test
    public void personalAccountIsRegisteredWithItsDetailsAndCanLogIn() {
        BBLogin login = start(BBLogin.class, new Intent());
        login.findViewById(R.id.other_regist).performClick();
        // pick chooses the entry with this label from the option list just opened.
        pick("个人用户注册");
        BBPersonalRegist regist = next(login, BBPersonalRegist.class);

        regist.findViewById(R.id.regist_xz).performClick();
        BBRegisteDescription notes = next(regist, BBRegisteDescription.class);
        assertTrue(text(notes, R.id.des).startsWith("个人用户注册说明"));

        type(regist, R.id.usercode, "zhao");
        type(regist, R.id.password, "secret1");
        type(regist, R.id.repassword, "secret1");
        type(regist, R.id.phone, "13900000002");
        regist.findViewById(R.id.ECParea).performClick();
        // The area is picked in two levels, province and then district, and the field shows them
        // joined by a hyphen.
        pick("上海");
        pick("黄浦区");
        assertEquals("上海-黄浦区", text(regist, R.id.ECParea));

        // details, twice: the second visit leaves the area, height and weight given before
        regist.findViewById(R.id.xtxm).performClick();
        BBRegistePersonalOpt details = next(regist, BBRegistePersonalOpt.class);
        type(details, R.id.nameHeight, "175");
        type(details, R.id.nameWeight, "65");
        saveBack(regist, details);
        regist.findViewById(R.id.xtxm).performClick();
        details = next(regist, BBRegistePersonalOpt.class);
        // The second visit types only ECPName, yet the stored row below still has the height and
        // weight typed on the first visit, so earlier details are kept.
        type(details, R.id.ECPName, "赵父");
        saveBack(regist, details);

        regist.findViewById(R.id.per_regist_button).performClick();
        waitForDialog("确认将登陆");
        confirm();
        waitFor(regist::isFinishing);
        JsonObject user = server.table("user").first(u -> Table.str(u, "login").equals("zhao"));
        assertEquals("上海-黄浦区", Table.str(user, "area"));
        // Height and weight are stored scaled: 175 becomes 1750, which is times 10, and 65 becomes
        // 65000, which is times 1000.
        assertEquals(1750, Table.num(user, "height"));
        assertEquals(65000, Table.num(user, "weight"));
        assertEquals("赵父", Table.str(user, "ECPName"));
        // The type is 0 for a personal account; the group test expects 1.
        assertEquals(0, Table.num(user, "type"));
        assertTrue(LoginTest.canLogIn("zhao", "secret1"));
    }

    @Test
    public void personalFormRefusesIncompleteInputAndATakenAccount() {
        LoginTest.addUser(server, "zhao", "secret1");
        BBPersonalRegist regist = start(BBPersonalRegist.class, new Intent());
        // Each row holds the expected message, then account, password, repeated password and
        // phone. Each row clears the previous row's fault and brings in the next one. The last row
        // is valid except that no area is set, so it expects the address message.
        String[][] steps = {
                {"用户名不能为空", "", "secret1", "secret1", "13900000002"},
                {"请输入规范密码", "zhao", "12", "12", "13900000002"},
                {"两次密码输入不一致", "zhao", "secret1", "secret2", "13900000002"},
                {"请输入正确号码", "zhao", "secret1", "secret1", "139"},
                {"请输入地址", "zhao", "secret1", "secret1", "13900000002"}};
        for (String[] step : steps) {
            type(regist, R.id.usercode, step[1]);
            type(regist, R.id.password, step[2]);
            type(regist, R.id.repassword, step[3]);
            type(regist, R.id.phone, step[4]);
            regist.findViewById(R.id.per_regist_button).performClick();
            assertEquals(step[0], dialogMessage());
        }
        // With the area set, every client check passes, and the taken account zhao is refused by
        // the server.
        regist.findViewById(R.id.ECParea).performClick();
        pick("北京");
        pick("东城区");
        regist.findViewById(R.id.per_regist_button).performClick();
        waitForDialog("该账号已存在");
        // Only the account added at the start remains.
        assertEquals(1, server.table("user").list().size());
    }

    @Test
    public void groupAccountIsRegisteredUnderItsParentAndCanLogIn() {
        JsonObject parent = LoginTest.addUser(server, "xiehui", "secret1");
        BBLogin login = start(BBLogin.class, new Intent());
        login.findViewById(R.id.other_regist).performClick();
        pick("团体用户注册");
        BBGroupRegist regist = next(login, BBGroupRegist.class);

        regist.findViewById(R.id.regist_xz).performClick();
        BBRegisteDescription notes = next(regist, BBRegisteDescription.class);
        assertTrue(text(notes, R.id.des).startsWith("团体用户注册说明"));

        Spinner nature = regist.findViewById(R.id.spinner_ttxz);
        Spinner province = regist.findViewById(R.id.spinner_sheng);
        Spinner city = regist.findViewById(R.id.spinner_shi);
        // The nature spinner has 5 entries and the province spinner has 34.
        assertEquals(5, nature.getCount());
        assertEquals(34, province.getCount());
        nature.setSelection(2);
        province.setSelection(2);
        waitFor(() -> city.getCount() > 0 && "黄浦区".equals(city.getItemAtPosition(0)));
        city.setSelection(1);
        // idle lets the spinner selection callbacks run before the details screen is opened.
        idle();

        regist.findViewById(R.id.xtxm).performClick();
        BBRegisteGroupOpt details = next(regist, BBRegisteGroupOpt.class);
        details.findViewById(R.id.parentPartyName).performClick();
        Intent search = started(details);
        assertEquals(BBSearch.class.getName(), screen(search));
        assertTrue(search.getBooleanExtra("isRegest", false));
        // BBSearch answers the pick this way (its list comes from the party search)
        shadowOf(details).receiveResult(search, 1213, new Intent()
                .putExtra("partyId", parent.get("pkid").getAsInt()).putExtra("name", "张三"));
        // The chosen parent's name fills the field, and its partyId is expected later as the
        // stored parentId.
        assertEquals("张三", text(details, R.id.parentPartyName));
        type(details, R.id.ciu, "CIU-1");
        saveBack(regist, details);

        type(regist, R.id.usercode, "club");
        type(regist, R.id.password, "secret1");
        type(regist, R.id.repassword, "secret1");
        type(regist, R.id.email, "club@example.com");
        type(regist, R.id.workspace, "上海棒球俱乐部");
        type(regist, R.id.partyMaster, "钱七");
        type(regist, R.id.cell, "13900000003");
        type(regist, R.id.dadddress, "黄浦路1号");
        regist.findViewById(R.id.save_button).performClick();
        // The confirmation text names the chosen nature between # marks.
        assertTrue(dialogMessage().contains("#俱乐部#"));
        confirm();
        // A second dialog follows once the registration has been sent and answered.
        waitForDialog("确认将退出");

        JsonObject group = server.table("user").first(u -> Table.str(u, "login").equals("club"));
        assertEquals(1, Table.num(group, "type"));
        assertEquals(2, Table.num(group, "nature"));
        assertEquals("上海棒球俱乐部", Table.str(group, "name"));
        assertEquals("上海", Table.str(group, "addrProvince"));
        // The city is compared with the spinner's own item rather than a literal name.
        assertEquals(city.getItemAtPosition(1), Table.str(group, "addrCity"));
        assertEquals(parent.get("pkid").getAsInt(), Table.num(group, "parentId"));
        assertEquals("CIU-1", Table.str(group, "ciu"));
        assertTrue(LoginTest.canLogIn("club", "secret1"));
    }

    @Test
    public void groupFormRefusesABadEmailAndMissingInformation() {
        BBGroupRegist regist = start(BBGroupRegist.class, new Intent());
        type(regist, R.id.usercode, "club");
        type(regist, R.id.password, "secret1");
        type(regist, R.id.repassword, "secret1");
        // The value "club" is refused by the email check before the completeness check is reached.
        type(regist, R.id.email, "club");
        regist.findViewById(R.id.save_button).performClick();
        assertEquals("请输入规范邮箱", dialogMessage());
        type(regist, R.id.email, "club@example.com");
        regist.findViewById(R.id.save_button).performClick();
        assertEquals("请填写完整信息", dialogMessage());
        // Neither refused attempt created a row at the server.
        assertTrue(server.table("user").list().isEmpty());
    }
}
