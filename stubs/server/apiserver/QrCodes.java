/*
 * Area of the API server stand-in (see ApiServer): the QR code images, PNGs that zxing core
 * encodes. qr/activityItem?id=N and qr/activity?id=N encode the link of that activity item or
 * activity on the association's web pages (NewConfig.webUrl of this server + "activityItem?id=N"),
 * which the app's scanner opens as a page. qr/team, qr/match and qr/user encode an association
 * code (systemCode): a link whose "system_code=" part is the JSON the scanner acts on ({type:
 * "team", pkid, key: the team's teamKeyUrl} joins it through Team/joinTeam; {type: "match", pkid,
 * name}; {type: "party" or "user", pkid}; a certificate is {type: "cert", certNo, userName}),
 * DES-encrypted (ECB, PKCS5) with the app's key (XDesEncrypt.getKey) and written in hex.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yy.china.baseball.security.XDesEncrypt;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

public class QrCodes {

    static void register(ApiServer s) {
        for (String kind : new String[]{"activityItem", "activity"}) {
            s.route("qr/" + kind, req -> png("http://" + req.host + "/mobile/index.html#/" + kind
                    + "?id=" + req.need("id", "缺少id")));
        }
        s.route("qr/team", req -> {
            JsonObject team = s.table("team").need(req.intParam("id"), "队伍不存在");
            return png(systemCode(req.host, code("team", team, "key", Table.str(team, "teamKeyUrl"))));
        });
        s.route("qr/match", req -> {
            JsonObject match = s.table("match").need(req.intParam("id"), "赛事不存在");
            return png(systemCode(req.host, code("match", match, "name", Table.str(match, "name"))));
        });
        s.route("qr/user", req -> {
            JsonObject user = s.table("user").need(req.intParam("id"), "用户不存在");
            return png(systemCode(req.host, code(Table.num(user, "type") == 1 ? "party" : "user", user, "name",
                    Table.str(user, "name"))));
        });
        s.route("Team/joinTeam", req -> {
            JsonObject user = req.user();
            JsonObject team = s.table("team").need(req.intParam("teamId"), "队伍不存在");
            if (!Table.str(team, "teamKeyUrl").equals(req.param("key", ""))) throw new ApiServer.Fail("队伍密钥错误");
            JsonArray players = Wallet.players(team);
            for (JsonElement player : players) {
                if (Table.num(player.getAsJsonObject(), "userId") == Table.id(user)) {
                    throw new ApiServer.Fail("您已在该队伍中");
                }
            }
            JsonObject player = new JsonObject();
            player.addProperty("userId", Table.id(user));
            player.addProperty("name", Table.str(user, "name"));
            player.addProperty("photo", Table.str(user, "photo"));
            players.add(player);
            boolean text = team.has("player") && team.get("player").isJsonPrimitive();
            team.add("player", text ? new JsonPrimitive(players.toString()) : players);
            return ApiServer.ok(team);
        });
    }

    private static JsonObject code(String type, JsonObject record, String key, String value) {
        JsonObject code = new JsonObject();
        code.addProperty("type", type);
        code.addProperty("pkid", Table.id(record));
        code.addProperty(key, value);
        return code;
    }

    /** The text of an association code for the JSON fields: a link on host ending in "system_code=HEX". */
    public static String systemCode(String host, JsonObject fields) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(XDesEncrypt.getKey().getBytes(StandardCharsets.UTF_8))));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(fields.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return "http://" + host + "/mobile/index.html?system_code=" + hex;
    }

    /** A PNG of the QR code of text. */
    public static ApiServer.Raw png(String text) throws WriterException, IOException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new ApiServer.Raw(out.toByteArray(), "image/png");
    }
}
