/*
 * Builds the ApiService once, on the first getService call, with the base URL from a string
 * resource, a default OkHttp client, Gson for bodies and RxJava2 call adapters. Later calls return
 * that same instance, and AppApplication.instance must be set before the first call.
 */
package com.jy.gogogo.net

import com.jy.gogogo.R
import com.jy.gogogo.app.AppApplication

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one ApiService, on the server address setting (R.string.server_address).
 */
object RetrofitManager {

    private val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(AppApplication.instance.getString(R.string.server_address))
            .client(OkHttpClient.Builder().build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    fun getService(): ApiService {
        return apiService
    }
}
