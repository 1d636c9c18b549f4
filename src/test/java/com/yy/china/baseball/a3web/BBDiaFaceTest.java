/*
 * Tests the real-name face check against the test server. The activity opens with name and idcard
 * extras, a faked camera result supplies the photo, and confirm either updates the user's row and
 * finishes, or shows a refusal dialog and stays open. Each test first signs in a user, and pkid
 * keys that user's row in the server's user table.
 */
package com.yy.china.baseball.a3web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.BBDiaFace;
import com.yy.china.baseball.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The real-name check, as the page's faceRegister opens it (name and idcard extras). */
public class BBDiaFaceTest extends AppTestCase {
    private int pkid;

    @Before
    public void signInAUser() {
        pkid = id(signIn(user("王五", 0)));
    }

    /**
     * Puts the name and idcard into the extras the activity reads, then starts it through the base
     * class.
     */
    private static BBDiaFace open(String name, String idcard) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBDiaFace.class)
                .putExtra("name", name).putExtra("idcard", idcard);
        return start(BBDiaFace.class, intent);
    }

    /** Takes the photo: the camera answers with its small bitmap in the "data" extra. */
    private static Bitmap takePhoto(BBDiaFace activity) {
        // Clicking the image asks for a photo. The next started-for-result intent must be the
        // image capture action.
        activity.findViewById(R.id.id_card_img).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 56, Bitmap.Config.ARGB_8888);
        // A filled 40x56 bitmap, handed back with RESULT_OK as if the camera had returned it.
        photo.eraseColor(Color.rgb(200, 150, 120));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        return photo;
    }

    @Test
    public void nameIdNumberAndPhotoGoToRegisterFace() {
        BBDiaFace activity = open("王芳", "110101199001011234");
        assertEquals("王芳", text(activity, R.id.name));
        takePhoto(activity);
        activity.findViewById(R.id.btn_confirm).performClick();
        // Confirming submits to the server, so the test waits for the activity to finish before it
        // reads the result code.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        JsonObject user = server.table("user").get(pkid);
        assertEquals("王芳", user.get("name").getAsString());
        assertEquals("110101199001011234", user.get("idcard").getAsString());
        assertTrue(user.get("isFace").getAsBoolean());
        // The photo named in the row is stored on the server and is not empty.
        assertTrue(server.file(user.get("facePhoto").getAsString()).length > 0);
    }

    /**
     * Clicks confirm, reads the latest dialog's message and checks that the activity stays open.
     * Resetting the dialogs lets the next call read only its own refusal.
     */
    private static String refusal(BBDiaFace activity) {
        activity.findViewById(R.id.btn_confirm).performClick();
        String message = String.valueOf(shadowOf(dialog()).getMessage());
        assertFalse(activity.isFinishing());
        ShadowAlertDialog.reset();
        return message;
    }

    @Test
    public void anEmptyFieldIsRefusedWithTheServersMessage() {
        BBDiaFace noName = open("", "110101199001011234");
        takePhoto(noName);
        // Name empty, photo present: refused for the missing name.
        assertEquals("请输入姓名", refusal(noName));

        BBDiaFace noPhoto = open("王芳", "110101199001011234");
        // No photo taken: refused for the missing photo. After both refusals the user is still not
        // marked as face-checked.
        assertEquals("请拍摄照片", refusal(noPhoto));
        assertFalse(server.table("user").get(pkid).get("isFace").getAsBoolean());
    }
}
