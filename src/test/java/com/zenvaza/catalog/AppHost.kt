package com.zenvaza.catalog

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: runs the app the way Android would, with Robolectric as the host and the backend
 * replacement as its server. It launches the launcher activity (or -Dstart.activity=<class> with
 * -Dstart.extras=key=value,...), lets each screen settle, prints the activity reached with the texts on
 * its screen, writes a screenshot to target/start/, and follows each activity the screen opens.
 * Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost : AppTest() {

    @Test
    fun start() {
        val name = System.getProperty("start.activity") ?: "com.zenvaza.catalog.ui.activity.SplashActivity"
        var intent: Intent? = Intent().apply {
            setClassName(App.instance, name)
            System.getProperty("start.extras")?.split(',')?.filter { '=' in it }?.forEach {
                putExtra(it.substringBefore('='), it.substringAfter('='))
            }
        }
        val out = File(System.getProperty("start.out", "target/start")).apply { mkdirs() }
        var step = 0
        while (intent?.component != null && step < 5) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent!!.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            settle(System.getProperty("start.settle", "9000").toLong()) { shadowOf(activity).peekNextStartedActivity() != null }
            settle(500)
            step++
            println("== ${cls.simpleName}")
            texts(activity).filter { it.isNotBlank() }.forEach { println("   $it") }
            val view = activity.window.decorView
            if (view.width > 0 && view.height > 0) {
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                val file = File(out, "%02d-%s.png".format(step, cls.simpleName))
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("   screenshot: $file")
            }
            intent = shadowOf(activity).nextStartedActivity
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
