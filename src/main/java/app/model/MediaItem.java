package app.model;

/**
 * Video or lesson from the server: name, search key, YouTube id, media file link, preview image,
 * view count and type. All are fixed at construction.
 */
public class MediaItem {
    private int id;
    private String name;
    private String searchKey;
    private String videoId;
    private String url;
    private String imageUrl;
    private int viewCount;
    private int type;

    public MediaItem(int id, String name, String searchKey, String videoId, String url, String imageUrl, int viewCount, int type) {
        this.id = id;
        this.name = name;
        this.searchKey = searchKey;
        this.videoId = videoId;
        this.url = url;
        this.imageUrl = imageUrl;
        this.viewCount = viewCount;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getType() {
        return type;
    }
}
