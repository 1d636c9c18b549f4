/*
 * Feeds QR codes to BBZxingActivity in two ways: a picture picked from the gallery, and a result
 * handed straight to the camera view. It then checks which screen each code opens or which toast
 * it raises. System codes are made by QrCodes.systemCode from a small JSON object with a type,
 * against the test server's address. A plain web address opens the news detail screen instead.
 * Team codes carry a key: with the team's own key the signed-in user is added to its players, and
 * with another key the join is refused.
 */
package com.yy.china.baseball.zxing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.BBDiaInfoAct;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.game.creategm.BBCreateGame;
import com.yy.china.baseball.homepage.BBNewsDetailActivity;
import com.yy.china.baseball.personalcenter.BBUserInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

import apiserver.QrCodes;
import apiserver.Table;
import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ScanTest extends AppTestCase {

    /** Picks the picture in the scanner's gallery choice. */
    private BBZxingActivity pick(File picture) {
        BBZxingActivity screen = start(BBZxingActivity.class, new Intent());
        screen.findViewById(R.id.shibie).performClick();
        picked(screen, new Intent().setData(Uri.fromFile(picture)));
        return screen;
    }

    /** Hands a code to the camera view of a new scanner; gives the screen it opens. */
    private static Intent scan(String text) {
        BBZxingActivity screen = start(BBZxingActivity.class, new Intent());
        ((QRCodeView) screen.findViewById(R.id.zxingview)).onScanResult(text);
        return started(screen);
    }

    /**
     * Builds a system code of the given type and pkid with one extra string property, tied to this
     * server's address.
     */
    private String code(String type, int pkid, String key, String value) throws Exception {
        JsonObject code = new JsonObject();
        code.addProperty("type", type);
        code.addProperty("pkid", pkid);
        code.addProperty(key, value);
        return QrCodes.systemCode(server.address(), code);
    }

    @Test
    public void aTeamCodeFromTheGalleryJoinsTheTeam() throws Exception {
        signIn(user("赵六", 0));
        JsonObject team = new JsonObject();
        team.addProperty("name", "猛虎队");
        team.addProperty("teamKeyUrl", "k123");
        int teamId = Table.num(server.table("team").add(team), "pkid");
        File picture = File.createTempFile("team", ".png");
        // The picture is fetched from the server's qrTeamURL for this team, so it carries the
        // team's code as the server issues it.
        Files.write(picture.toPath(), new URL("http://" + server.address() + Configure.qrTeamURL + teamId).openStream().readAllBytes());

        pick(picture);
        // Joining is checked on the server's team row: its player text must come to include the
        // user's name.
        waitFor(() -> Table.str(team, "player").contains("赵六"));
    }

    @Test
    public void scannedCodesOpenTheirScreens() throws Exception {
        Intent match = scan(code("match", 7, "name", "全国联赛"));
        assertEquals(BBCreateGame.class.getName(), screen(match));
        // A match code opens BBCreateGame with _type_ 4 and the code's pkid.
        assertEquals(4, match.getIntExtra("_type_", 0));
        assertEquals(7, match.getIntExtra("pkid", 0));

        JsonObject cert = new JsonObject();
        cert.addProperty("type", "cert");
        cert.addProperty("certNo", "C001");
        cert.addProperty("userName", "赵六");
        Intent info = scan(QrCodes.systemCode(server.address(), cert));
        assertEquals(BBDiaInfoAct.class.getName(), screen(info));
        // A cert code opens BBDiaInfoAct with one line per field, certNo first, then userName.
        assertArrayEquals(new String[]{"证书编号：C001", "姓名：赵六"}, info.getStringArrayExtra("msgs"));

        Intent party = scan(code("party", 7, "name", "北京棒球协会"));
        assertEquals(BBUserInfo.class.getName(), screen(party));
        assertEquals(7, party.getIntExtra("pkid", 0));
        assertEquals("party", party.getStringExtra("party"));

        Intent page = scan("http://example.org/news/1.html");
        assertEquals(BBNewsDetailActivity.class.getName(), screen(page));
        assertEquals("http://example.org/news/1.html", page.getStringExtra("url"));
    }

    @Test
    public void aPictureWithoutCodeOrATeamCodeWithAnotherKeyIsRefused() throws Exception {
        File blank = File.createTempFile("blank", ".png");
        // A blank 200 by 200 image holds no code, so the scanner toasts 未发现二维码.
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", blank);
        pick(blank);
        toast("未发现二维码");

        signIn(user("赵六", 0));
        JsonObject team = new JsonObject();
        team.addProperty("teamKeyUrl", "k123");
        // The team's key is k123 but the code carries k999, so the join is refused with 队伍密钥错误.
        scan(code("team", Table.num(server.table("team").add(team), "pkid"), "key", "k999"));
        toast("队伍密钥错误");
    }
}
