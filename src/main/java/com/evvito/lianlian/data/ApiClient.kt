/*
 * Builds one shared Retrofit client for the backend, on an OkHttp stack whose interceptor reads
 * TokenHolder.token on every request and adds a bearer header when it is set. The base URL comes
 * from a system property or a default, and the LianLianApi proxy is created lazily the first time
 * api is read.
 */
package com.evvito.lianlian.data

import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    /**
     * Retrofit needs a base URL that ends in "/". The relative "index.php?..." paths resolve under
     * api/app/. The system property lianlian.baseUrl points it at another backend.
     */
    val BASE_URL: String = System.getProperty("lianlian.baseUrl") ?: "https://app-backend.example/api/app/"

    private val authInterceptor = Interceptor { chain ->
        val req = chain.request()
        // The token is read on each request rather than captured once, so every call sees whatever
        // TokenHolder holds at that moment.
        val token = TokenHolder.token
        // A null token sends the request unchanged, without an Authorization header.
        val newReq = if (token != null) {
            req.newBuilder().addHeader("Authorization", "Bearer $token").build()
        } else req
        chain.proceed(newReq)
    }

    private val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(authInterceptor)
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    /**
     * This is built on first access, after which every caller shares the same proxy and OkHttp
     * client.
     */
    val api: LianLianApi by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .build()
            .create(LianLianApi::class.java)
    }
}
