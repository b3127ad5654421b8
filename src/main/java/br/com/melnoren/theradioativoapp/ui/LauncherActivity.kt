package br.com.melnoren.theradioativoapp.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import br.com.melnoren.theradioativoapp.databinding.ActivityLauncherBinding
import br.com.melnoren.theradioativoapp.extensions.getVersion

class LauncherActivity : AppCompatActivity() {

    //Variables
    private lateinit var binding: ActivityLauncherBinding
    /**
     * Delay in milliseconds that the launcher stays visible before navigating.
     */
    private val timer: Long = 1000
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initializeUi()
        // After a delay of timer ms the launcher routes to the notification screen when the launch
        // intent carries a "url" extra, otherwise to the main screen.
        handler.postDelayed( {
            if (intent != null) {
                //Check if there are any notifications/deeplinks to open
                if (intent.getStringExtra("url") != null) {
                    navToNotificationScreen(intent.getStringExtra("url")!!)
                } else
                    navToMainScreen()
            }
        }, timer)
    }

    // A launcher left or recreated during the delay routes no more; a recreated one posts anew.
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     *      Initialize the UI elements of this screen
     */
    private fun initializeUi() {
        binding = ActivityLauncherBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Prefixes the version with "v", so a version of "1.2" is shown as "v1.2".
        binding.tvVersion.text = "v".plus(getVersion())
    }

    /**
     *      Navigates to NotificationActivity when getting a
     *      notification deeplink, and this won't allow the user
     *      to return to the LauncherActivity when pressing Back()
     */

    private fun navToNotificationScreen(url: String) {
        val intent = Intent(this, NotificationActivity::class.java)
        // With finish() below, Back from the next screen won't return to the launcher.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.putExtra("url", url)
        startActivity(intent)
        finish()
    }

    /**
     *      Navigates to Main Screen when the user don't use
     *      "Notification Workflow" when opening the app
     */
    private fun navToMainScreen() {
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        startActivity(intent)
        finish()
    }
}
