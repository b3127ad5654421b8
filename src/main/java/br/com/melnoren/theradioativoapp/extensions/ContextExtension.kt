/*
 * Gathers Context extension helpers for toasts, notifications, WebView script injection and the
 * app's version name. createNotificationChannel and sendNotification share the channel id from
 * R.string.channel_id, so on API 26+ the channel must be created before a notification is posted
 * on it. injectScriptFile reads a bundled asset and runs it inside whatever page the given WebView
 * is showing.
 */
package br.com.melnoren.theradioativoapp.extensions

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Base64
import android.webkit.WebView
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import br.com.melnoren.theradioativoapp.R
import br.com.melnoren.theradioativoapp.ui.LauncherActivity
import java.io.IOException
import timber.log.Timber

fun Context.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

fun Context.createNotificationChannel() {
    // Channels exist only from API 26; on older versions NotificationCompat ignores the channel
    // id, so nothing needs creating there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

        val name = getString(R.string.channel_name)
        val descriptionText = resources.getString(R.string.channel_description)
        // IMPORTANCE_HIGH allows heads-up display. Calling this again for an existing channel does
        // not change its importance, only its name and description.
        val importance = NotificationManager.IMPORTANCE_HIGH

        val channel = NotificationChannel(getString(R.string.channel_id), name, importance).apply {
            description = descriptionText
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }
}

fun Context.sendNotification(title: String, content: String, url: String) {

    val resultIntent = Intent(this, LauncherActivity::class.java)
    // LauncherActivity reads the link back under the "url" extra.
    resultIntent.putExtra("url", url)

    val pendingIntent =
        TaskStackBuilder.create(this).run {
            addNextIntentWithParentStack(resultIntent)
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every call and
            // replaces its extras, so the latest url wins.
            getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
        }

    val icon = BitmapFactory.decodeResource(this.resources, R.drawable.ic_logo)

    val builder = NotificationCompat.Builder(this, getString(R.string.channel_id))
        .setSmallIcon(R.drawable.ic_notification)
        .setLargeIcon(icon)
        .setContentTitle(title)
        .setContentText(content)
        .setContentIntent(pendingIntent)
        .setAutoCancel(true)
        .setPriority(NotificationCompat.PRIORITY_DEFAULT)


    with(NotificationManagerCompat.from(this)) {
        // The fixed id 1 makes each new notification replace the previous one instead of stacking.
        notify(1, builder.build())
    }
}

fun Context.injectScriptFile(view: WebView?) {
    try {
        val inputStream = this.assets.open("js/script.js")
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        inputStream.close()
        // NO_WRAP keeps the Base64 text on one line, so it fits inside the single-quoted
        // JavaScript string. The page decodes it with atob and appends it to head as a script
        // element.
        val encoded = Base64.encodeToString(buffer, Base64.NO_WRAP)
        view?.loadUrl(
            "javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var script = document.createElement('script');" +
                    "script.type = 'text/javascript';" +
                    // Tell the browser to BASE64-decode the string into your script !!!
                    "script.innerHTML = window.atob('$encoded');" +
                    "parent.appendChild(script)" +
                    "})()"
        )
    } catch (e: IOException) {
        // A missing or unreadable asset is only logged, and the WebView is left as it was.
        Timber.e(e)
    }
}

fun Context.getVersion(): String {
    return try {
        // Looks up this app's own package, so "Unknown" is returned only if that lookup fails or the
        // manifest gives no version name.
        packageManager.getPackageInfo(packageName, 0).versionName ?: "Unknown"
    } catch (e: PackageManager.NameNotFoundException) {
        "Unknown"
    }
}
