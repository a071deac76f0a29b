/*
 * Holds one news story as read from JSON by Gson, each annotated field taking the key named in its
 * SerializedName. The getters for title, feed title, author and YouTube id turn HTML entities back
 * into characters and give an empty string for null, while links and image URLs come back as
 * stored. Hidden and liked status are not read from or written to this object's fields; their
 * accessors go through the PostManager singleton, passing this story. Setters return the story
 * itself so calls can be chained.
 */
package uk.co.renviza.footballnews.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

import uk.co.renviza.footballnews.managers.PostManager;

public class Story {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("feedtitle")
    private String feedTitle;

    @Expose
    @SerializedName("link")
    private String link;

    @Expose
    @SerializedName("author")
    private String author;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;

    @Expose
    @SerializedName("feedthumb")
    private String feedThumbnail;

    @Expose
    @SerializedName("type")
    private String typeString;

    @Expose
    @SerializedName("pubDate")
    private Date publishDate;

    @Expose
    @SerializedName("deleted")
    private Integer deleted;

    @Expose
    @SerializedName("likes")
    private Integer likes;

    @Expose
    @SerializedName("yt_id")
    private String youtubeId;

    @Expose
    @SerializedName("hidden")
    private boolean hidden;

    @Expose
    @SerializedName("userLiked")
    private boolean userLiked;

    /**
     * Unlike the fields above it has no Expose or SerializedName annotation; it is set through
     * setAdvert.
     */
    private boolean advert;

    public Story() {}

    public String getTitle() {
        return this.escape(title);
    }

    public Story setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getFeedTitle() {
        return this.escape(feedTitle);
    }

    public Story setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
        return this;
    }

    public String getLink() {
        return link;
    }

    public Story setLink(String link) {
        this.link = link;
        return this;
    }

    public String getAuthor() {
        return this.escape(author);
    }

    public Story setAuthor(String author) {
        this.author = author;
        return this;
    }

    public String getImage() {
        return image;
    }

    public Story setImage(String image) {
        this.image = image;
        return this;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Story setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public String getFeedThumbnail() {
        return this.feedThumbnail;
    }

    public Story setFeedThumbnail(String feedThumbnail) {
        this.feedThumbnail = feedThumbnail;
        return this;
    }

    /**
     * Matches the raw string exactly and case-sensitively against blog, local, national and video;
     * null or any other value, such as "Blog", gives UNKNOWN.
     */
    public StoryType getType() {
        StoryType type;

        if (typeString == null)
            type = StoryType.UNKNOWN;
        else {
            switch (typeString) {
                case "blog":
                    type = StoryType.BLOG;
                    break;
                case "local":
                    type = StoryType.LOCAL;
                    break;
                case "national":
                    type = StoryType.NATIONAL;
                    break;
                case "video":
                    type = StoryType.VIDEO;
                    break;
                default:
                    type = StoryType.UNKNOWN;
            }
        }

        return type;
    }

    /**
     * Stores the constant's toString, which for this enum is its name, e.g. VIDEO.
     */
    public Story setType(StoryType type) {
        this.typeString = type.toString();
        return this;
    }

    public Date getPublishDate() { return this.publishDate; }

    public Story setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
        return this;
    }

    /**
     * True only when the stored value equals 1; a story without the field is not deleted.
     */
    public boolean isDeleted() {
        return deleted != null && deleted == 1;
    }

    public Integer getDeleted() {
        return deleted;
    }

    public Story setDeleted(Integer deleted) {
        this.deleted = deleted;
        return this;
    }

    /**
     * Encodes true as 1 and false as 0 so isDeleted reads it back; a null argument fails on
     * unboxing with a NullPointerException.
     */
    public Story setDelete(Boolean deleted) {
        return this.setDeleted(deleted ? 1 : 0);
    }

    public Integer getLikes() {
        return likes;
    }

    public Story setLikes(Integer likes) {
        this.likes = likes;
        return this;
    }

    public String getYouTubeId() {
        return escape(youtubeId);
    }

    public Story setYouTubeId(String youTubeId) {
        this.youtubeId = youTubeId;

        return this;
    }

    public boolean isHidden() {
        return PostManager.getInstance().getHiddenStatus(this);
    }

    public Story setHidden(boolean hidden) {
        PostManager.getInstance().changeHiddenStatusOfStory(this, hidden);
        return this;
    }

    public boolean isUserLiked() {
        return PostManager.getInstance().getLikedStatus(this);
    }

    public Story setUserLiked(boolean userLiked) {
        PostManager.getInstance().changeLikeOfStory(this, userLiked);
        return this;
    }

    public boolean isAdvert() {
        return advert;
    }

    public Story setAdvert(boolean advert) {
        this.advert = advert;
        return this;
    }

    /**
     * Unescapes HTML 3 entities, e.g. "A &amp; B" becomes "A & B", and turns null into an empty
     * string so the text getters never return null.
     */
    private String escape(String toEscape) {
        return (toEscape == null) ? "" : StringEscapeUtils.unescapeHtml3(toEscape);
    }

    /**
     * Uses a lookbehind so the marker itself is left out, and stops at the first #, & or ?. For
     * example ".../watch?v=abc123&t=10" gives "abc123" and ".../embed/xyz?rel=0" gives "xyz"; a
     * link with none of watch?v=, /videos/ or embed/ gives an empty string.
     */
    public static String getYoutubeIdFromLink(String youtubeLink) {
        String pattern = "(?<=watch\\?v=|/videos/|embed/)[^#&?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(youtubeLink);

        return (matcher.find()) ? matcher.group() : "";
    }
}
