/*
 * Helpers the tests share: they shape the Robolectric device through shadows, run library calls
 * off the main thread and record reported events. TestService's MockWebServer answers the
 * library's requests from two mutable values. Tests set state here before the code under test
 * reads it, and the thread-safe lists let a worker thread write while the test thread reads.
 */
package com.cylerex.adsilence

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/** The app's context under another package name, as that app would hand it in. */
class AppContext(base: Context, private val pkg: String) : ContextWrapper(base) {
    override fun getPackageName() = pkg
    /**
     * Returning this keeps the overridden package name for code that takes the application
     * context.
     */
    override fun getApplicationContext(): Context = this
}

fun app(): Application = RuntimeEnvironment.getApplication()

/**
 * Tests pass lower-case codes, and the code under test is expected to return them upper-cased.
 */
fun setCountry(iso: String) =
    shadowOf(app().getSystemService(TelephonyManager::class.java)).setNetworkCountryIso(iso)

/**
 * Having no active network info is how the tests mean offline.
 */
fun setOffline() = shadowOf(app().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

@Suppress("DEPRECATION")
fun install(pkg: String, version: Int) =
    shadowOf(app().packageManager).installPackage(PackageInfo().apply { packageName = pkg; versionCode = version })

fun pinShortcut(id: String) {
    // The callback may be null; in Robolectric the shortcut then counts as pinned.
    app().getSystemService(ShortcutManager::class.java)!!.requestPinShortcut(
        ShortcutInfo.Builder(app(), id).setShortLabel(id).setIntent(Intent(Intent.ACTION_VIEW)).build(), null
    )
}

/** Runs the block as an app does the library's blocking calls: off the main thread. */
fun <T> onWorker(block: () -> T): T {
    val executor = Executors.newSingleThreadExecutor()
    try {
        // get() blocks until the block ends and rethrows any failure wrapped in
        // ExecutionException; the shutdown in finally ends the thread either way.
        return executor.submit<T>(block).get()
    } finally {
        executor.shutdown()
    }
}

class Events : IEventReporter {
    val list = CopyOnWriteArrayList<String>()
    override fun reportEvent(eventId: String, parameters: String) {
        list += "$eventId=$parameters"
    }
}

/**
 * The app's service for the tests, on okhttp's MockWebServer. ApiClient is built once per class
 * loader, so every test that reaches it calls reset() first, which points adsilence.baseUrl here.
 */
object TestService {
    /** Whole days as the service sends them; null: the service fails. */
    @Volatile var silenceDays: String? = null
    /** yyyyMMdd as the service sends it; null: the service fails. */
    @Volatile var initDate: String? = null
    val requests = CopyOnWriteArrayList<RecordedRequest>()

    init {
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests += request
                // Routes by path: silence requests get the days and all others get the init-date
                // list, while a null value gives a 500.
                val body = if (request.path!!.startsWith("/silent/get")) silenceDays?.let {
                    """{"msg":"ok","code":0,"value":[{"key":"normal_version_ad_silent_switch","value":"$it"}]}"""
                } else initDate?.let {
                    """{"msg":"ok","code":0,"data":{"total":1,"list":[{"rowkey":"g","f1:init_dt":"$it"}]}}"""
                }
                return body?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(500)
            }
        }
        server.start()
        System.setProperty("adsilence.baseUrl", server.url("/").toString())
    }

    /**
     * Clearing requests makes counts such as single() cover only the current test.
     */
    fun reset(silenceDays: String? = "3", initDate: String? = "20240101") {
        this.silenceDays = silenceDays
        this.initDate = initDate
        requests.clear()
    }
}
