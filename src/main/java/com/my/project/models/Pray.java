/*
 * Holds one prayer entry's title, time text and notification flag. Only the flag can change after
 * construction.
 */
package com.my.project.models;

public class Pray {
    private String time;
    private String title;
    private boolean notification;

    /**
     * Arguments come title first, then time, which is the reverse of the field order.
     */
    public Pray(String title, String time, boolean notification) {
        this.time = time;
        this.title = title;
        this.notification = notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public boolean getNotification() {
        return notification;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }
}
