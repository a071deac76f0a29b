/*
 * Retrofit interface that fetches one club's stories from the news path, passing the club id as a
 * query and a token header, and decodes the JSON into a list of Story.
 */
package uk.co.renviza.footballnews.services;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import uk.co.renviza.footballnews.data.Story;

public interface NewsFeedService {
    @Headers({"Accept: application/json;versions=1"})
    @GET("news")
    Call<List<Story>> getStories(@Query("id") String clubId, @Header("Authorization") String token);
}
