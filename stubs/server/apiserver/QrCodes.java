/*
 * Area of the API server stand-in (see ApiServer): the QR code images, PNGs that zxing core
 * encodes. qr/activityItem?id=N and qr/activity?id=N encode the link of that activity item or
 * activity on the association's web pages (NewConfig.webUrl of this server + "activityItem?id=N"),
 * which the app's scanner opens as a page. png(text) serves the other QR endpoints too.
 */
package apiserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

public class QrCodes {

    static void register(ApiServer s) {
        for (String kind : new String[]{"activityItem", "activity"}) {
            s.route("qr/" + kind, req -> png("http://" + req.host + "/mobile/index.html#/" + kind
                    + "?id=" + req.need("id", "缺少id")));
        }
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
