// Stand-in for the push SDK's local message (no registry serves the SDK): what and when to show.
package com.tencent.android.tpush;

public class XGLocalMessage {
    private int type;
    private String title;
    private String content;
    private String date; // yyyyMMdd
    private String hour;
    private String min;

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getHour() {
        return hour;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMin() {
        return min;
    }
}
