package app.model;

/**
 * News entry from the server. The body is passed in but no screen shows it, so it is not kept.
 * The shown view count is view plus extraViews.
 */
public class NewsItem {
    private int id;
    private String title;
    private String link;
    private String imageUrl;
    private int hot;
    private int extraViews;
    private int viewCount;
    private int timestamp;

    public NewsItem(int id, String title, String body, String link, String imageUrl, int hot, int extraViews, int viewCount, int timestamp) {
        this.id = id;
        this.title = title;
        this.link = link;
        this.imageUrl = imageUrl;
        this.hot = hot;
        this.extraViews = extraViews;
        this.viewCount = viewCount;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getHot() {
        return hot;
    }

    public int getExtraViews() {
        return extraViews;
    }

    public int getViewCount() {
        return viewCount;
    }

    /** Unix seconds. */
    public int getTimestamp() {
        return timestamp;
    }
}
