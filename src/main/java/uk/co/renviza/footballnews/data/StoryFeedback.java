/*
 * Holds a status code and like count read by Gson from the status and likes keys; both are
 * primitives, so a missing key leaves its value at 0.
 */
package uk.co.renviza.footballnews.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoryFeedback {

    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("likes")
    private int likes;

    public int getLikes() {
        return likes;
    }

    public StoryFeedback setLikes(int likes) {
        this.likes = likes;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public StoryFeedback setStatus(int status) {
        this.status = status;
        return this;
    }

}
