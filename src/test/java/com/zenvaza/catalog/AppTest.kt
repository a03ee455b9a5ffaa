package com.zenvaza.catalog

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import backend.User
import com.zenvaza.catalog.ad.IntersTimer
import com.zenvaza.catalog.config.AppDataManager
import com.zenvaza.catalog.data.api.config.RetrofitConfig
import com.zenvaza.catalog.data.model.remote.UserInfo
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/**
 * Base of the app's tests: each test gets a fresh backend replacement on a free localhost port, with
 * RetrofitConfig.baseUrl pointed at it, on an online device. App-wide statics that outlive one App
 * instance are reset.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var backend: Backend

    @Before
    fun startBackend() {
        backend = Backend.start()
        RetrofitConfig.baseUrl = backend.baseUrl
        IntersTimer.cancel()
        AppDataManager.systemInfoData = null
        App.privateZoneLayer = null
        // The device is online, as the splash screen checks before it routes.
        val cm = App.instance.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
    }

    @After
    fun stopBackend() {
        // Requests still in flight end first, so none of their answers reaches the next test.
        settle(100) { true }
        backend.stop()
    }

    /** Signs in as the backend user of [deviceId], as the splash screen's login does. */
    fun signIn(deviceId: String = "test-device", setUp: User.() -> Unit = {}): User {
        val user = backend.userByDevice(deviceId).apply(setUp)
        App.token = backend.issueToken(user)
        App.instance.userInfo = Backend.gson.fromJson(Backend.gson.toJson(user.info()), UserInfo::class.java)
        return user
    }

    /** Creates, starts and resumes [cls] with [intent]'s extras, then lets it settle. */
    fun <A : Activity> launch(cls: Class<A>, intent: Intent = Intent(), until: (() -> Boolean)? = null): A {
        intent.setClass(App.instance, cls)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        settle(until = until)
        return activity
    }

    /**
     * Runs the main looper, moving its clock on in 20 ms steps, while background requests finish:
     * for [ms] of both real and looper time; or, given [until], until it holds and no request has
     * been in flight for a few steps (giving up after four times [ms] of real time).
     */
    fun settle(ms: Long = 1500, until: (() -> Boolean)? = null) {
        val end = System.currentTimeMillis() + if (until == null) ms else ms * 4
        val looper = shadowOf(Looper.getMainLooper())
        val http = RetrofitConfig.client.dispatcher()
        var quiet = 0
        var clock = 0L
        while (System.currentTimeMillis() < end || clock < ms) {
            looper.idleFor(Duration.ofMillis(20))
            clock += 20
            quiet = if (http.runningCallsCount() == 0 && http.queuedCallsCount() == 0 && looper.isIdle) quiet + 1 else 0
            if (quiet >= 3 && until != null && until()) return
            Thread.sleep(5)
        }
    }

    /** The texts of every shown TextView of [activity]'s window. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The next activity [activity] started, or null. */
    fun startedIntent(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** A signed-in user who has closed the update offer. */
    fun user(setUp: User.() -> Unit = {}) = signIn { list<String>("closedUpdates").add("update-101"); setUp() }

    /** The first TextView under [view] that shows [text]. */
    fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    fun click(view: View, text: String) = find(view, text)!!.performClick()

    /** How many behaviours the backend recorded for [trigger] (and [content], if given). */
    fun behaviors(trigger: String, content: String? = null) =
        backend.behaviors.count { it["trigger"] == trigger && (content == null || it["content"] == content) }

    fun adEvents(trigger: String, type: String) =
        backend.adEvents.count { it["triggerPoint"] == trigger && it["behaviorType"] == type }
}
