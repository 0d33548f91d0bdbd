/*
 * Declares the two GET calls the library makes. Each sends the package name as a "source" header
 * plus a gaid query value, and each is a suspend function, so it must be called from a coroutine.
 */
package api

import com.cylerex.adsilence.network.data.ActivateTime
import com.cylerex.adsilence.network.data.SilenceTime
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface ApiService {
    /**
     * Also sends locale and device details as query parameters.
     */
    @GET("silent/get")
    suspend fun fetchSilenceTime(
        @Header("source") pkgName: String,
        @Query("gaid") gaid: String,
        @Query("language") language: String,
        @Query("nation") nation: String,
        @Query("device_model") deviceModel: String,
        @Query("operators_type") operatorsType: String,
        @Query("brand") brand: String,
        @Query("android_version") androidVersion: String
    ): SilenceTime


    /**
     * Needs only the header and gaid.
     */
    @GET("device/getInitDt")
    suspend fun fetchActivateTime(
        @Header("source") pkgName: String,
        @Query("gaid") gaid: String
    ): ActivateTime
}
