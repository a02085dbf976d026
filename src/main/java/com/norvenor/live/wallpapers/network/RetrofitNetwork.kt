package com.norvenor.live.wallpapers.network

import android.os.Handler
import android.os.Looper
import com.norvenor.live.wallpapers.MyApp
import com.norvenor.live.wallpapers.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds the Retrofit service of the content server. The base URL is the string resource base_url.
 */
object RetrofitNetwork {

    // Callbacks always run on the main thread, as the callers update views from them.
    private val mainHandler = Handler(Looper.getMainLooper())

    val request: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(MyApp.instance.getString(R.string.base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { command -> mainHandler.post(command) }
            .build()
            .create(ApiService::class.java)
    }
}
