/*
 * Plain holder for one downloaded instruction entry, with getters and setters.
 * InstructionsDatabase reads its fields when it inserts rows.
 */
package com.talrotor.ssapunjab.Utility;

public class InstructionModelService {
    /**
     * Written to the table's notification column, which holds the per-uploader sequence number.
     * The download service sets it to 0.
     */
    int notification;
    String date;
    String weblabel;
    /**
     * Punjabi label, stored in the weblabelPun column. The widget shows the matching field as its
     * row text.
     */
    String weblabelPun;
    String weblink;
    /**
     * Uploader key used to group and trim stored rows and to pick a notification id.
     */
    String uploadedBy;

    public InstructionModelService(int notification, String date, String weblabel, String weblabelPun, String weblink, String uploadedBy) {
        this.notification=notification;
        this.date = date;
        this.weblabel = weblabel;
        this.weblabelPun = weblabelPun;
        this.weblink = weblink;
        this.uploadedBy = uploadedBy;
    }

    public String getWeblabelPun() {
        return weblabelPun;
    }

    public void setWeblabelPun(String weblabelPun) {
        this.weblabelPun = weblabelPun;
    }

    public int getNotification() {
        return notification;
    }

    public void setNotification(int notification) {
        this.notification = notification;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeblabel() {
        return weblabel;
    }

    public void setWeblabel(String weblabel) {
        this.weblabel = weblabel;
    }

    public String getWeblink() {
        return weblink;
    }

    public void setWeblink(String weblink) {
        this.weblink = weblink;
    }

    public String getUploadedBy() {
        return uploadedBy;
    }

    public void setUploadedBy(String uploadedBy) {
        this.uploadedBy = uploadedBy;
    }

}
