package com.zentelix.videoswassap.data.Api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app, on WhatsappApi.BASE_URL with Gson. Callbacks run on the
 * main thread, so they may touch views.
 */
public class ApiClient {

    private static WhatsappApi api;

    public static WhatsappApi getApi() {
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(WhatsappApi.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(WhatsappApi.class);
        }
        return api;
    }
}
