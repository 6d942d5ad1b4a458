/*
 * Declares a Retrofit GET endpoint that fetches one page of topics and hands the raw Response to a
 * callback asynchronously.
 */
package com.cylafen.cdoctor.restinterface;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;

public interface RetrofitInterface {
    @GET("/mb/phone/topic/list/{page}")
    public void listTopic(@Path("page") int page, Callback<Response> cb);
}
