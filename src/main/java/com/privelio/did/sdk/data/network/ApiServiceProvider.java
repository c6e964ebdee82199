/*
 * Builds Retrofit ConfigApi services and caches them by the base URL that UrlResolver derives from
 * a URL. getService resolves the URL and builds a service the first time that base is seen, using
 * a Gson converter and an OkHttp client with a logging interceptor. Later calls return the cached
 * instance, so different URLs that resolve to the same base share one service and client.
 */
package com.privelio.did.sdk.data.network;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import com.privelio.did.sdk.data.UrlResolver;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiServiceProvider {

    /**
     * Because the map is static, a service once built is reused for the rest of the process;
     * nothing in this class removes an entry.
     */
    private static Map<String, ConfigApi> serviceCache = new HashMap<>();

    private static ConfigApi createService(final URL url){
        return createRetrofit(createClient(createLoggingInterceptor()), url).create(ConfigApi.class);
    }

    private static OkHttpClient createClient(final HttpLoggingInterceptor interceptor){
        return new OkHttpClient.Builder().addInterceptor(interceptor).build();
    }
    private static HttpLoggingInterceptor createLoggingInterceptor(){
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

        // NONE level logs nothing, so request and response bodies, and any keys or tokens they
        // carry, stay out of the device log.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        return interceptor;
    }

    private static Retrofit createRetrofit(final OkHttpClient client, final URL url){
        return new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .baseUrl(UrlResolver.resolve(url)).client(client).build();
    }

    public static ConfigApi getService(final URL url) {
        final String baseUrl = UrlResolver.resolve(url);
        // createService resolves the URL again on its own path, so the cache key and the Retrofit
        // base both come from UrlResolver.resolve.
        if(serviceCache.get(baseUrl) == null){
            serviceCache.put(baseUrl, createService(url));
        }
        return serviceCache.get(baseUrl);
    }
}
