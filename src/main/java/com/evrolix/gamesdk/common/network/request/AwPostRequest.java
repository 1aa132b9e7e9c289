/*
 * Retrofit service with a single form-encoded POST. The @Url argument gives the full address, the
 * field map becomes the body, and every call carries the fixed version header.
 */
package com.evrolix.gamesdk.common.network.request;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface AwPostRequest {

    @FormUrlEncoded
    @Headers({"version:2180"})
    @POST
    Call<ResponseBody> post(@Url String url, @FieldMap Map<String, String> fields);
}
