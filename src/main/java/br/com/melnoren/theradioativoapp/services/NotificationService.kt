/*
 * Handles Firebase Cloud Messaging callbacks and turns each incoming message into a local
 * notification through sendNotification. The title and body come from the notification payload and
 * the link from the "url" entry of the data map. The other callbacks only write to the log.
 */
package br.com.melnoren.theradioativoapp.services

import br.com.melnoren.theradioativoapp.extensions.sendNotification
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import timber.log.Timber

class NotificationService : FirebaseMessagingService() {
  override fun onNewToken(token: String) {
    // The token itself is not logged
    Timber.d("Token received")
  }

  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    val title = remoteMessage.notification?.title
    val body = remoteMessage.notification?.body
    // If the data map has no "url" key, url stays empty, and a missing title or body becomes
    // "Unknown" when passed to sendNotification.
    var url = ""

    for (data in remoteMessage.data) {
      if (data.key == "url")
        url = data.value
    }

    sendNotification(title ?: "Unknown", body ?: "Unknown", url)
    Timber.d("Title: $title, Content: $body, URL: $url")
  }

  override fun onMessageSent(message: String) {
    Timber.d("Message sent: $message")
  }

  override fun onDeletedMessages() {
    Timber.d("onDeletedMessages")
  }
}
