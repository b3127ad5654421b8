/*
 * Creates the app's notification channel in Application.onCreate, so it exists before any
 * component posts a notification.
 */
package br.com.melnoren.theradioativoapp

import android.app.Application
import br.com.melnoren.theradioativoapp.extensions.createNotificationChannel

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
    }
}
