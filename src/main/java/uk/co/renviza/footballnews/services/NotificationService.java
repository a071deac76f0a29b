/*
 * Retrofit interface that adds a device token to a team's notification channel, or removes it.
 * Team, channel and token go into the URL path and the source goes into a query. The raw response
 * body is returned without conversion.
 */
package uk.co.renviza.footballnews.services;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NotificationService {
    @GET("addChannel/{teamId}/{channel}/{deviceToken}")
    Call<ResponseBody> addChannel(@Path("teamId") String teamId, @Path("channel") String channel, @Path("deviceToken") String deviceToken, @Query("source") String source);

    @GET("removeChannel/{teamId}/{channel}/{deviceToken}")
    Call<ResponseBody> removeChannel(@Path("teamId") String teamId, @Path("channel") String channel, @Path("deviceToken") String deviceToken, @Query("source") String source);
}
