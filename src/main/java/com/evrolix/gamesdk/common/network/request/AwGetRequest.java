/*
 * Retrofit service with one GET call to a full URL given at call time, sending a fixed version
 * header and returning the raw response body.
 */
package com.evrolix.gamesdk.common.network.request;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface AwGetRequest {

    @Headers({"version:2180"})
    @GET
    Call<ResponseBody> get(@Url String url);
}
