/*
 * Adds a rich-data string and a URL to DialogData. setUrl returns this for chaining; setRichData
 * does not.
 */
package com.ixnoro.widget.dialogfragment;

public class WebDialogData extends DialogData {
    private String richData;
    private String url;

    public String getRichData() {
        return richData;
    }

    public void setRichData(String richData) {
        this.richData = richData;
    }

    public String getUrl() {
        return url;
    }

    public WebDialogData setUrl(String url) {
        this.url = url;
        return this;
    }
}
