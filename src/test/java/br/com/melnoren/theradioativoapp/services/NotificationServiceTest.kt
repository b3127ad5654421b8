/*
 * Robolectric tests that feed NotificationService a RemoteMessage shaped as the push service
 * delivers it. They check the notification channel, the posted notification's contents, and the
 * tap path. That path goes through LauncherActivity to NotificationActivity, which loads the
 * message's url.
 */
package br.com.melnoren.theradioativoapp.services

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import android.webkit.WebView
import br.com.melnoren.theradioativoapp.R
import br.com.melnoren.theradioativoapp.ui.LauncherActivity
import br.com.melnoren.theradioativoapp.ui.NotificationActivity
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NotificationServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(NotificationManager::class.java)!!

    /** Hands the registered service a message as the push service delivers it. */
    private fun receive(vararg entries: Pair<String, String>): Notification {
        val bundle = Bundle().apply {
            // "gcm.n.e" set to "1" marks the bundle as a notification message, so RemoteMessage
            // reads title and body from the gcm.n.* keys. Other keys, such as url, stay in the
            // data map.
            putString("gcm.n.e", "1")
            entries.forEach { (key, value) -> putString(key, value) }
        }
        Robolectric.setupService(NotificationService::class.java).onMessageReceived(RemoteMessage(bundle))
        // single() fails the test unless the message produced exactly one notification.
        return shadowOf(notifications).allNotifications.single()
    }

    @Test
    fun aMessageBecomesANotificationThatOpensItsPage() {
        // The channel is read before any message is handled, so it must already exist after the
        // app is set up.
        val channel = notifications.getNotificationChannel(app.getString(R.string.channel_id))
        assertEquals(app.getString(R.string.channel_name), channel.name)
        assertEquals(app.getString(R.string.channel_description), channel.description)

        val url = "https://station.example/live"
        val notification = receive("gcm.n.title" to "Live now", "gcm.n.body" to "The show starts", "url" to url)
        assertEquals(channel.id, notification.channelId)
        assertEquals("Live now", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("The show starts", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(R.drawable.ic_notification, notification.smallIcon.resId)
        assertNotNull(notification.getLargeIcon())

        // Tapping starts LauncherActivity. One second later, the launcher starts
        // NotificationActivity, which loads the url from the message.
        notification.contentIntent.send()
        val launch = shadowOf(app).nextStartedActivity
        assertEquals(LauncherActivity::class.java.name, launch.component!!.className)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, launch).create().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val page = Robolectric.buildActivity(NotificationActivity::class.java,
            shadowOf(launcher).nextStartedActivity).setup().get()
        assertEquals(url, shadowOf(page.requireViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun aMessageWithoutTitleOrBodyShowsUnknown() {
        // With no gcm.n.title or gcm.n.body, both texts fall back to "Unknown".
        val notification = receive("url" to "https://station.example/")
        assertEquals("Unknown", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Unknown", notification.extras.getString(Notification.EXTRA_TEXT))
    }
}
