/*
 * Retrofit interface for liking or unliking a story, identified by its URL. Each call sends an
 * authorization header, asks for version 1 JSON and decodes the reply into a StoryFeedback.
 */
package uk.co.renviza.footballnews.services;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import uk.co.renviza.footballnews.data.StoryFeedback;

public interface NewsFeedFeedbackService {
    @Headers({"Accept: application/json;versions=1"})
    @GET("like")
    Call<StoryFeedback> likeStory(@Query("url") String url, @Header("Authorization") String token);

    /**
     * Same request shape as likeStory but on the unlike path; StoryViewHolder also builds Retrofit
     * with a separate base URL for this direction.
     */
    @Headers({"Accept: application/json;versions=1"})
    @GET("unlike")
    Call<StoryFeedback> unlikeStory(@Query("url") String url, @Header("Authorization") String token);
}
