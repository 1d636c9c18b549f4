/*
 * Tests ordering a paper copy of an approved certificate. BBApplyPager needs an address picked
 * from BBAddressList, and the order is created on the server but left unpaid. BBOrderList shows it
 * as awaiting payment. After the test marks it paid, the association ships it through
 * BBDeliveryPagerActivity, and the member then sees it as shipped. Other tests cover editing and
 * removing addresses, and the electronic card screens showing the user's name or the match fields
 * from extras.
 */
package com.yy.china.baseball.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.yy.china.baseball.R;
import com.yy.china.baseball.personalcenter.BBElectronicCertificateActivity;
import com.yy.china.baseball.personalcenter.BBElectronicCertificateMatchActivity;
import com.yy.china.baseball.personalcenter.MembersTestCase;
import com.yy.china.baseball.util.YYUDALocal;

import java.time.Duration;

import org.junit.Test;

import apiserver.Billing;

/**
 * Job 5 (part): the paper copy of a certificate (BBApplyPager) with an address from BBAddressList,
 * its order (unpaid: billing stand-ins), the orders list and the delivery; the electronic cards.
 */
public class PaperCopyTest extends MembersTestCase {

    /**
     * Returns the page so it can wrap start(...). Saving is asynchronous, so callers wait for the
     * row to appear.
     */
    private BBAddressList addAddress(BBAddressList page) {
        click(page, "添加地址");
        View form = page.findViewById(R.id.address_form);
        type(form, R.id.name, "张三");
        type(form, R.id.phone, "13800000000");
        type(form, R.id.province, "北京");
        type(form, R.id.city, "北京");
        type(form, R.id.address, "体育馆路2号");
        page.findViewById(R.id.save).performClick();
        return page;
    }

    @Test
    public void aPaperCopyIsOrderedWithAnAddressLeftUnpaidThenShippedByTheAssociation() {
        JsonObject association = association();
        JsonObject me = signIn(user("张三", 0));
        JsonObject certificate = certificate(me, 2);
        certificate.addProperty("certificateImage", "c.png");
        BBCertificateList list = start(BBCertificateList.class, new Intent());
        RecyclerView certificates = list.findViewById(R.id.rec_list);
        await(1, () -> items(certificates));
        row(certificates, 0).performClick();
        BBApplyCertificate detail = start(BBApplyCertificate.class, started(list));
        detail.findViewById(R.id.applyPaper).performClick();
        BBApplyPager pager = start(BBApplyPager.class, started(detail));
        assertEquals("裁判员证书", text(pager, R.id.title));
        // Paying before an address is chosen shows a dialog instead of creating an order.
        pager.findViewById(R.id.payBtn).performClick();
        waitForDialog("请先点击选择地址");
        confirm();

        pager.findViewById(R.id.def_addres_list).performClick();
        Intent pick = started(pager);
        // The pager opens the address list in select mode. Tapping a row returns result 1001 to
        // the pager, which shows the address and stores it under DEF_ADDRESS as the default.
        assertTrue(pick.getBooleanExtra("select", false));
        BBAddressList addresses = addAddress(start(BBAddressList.class, pick));
        RecyclerView rows = addresses.findViewById(R.id.rec_list);
        waitFor(() -> items(rows) == 1);
        row(rows, 0).performClick();
        assertEquals(1001, shadowOf(addresses).getResultCode());
        answer(pager, addresses);
        assertEquals("体育馆路2号", text(pager, R.id.address));
        assertTrue(YYUDALocal.getAppLocal(pager, BBAddressList.DEF_ADDRESS).contains("体育馆路2号"));

        pager.findViewById(R.id.payBtn).performClick();
        confirm();
        // The looper is advanced 100 ms on each poll so the delayed pay start runs. Without
        // idleFor, the posted task would never run in the paused looper.
        waitFor(() -> { // the order's answer starts the pay SDK 500 ms later
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "支付失败".equals(dialogMessage());
        });
        JsonObject paper = server.table("paper").list().get(0);
        // The order stays at status 0 and its order string contains WAIT_BUYER_PAY.
        assertEquals(0, paper.get("status").getAsInt());
        assertTrue(paper.get("order").getAsString().contains("WAIT_BUYER_PAY"));

        BBOrderList orders = start(BBOrderList.class, new Intent());
        RecyclerView orderRows = orders.findViewById(R.id.rec_list);
        await("待支付", () -> text(row(orderRows, 0), R.id.status));
        row(orderRows, 0).performClick();
        Intent unpaid = started(orders);
        assertEquals(BBApplyPager.class.getName(), screen(unpaid));
        // An unpaid order row reopens the pager with showPay set.
        assertTrue(unpaid.getBooleanExtra("showPay", false));

        // paid (a test's own call), the association ships it
        Billing.markPaid(server, "paper", id(paper));
        // markPaid changes only the server's row. Signing in as the association then shows that
        // order among its deliveries.
        signIn(association);
        BBOrderList deliveries = start(BBOrderList.class, new Intent());
        RecyclerView toShip = deliveries.findViewById(R.id.rec_list);
        await(1, () -> items(toShip));
        row(toShip, 0).performClick();
        BBDeliveryPagerActivity ship = start(BBDeliveryPagerActivity.class, started(deliveries));
        await("已付款", () -> text(ship, R.id.status));
        ship.findViewById(R.id.deliver).performClick();
        // Delivering requires both the company and the tracking number. After confirming, the
        // paper row reaches status 2, and the server's message to the member under 19 carries the
        // paper's id.
        assertEquals("请填写快递公司和快递单号", toast());
        type(ship, R.id.deliveryCompanyName, "顺丰");
        type(ship, R.id.deliveryNo, "SF123");
        ship.findViewById(R.id.deliver).performClick();
        confirm();
        waitFor(ship::isFinishing);
        assertEquals(2, paper.get("status").getAsInt());
        assertEquals(id(paper), sent(id(me), 19).get("infoId").getAsInt());

        signIn(me);
        // Given only paperId, the pager loads the order itself and shows the shipped state and
        // tracking number.
        BBApplyPager shipped = start(BBApplyPager.class, new Intent().putExtra("paperId", id(paper)));
        await("已发货", () -> text(shipped, R.id.payBtn));
        await("SF123", () -> text(shipped, R.id.deliveryNo));
    }

    @Test
    public void addressesAreEditedAndRemoved() {
        signIn(user("张三", 0));
        BBAddressList page = addAddress(start(BBAddressList.class, new Intent()));
        View form = page.findViewById(R.id.address_form);
        RecyclerView rows = page.findViewById(R.id.rec_list);
        waitFor(() -> items(rows) == 1);

        // Tapping a row loads it into the same form, so saving updates that address. The table
        // still holds one row, shown as province, city and address joined by spaces.
        row(rows, 0).performClick();
        type(form, R.id.address, "天坛东路");
        page.findViewById(R.id.save).performClick();
        await("北京 北京 天坛东路", () -> text(row(rows, 0), R.id.address));
        assertEquals(1, server.table("address").list().size());

        // Deleting asks for confirmation before the row leaves the list and the table.
        row(rows, 0).findViewById(R.id.delete).performClick();
        confirm();
        waitFor(() -> items(rows) == 0);
        assertEquals(0, server.table("address").list().size());
    }

    @Test
    public void electronicCardsShowTheUserOrTheMatch() {
        signIn(user("张三", 0));
        // The card takes the name from the signed-in user, while the match screen takes name,
        // partyName and photo from its extras.
        BBElectronicCertificateActivity card = start(BBElectronicCertificateActivity.class, new Intent());
        assertEquals("张三", text(card, R.id.name));
        BBElectronicCertificateMatchActivity match = start(BBElectronicCertificateMatchActivity.class,
                new Intent().putExtra("name", "全国青少年垒球锦标赛").putExtra("partyName", "中国垒球协会").putExtra("photo", "qr/match?id=1"));
        assertEquals("全国青少年垒球锦标赛", text(match, R.id.name));
        assertEquals("中国垒球协会", text(match, R.id.partyName));
    }
}
