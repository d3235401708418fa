/*
 * Retrofit interface for the web service under BASE_URL. It can fetch videos.json filtered by
 * language and optionally by a date_threshold, plus one questions file each for Portuguese,
 * Spanish and English. Each method returns a Call, which must be executed or enqueued before any
 * request is sent.
 */
package com.zentelix.videoswassap.data.Api;

import com.zentelix.videoswassap.data.Api.Models.Questions;
import com.zentelix.videoswassap.data.Api.Models.Videos;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WhatsappApi {

    String AVD_LOCALHOST = "10.0.2.2";
    String GENYMOTION_LOCALHOST = "192.168.72.2";
    String MYURL = "192.168.145.1";

    String REAL_URL = "http://www.videoservice.example";

    /**
     * Retrofit needs a base URL ending in '/' to resolve relative paths such as videos.json. This
     * one is built from REAL_URL.
     */
    String BASE_URL = REAL_URL + "/webservices/";

    @GET("videos.json")
    Call<ArrayList<Videos>> getVideos(@Query("lang") String lang);

    /**
     * Requests the same path as the overload above, adding date_threshold as a query parameter
     * before lang.
     */
    @GET("videos.json")
    Call<ArrayList<Videos>> getVideos(@Query("date_threshold") String date_threshold, @Query("lang") String lang);

    @GET("questions_pt.json")
    Call<ArrayList<Questions>> getQuestionsPT();

    @GET("questions_es.json")
    Call<ArrayList<Questions>> getQuestionsES();

    @GET("questions_en.json")
    Call<ArrayList<Questions>> getQuestionsEN();

}
