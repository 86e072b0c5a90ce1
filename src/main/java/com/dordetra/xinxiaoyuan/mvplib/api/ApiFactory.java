/*
 * Builds Retrofit ApiService instances that all share one lazily created OkHttpClient. Each create
 * call makes a new Retrofit with Gson conversion and an RxJava call adapter, so interface methods
 * can return Observables.
 */
package com.dordetra.xinxiaoyuan.mvplib.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建访问服务器的ApiService
 */
public class ApiFactory {

    private static OkHttpClient client;

    /**
     * Synchronized so that two first callers cannot build two clients; every service then shares
     * this client's connection pool and timeouts.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Builds a new Retrofit and service proxy on every call; only the OkHttpClient is reused.
     */
    private static ApiService create(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static ApiService createApiService() {
        return create(ApiConfig.BASE_URL);
    }

    /**
     * 登录
     */
    public static ApiService createUserApi() {
        // Uses the same base URL as createApiService, so the two services differ only in the
        // method called.
        return create(ApiConfig.BASE_URL);
    }

    /**
     * 定位服务器
     */
    public static ApiService createPositonApiService() {
        return create(ApiConfig.BASE_URL_POSITON);
    }
}
