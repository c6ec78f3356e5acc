/*
 * Holds one feed item as nine strings, set through the constructor or the setters and read through
 * getters, with no checks or formatting of its own. Four getters carry names other than their
 * fields: getImage reads thumbnail, getVideoUrl reads zoomImage, getText reads contentEncoded and
 * getDate reads pubDate. ArticoloRowBindingImpl reads the title, date and image of it for a list
 * row.
 */
package app.ui;

/**
 * One feed item, as ArticleParser fills it and the list shows it.
 */
public class Article {

    private String title;
    private String link;
    private String description;
    private String thumbnail;
    /**
     * Exposed only through getVideoUrl; ArticleParserTest expects it null when an item has no
     * media:content element.
     */
    private String zoomImage;
    private String contentEncoded;
    private String author;
    /**
     * Already display text, so the row binding shows it unchanged; ArticleParserTest expects a
     * date in another pattern to stay as written, such as "2024-03-05 14:30".
     */
    private String pubDate;
    private String guid;

    /**
     * Arguments come in field order; any of them may be null.
     */
    public Article(String title, String link, String description, String thumbnail, String zoomImage,
                   String contentEncoded, String author, String pubDate, String guid) {
        this.title = title;
        this.link = link;
        this.description = description;
        this.thumbnail = thumbnail;
        this.zoomImage = zoomImage;
        this.contentEncoded = contentEncoded;
        this.author = author;
        this.pubDate = pubDate;
        this.guid = guid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setZoomImage(String zoomImage) {
        this.zoomImage = zoomImage;
    }

    public void setContentEncoded(String contentEncoded) {
        this.contentEncoded = contentEncoded;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    /** The thumbnail URL. */
    public String getImage() {
        return thumbnail;
    }

    /** The media:content URL. */
    public String getVideoUrl() {
        return zoomImage;
    }

    /** The content:encoded HTML. */
    public String getText() {
        return contentEncoded;
    }

    public String getAuthor() {
        return author;
    }

    /** The publication date as ArticleParser formatted it. */
    public String getDate() {
        return pubDate;
    }

    public String getGuid() {
        return guid;
    }
}
