/*
 * Tests certificates against the test server. It covers a member's BBCertificateList, applying
 * through BBApplyCertificate with a type, a level and file attachments, and a group reviewing its
 * members' applications. It also covers an approved certificate getting an electronic image that
 * is saved to MediaStore and shown. Screens are chained by passing started intents into start.
 * Results go back with answer(list, page), so the list reloads when the apply page ends with
 * REFRESH_LOAD. Server rows are the objects the server updates, so assertions read them after
 * waiting.
 */
package com.yy.china.baseball.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.yy.china.baseball.R;
import com.yy.china.baseball.certificate.bean.BBCertifica;
import com.yy.china.baseball.personalcenter.BBUserPhoto;
import com.yy.china.baseball.personalcenter.MembersTestCase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 5 (part): certificates: the list, applying, reviewing and the electronic certificate. */
public class CertificatesTest extends MembersTestCase {

    /** Picks a file as the image picker answers. */
    private void attach(BBApplyCertificate page, int view, String name) throws Exception {
        // Each attachment file holds its own name as content, so the three files differ; the slot
        // is clicked before picked hands the chosen file back as the picker result.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), name.getBytes());
        page.findViewById(view).performClick();
        picked(page, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void applyingWithTypeLevelAndThreeAttachmentsReloadsTheList() throws Exception {
        signIn(user("张三", 0));
        // The permissions are granted up front, so tapping an attachment slot goes straight to
        // picking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BBCertificateList list = start(BBCertificateList.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.rec_list);
        assertEquals(0, items(rows));
        click(list, "申请证书");
        Intent apply = started(list);
        BBApplyCertificate page = start(BBApplyCertificate.class, apply);

        // Commit checks the fields in order: first type and level, then at least one attachment.
        page.findViewById(R.id.commit_button).performClick();
        assertEquals("请填写完整信息", toast());
        page.findViewById(R.id.certicate_type).performClick();
        pick("裁判员证书");
        page.findViewById(R.id.certicate_level).performClick();
        // The level is chosen in two picks, a sport and then a grade, and this pair is stored as
        // level 103.
        pick("快投垒球");
        pick("一级");
        page.findViewById(R.id.commit_button).performClick();
        assertEquals("必须上传一张附件", toast());
        attach(page, R.id.file1, "a.txt");
        // The second attachment slot becomes visible only after the first one is filled.
        assertEquals(View.VISIBLE, page.findViewById(R.id.file2).getVisibility());
        attach(page, R.id.file2, "b.txt");
        attach(page, R.id.file3, "c.txt");
        page.findViewById(R.id.commit_button).performClick();
        waitFor(page::isFinishing);

        JsonObject stored = server.table("certificate").list().get(0);
        assertEquals(103, stored.get("level").getAsInt());
        // Set.of throws IllegalArgumentException on duplicate elements, so this line passes only
        // when the three stored file names are distinct.
        assertEquals(3, java.util.Set.of(stored.get("file1").getAsString(), stored.get("file2").getAsString(),
                stored.get("file3").getAsString()).size());
        assertEquals(BBApplyCertificate.REFRESH_LOAD, shadowOf(page).getResultCode());
        answer(list, page);
        waitFor(() -> items(rows) == 1);
        assertEquals("裁判员证书", text(row(rows, 0), R.id.name));
        assertEquals("申请中", text(row(rows, 0), R.id.status));
    }

    @Test
    public void aGroupReviewsItsMembersCertificates() {
        JsonObject club = user("海淀垒球俱乐部", 1);
        JsonObject member = user("张三", 0);
        join(member, club, 1);
        JsonObject agreed = certificate(member, 1);
        JsonObject refused = certificate(member, 1);
        // The third application belongs to a user who is not in the club. The club's list must
        // show only the member's two applications.
        certificate(user("李四", 0), 1);
        signIn(club);
        BBCertificateList list = start(BBCertificateList.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.rec_list);
        await(2, () -> items(rows));

        row(rows, 0).performClick();
        BBApplyCertificate page = start(BBApplyCertificate.class, started(list));
        // The applicant's details load asynchronously, so await polls the nested applyUser view.
        await("张三", () -> text(page.findViewById(R.id.applyUser), R.id.applyName));
        assertEquals("快投垒球-一级", ((com.yy.china.baseball.controls.BBFromView) page.findViewById(R.id.certicate_level)).getValue());
        click(page, "同意");
        waitFor(page::isFinishing);
        assertEquals(BBApplyCertificate.REFRESH_LOAD, shadowOf(page).getResultCode());
        // Agreeing sets applyStatus to 2 and adds the certificate's level to the member's
        // certificates array.
        assertEquals(2, agreed.get("applyStatus").getAsInt());
        assertEquals("快投垒球-一级", member.getAsJsonArray("certificates").get(0).getAsJsonObject().get("level").getAsString());

        row(rows, 1).performClick();
        BBApplyCertificate refusing = start(BBApplyCertificate.class, started(list));
        click(refusing, "拒绝");
        // The negative button confirms the refusal here. An empty reason is rejected with a toast,
        // and the second try with a typed reason stores status 3 and that reason.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("拒绝原因不能为空", toast());
        click(refusing, "拒绝");
        typeIntoDialog("附件不清楚");
        press(DialogInterface.BUTTON_NEGATIVE);
        waitFor(refusing::isFinishing);
        assertEquals(3, refused.get("applyStatus").getAsInt());
        assertEquals("附件不清楚", refused.get("refuse").getAsString());
    }


    @Test
    public void anApprovedCertificateGetsItsElectronicImage() {
        JsonObject me = signIn(user("张三", 0));
        JsonObject approved = certificate(me, 2);
        BBCertificateList list = start(BBCertificateList.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.rec_list);
        await(1, () -> items(rows));
        row(rows, 0).performClick();
        BBApplyCertificate page = start(BBApplyCertificate.class, started(list));
        // For an approved certificate, the detail shows the top section and hides the commit
        // button.
        assertEquals(View.VISIBLE, page.findViewById(R.id.top).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.commit_button).getVisibility());

        page.findViewById(R.id.certicatephoto).performClick();
        // With no image yet, tapping the photo asks to generate one. After confirming, the server
        // stores a non-empty image file and records its name on the certificate.
        waitForDialog("当前还没有生成电子证书，确认将申请电子证书");
        confirm();
        waitForAnswer();
        String image = approved.get("certificateImage").getAsString();
        assertTrue(server.file(image).length > 0);
        // saved to the gallery (the device's MediaStore)
        page.findViewById(R.id.save).performClick();
        // Saving is asynchronous, so the test waits until the content resolver has an insert,
        // which must target external images.
        waitFor(() -> !shadowOf(page.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(page.getContentResolver()).getInsertStatements().get(0).getUri());
        page.findViewById(R.id.applay).performClick();
        // The apply-again button reports how many times the certificate was applied for, and the
        // negative button dismisses that dialog.
        waitForDialog("证书最多只能申请10次，当前已经申请： 1次");
        press(DialogInterface.BUTTON_NEGATIVE);

        // Once an image exists, the same tap starts BBCertificatePhoto with the certificate as a
        // serializable extra, and tapping the image opens BBUserPhoto on it.
        page.findViewById(R.id.certicatephoto).performClick();
        Intent photoPage = started(page);
        assertEquals(image, ((BBCertifica) photoPage.getSerializableExtra(BBApplyCertificate.CERTIFICA_TYPE)).getCertificateImage());
        BBCertificatePhoto photo = start(BBCertificatePhoto.class, photoPage);
        photo.findViewById(R.id.certificate_image).performClick();
        Intent viewer = started(photo);
        assertEquals(BBUserPhoto.class.getName(), screen(viewer));
        assertEquals(image, viewer.getStringExtra("photo"));
        // This second check finds nothing further started from the photo screen.
        assertNull(started(photo));
    }
}
