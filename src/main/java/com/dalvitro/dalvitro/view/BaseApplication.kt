/*
 * Sets up app-wide state. On create it makes a fresh Session and analytics manager and keeps them
 * in the companion, where any code can reach them. On first use it builds an ApplicationComponent.
 * That component wires one OkHttpClient with the header interceptor, the cookie jar and a status
 * check, and builds a Retrofit Api that parses JSON with Gson and answers with RxJava observables.
 */
package com.dalvitro.dalvitro.view

import android.app.Application
import com.amazonaws.analytics.AnalyticsEvent
import com.amazonaws.analytics.MobileAnalyticsManager
import com.chquedoll.domain.entity.Session
import com.chquedoll.domain.exception.ApiException
import com.dalvitro.data.net.Api
import com.dalvitro.data.net.CookiesManager
import com.dalvitro.data.net.HeadInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class BaseApplication : Application() {
    /**
     * Reads the api.url system property only once, when first used, and falls back to a localhost
     * default when it is unset.
     */
    val applicationComponent by lazy { ApplicationComponent(System.getProperty("api.url", "http://localhost:8080/")) }

    override fun onCreate() {
        super.onCreate()
        mSession = Session()
        analytics = MobileAnalyticsManager()
    }

    companion object {
        /**
         * Both are lateinit, so reading them before onCreate throws.
         */
        lateinit var mSession: Session
        lateinit var analytics: MobileAnalyticsManager

        fun recordAmazonEvent(event: AnalyticsEvent) = analytics.eventClient.recordEvent(event)
    }
}

class ApplicationComponent(baseUrl: String) {
    val client: OkHttpClient = OkHttpClient.Builder().addInterceptor(HeadInterceptor).cookieJar(CookiesManager)
        .addInterceptor { chain -> chain.proceed(chain.request()).also { if (!it.isSuccessful) throw ApiException(it.code(), it.body()?.string()) } }.build()
    private val api = Retrofit.Builder().baseUrl(baseUrl).client(client).addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(Api::class.java)

    fun api(): Api = api
}
