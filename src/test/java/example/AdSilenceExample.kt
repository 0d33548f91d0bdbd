/*
 * Runs the library as a host app would. It builds an AdSlotTraffic whose slot time comes from an
 * activation ten days back and asks, on a worker thread, for a material in each of four scenes. It
 * then calls calExceedTimeLimit with a reporter that prints each event. It asserts nothing; its
 * output is the printed lines.
 */
package example

import android.text.format.DateUtils
import androidx.work.testing.WorkManagerTestInitHelper
import com.cylerex.adsilence.AdSlotTraffic
import com.cylerex.adsilence.CustomActivateTime
import com.cylerex.adsilence.IEventReporter
import com.cylerex.adsilence.calExceedTimeLimit
import com.cylerex.adsilence.data.DisplayMaterial
import com.cylerex.adsilence.ploy.DefaultAdSlotTime
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.Executors

/**
 * The app's part, with Robolectric as the device (one in Egypt): run as the README says, against
 * the service stub in stubs/.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rEG")
class AdSilenceExample {
    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        // An app's merged manifest initializes WorkManager; here its test helper does.
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        // Sends android.util.Log output, which enableDebug turns on in the library, to stdout.
        ShadowLog.stream = System.out

        // The app was first started ten days ago.
        val activateTime = CustomActivateTime(System.currentTimeMillis() - 10 * DateUtils.DAY_IN_MILLIS)
        val traffic = AdSlotTraffic.Builder(context)
            .setAdSlotTime(DefaultAdSlotTime(activateTime))
            .enableDebug(true)
            .build()
        // One worker thread serves every call, since the blocking calls refuse the main thread,
        // and it is shut down at the end.
        val worker = Executors.newSingleThreadExecutor()
        val scenes = listOf(
            AdSlotTraffic.SCENE_SPLASH, AdSlotTraffic.SCENE_RESULT,
            AdSlotTraffic.SCENE_HOME_FLOW, AdSlotTraffic.SCENE_HOME_BOTTOM
        )
        for (scene in scenes) {
            // get() waits for each pick, so the scenes print in order.
            val material = worker.submit<DisplayMaterial?> { traffic.getDisplayMaterialForAdSlot(scene) }.get()
            println("== ${AdSlotTraffic.getSceneName(scene)}: " +
                    (material?.let { "${it.type} ${it.link}" } ?: "null"))
        }

        val reporter = object : IEventReporter {
            override fun reportEvent(eventId: String, parameters: String) {
                println("== event $eventId: $parameters")
            }
        }
        // Uses the same activation time as the slot time, so both answers rest on one date.
        val silent = worker.submit<Boolean> { calExceedTimeLimit(context, activateTime, reporter) }.get()
        println("== calExceedTimeLimit: $silent")
        worker.shutdown()
    }
}
