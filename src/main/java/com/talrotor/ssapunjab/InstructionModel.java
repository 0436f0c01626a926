/*
 * Holds one instruction row loaded from the instructions table. The fragment fills every field
 * through the constructor, and the adapter reads the labels, date, link and read state back
 * through the getters.
 */
package com.talrotor.ssapunjab;

public class InstructionModel {
    /**
     * Position of the row in the list just loaded, counting from 1; it is not the table's
     * notification value.
     */
    int notification;
    String date;
    String weblabel;

    public String getWeblabelPun() {
        return weblabelPun;
    }

    public void setWeblabelPun(String weblabelPun) {
        this.weblabelPun = weblabelPun;
    }

    /**
     * Punjabi label, shown when the saved label language is anything but English.
     */
    String weblabelPun;
    String weblink;
    String uploadedBy;
    public int getNotificationReal() {
        return notificationReal;
    }

    /**
     * The table's notification column, passed with uploadedBy to InstructionsDatabase.onUpdate to
     * mark the stored row read.
     */
    int notificationReal;

    public void setNotificationReal(int notificationReal) {
        this.notificationReal = notificationReal;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * 0 means unread, drawn with the unchecked colour and a blue label; any other value is drawn
     * as read.
     */
    int isRead;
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

    public InstructionModel(int notification, String date, String weblabel,String weblabelPun, String weblink, String uploadedBy, int notificationReal, int isRead) {
        this.notification = notification;
        this.date = date;
        this.weblabel = weblabel;
        this.weblabelPun = weblabelPun;
        this.weblink = weblink;
        this.uploadedBy = uploadedBy;
        this.notificationReal = notificationReal;
        this.isRead = isRead;
    }
}
