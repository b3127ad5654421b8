/*
 * Robolectric tests of the launch screen. It shows a version string, waits one second on the main
 * looper, then opens the next screen and finishes. An intent with a url extra goes to
 * NotificationActivity with that url passed on. An intent without one goes to MainActivity.
 */
package br.com.melnoren.theradioativoapp.ui

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import br.com.melnoren.theradioativoapp.R
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {

    @Test
    fun showsTheVersionThenOpensTheMainScreenAfterOneSecond() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).create().get()
        assertEquals("v2.0.4", launcher.requireViewById<TextView>(R.id.tv_version).text.toString())

        // At 999 ms nothing has started. One more millisecond reaches the one-second delay.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(launcher).nextStartedActivity)
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)

        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(launcher.isFinishing)
        // Running setup on the started intent checks that MainActivity can be created from it.
        Robolectric.buildActivity(MainActivity::class.java, next).setup()
    }

    @Test
    fun aUrlExtraOpensTheNotificationScreenOnThatUrl() {
        val url = "https://station.example/news/1"
        val intent = Intent().putExtra("url", url)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, intent).setup().get()

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(NotificationActivity::class.java.name, next.component!!.className)
        assertEquals(url, next.getStringExtra("url"))
        // The forwarded url is the page that NotificationActivity loads.
        val screen = Robolectric.buildActivity(NotificationActivity::class.java, next).setup().get()
        assertEquals(url, shadowOf(screen.requireViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
