/*
 * Carries one certificate's fields as parsed from server JSON. Only level, type and the three
 * photo fields have setters; the rest can only be read. The delivery screen reads only its name,
 * and the photo screen reads its name and certificateImage.
 */
package com.yy.china.baseball.certificate.bean;

import com.yy.china.baseball.model.BBBean;

/**
 * 证书: a certificate applied for by the user. applyStatus 0 not applied, 1 applying, 2 approved,
 * 3 refused; file1-3 are the supporting photos and certificateImage the electronic certificate,
 * built at most ten times (certificateImageCount).
 */
public class BBCertifica extends BBBean {
    private int applyStatus;
    private int level;
    private int type;
    private String file1;
    private String file2;
    private String file3;
    private String certificateImage;
    private int certificateImageCount;
    /**
     * Used as the page title by the photo screen and as the certificate line on the delivery
     * screen.
     */
    private String name;
    /**
     * A long value returned as stored; this class does not convert it.
     */
    private long createTime;

    public int getApplyStatus() {
        return applyStatus;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFile1() {
        return file1;
    }

    public void setFile1(String file1) {
        this.file1 = file1;
    }

    public String getFile2() {
        return file2;
    }

    public void setFile2(String file2) {
        this.file2 = file2;
    }

    public String getFile3() {
        return file3;
    }

    public void setFile3(String file3) {
        this.file3 = file3;
    }

    public String getCertificateImage() {
        return certificateImage;
    }

    public int getCertificateImageCount() {
        return certificateImageCount;
    }

    public String getName() {
        return name;
    }

    public long getCreateTime() {
        return createTime;
    }
}
