/*
 * Builds one shared Retrofit implementation of ApiService, aimed at a base URL read from a system
 * property with a fixed fallback. Every call gets 5-second connect, read, write and whole-call
 * timeouts, and full request and response bodies are logged.
 */
package api

import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiClient {
    private fun logHttp(msg: String) { Log.d("okhttp", msg) }
    /**
     * Exposed as a static field so Java callers can reach it directly.
     */
    @JvmField
    val api: ApiService =
        Retrofit.Builder()
            .baseUrl(System.getProperty("adsilence.baseUrl", "https://service.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .client(OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .callTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .run {
                    // Each line the interceptor logs goes to Logcat under the "okhttp" tag.
                    val logging = HttpLoggingInterceptor {
                        logHttp(it)
                    }
                    logging.apply { level = HttpLoggingInterceptor.Level.BODY }
                    addInterceptor(logging)
                }.build())
            .build()
            .create(ApiService::class.java)
}
