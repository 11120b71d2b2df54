// Stand-in for the share SDK's web-page media (not served by any registry).
package com.umeng.socialize.media;

/**
 * The SDK's UMWeb also takes a thumbnail through setThumb; this one has none.
 */
public class UMWeb {
    private final String url;
    private String title, description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
