package com.zenvaza.catalog.data.api.config

import com.zenvaza.catalog.App
import com.zenvaza.catalog.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitConfig {

    /**
     * The backend's base URL: the string resource base_url unless set. This is the one setting that
     * points the app at a backend; the start and the tests set it to the backend replacement.
     */
    var baseUrl: String = ""
        get() = field.ifEmpty { App.instance.getString(R.string.base_url) }

    /** Every request carries the login token in the "token" header. */
    internal val client by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("token", App.token).build())
            }
            .build()
    }

    fun <T> createService(service: Class<T>): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
}
