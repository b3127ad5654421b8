/*
 * Shows a web page in a full-screen activity with a close button, starting from the "url" extra or
 * the home URL. The page is hidden behind a progress bar while a navigation is under way. When a
 * page finishes, a script is injected, the page is shown again and the finished address is saved
 * in myUrl. Social-network and short-link addresses are handed to outside handlers and the WebView
 * steps back. getIntentData must run before initViews, because webViewSettings loads whatever
 * myUrl holds.
 */
package br.com.melnoren.theradioativoapp.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import br.com.melnoren.theradioativoapp.R
import br.com.melnoren.theradioativoapp.databinding.ActivityNotificationBinding
import br.com.melnoren.theradioativoapp.extensions.injectScriptFile
import br.com.melnoren.theradioativoapp.utils.openBooyah
import br.com.melnoren.theradioativoapp.utils.openFacebook
import br.com.melnoren.theradioativoapp.utils.openInstagramProfile
import br.com.melnoren.theradioativoapp.utils.openTwitter
import br.com.melnoren.theradioativoapp.utils.openWhatsapp
import br.com.melnoren.theradioativoapp.utils.sendEmail
import timber.log.Timber

class NotificationActivity : AppCompatActivity() {

    /**
     * Created in initViews; every other method reaches the views through it, so none may run
     * before it is set.
     */
    private lateinit var binding: ActivityNotificationBinding
    /**
     * The last address known to the activity: first the intent extra or home URL, then each
     * finished page's URL.
     */
    private lateinit var myUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getIntentData()
        initViews()
    }

    private fun getIntentData() {
        if (intent != null) {
            // A missing or null "url" extra falls back to the home URL, so a bare launch still
            // opens the home page.
            myUrl = intent.getStringExtra("url") ?: getString(R.string.homeUrl)
        }
    }

    private fun initViews() {
        binding = ActivityNotificationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        toolbarSettings()
        webViewSettings()
    }

    private fun toolbarSettings() {
        binding.toolbar.apply {
            setNavigationIcon(R.drawable.ic_close)
            // Closing only finishes the activity; the WebView's back history is never consulted.
            setNavigationOnClickListener { finish() }
        }
    }

    private fun webViewSettings() {
        binding.webView.apply {
            webViewClient = object : WebViewClient() {

                // Runs for each navigation. The view is hidden up front, and onPageFinished is
                // what shows it again.
                override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                    binding.webView.visibility = View.GONE
                    binding.progressBar.visibility = View.VISIBLE
                    // Returning true stops the WebView from loading the mailto link. Instead an
                    // email is opened to the configured address, not the link's own target, and
                    // reload makes a finished page arrive so the hidden view comes back.
                    if (url != null && url.startsWith("mailto")) {
                        binding.webView.visibility = View.GONE
                        binding.progressBar.visibility = View.VISIBLE
                        this@NotificationActivity.sendEmail(getString(R.string.email))
                        view.reload()
                        return true
                    }
                    // Returning false lets the WebView load the address itself.
                    return false
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Any exception from injecting or calling the script is logged, and the page
                    // is still shown below.
                    try {
                        this@NotificationActivity.injectScriptFile(view)
                        // Runs after injectScriptFile, so the hidden() call comes only once the
                        // script has been injected.
                        view?.loadUrl("javascript:hidden()")
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                    binding.webView.visibility = View.VISIBLE
                    binding.progressBar.visibility = View.GONE

                    if (url != null) {
                        // This is set before the branches below, so for example openFacebook
                        // receives myUrl and url as the same address.
                        myUrl = url
                    }

                    // Links to social networks are handed to their apps and the page goes back
                    if (url != null) {
                        // The checks are separate ifs, not else-ifs, so every prefix is tested. In
                        // each matching branch the page is hidden again and goBack leaves the
                        // handed-off address in the history.
                        if (url.startsWith("whatsapp://")) {
                            binding.webView.visibility = View.GONE
                            binding.progressBar.visibility = View.VISIBLE
                            this@NotificationActivity.openWhatsapp(view!!, url)
                            binding.webView.goBack()
                        }
                        if (url.startsWith("https://m.facebook.com/") || url.startsWith("https://facebook")) {
                            binding.webView.visibility = View.GONE
                            binding.progressBar.visibility = View.VISIBLE
                            this@NotificationActivity.openFacebook(myUrl, url)
                            binding.webView.goBack()
                        }
                        if (url.startsWith("https://mobile.twitter.com/") || url.startsWith("https://twitter")) {
                            binding.webView.visibility = View.GONE
                            binding.progressBar.visibility = View.VISIBLE
                            this@NotificationActivity.openTwitter(myUrl, url)
                            binding.webView.goBack()
                        }
                        if (url.startsWith("intent://booyah.live")) {
                            binding.webView.visibility = View.GONE
                            binding.progressBar.visibility = View.VISIBLE
                            this@NotificationActivity.openBooyah()
                            binding.webView.goBack()
                        }
                        if (url.startsWith("http://bit")) {
                            binding.webView.visibility = View.GONE
                            binding.progressBar.visibility = View.VISIBLE
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                            binding.webView.goBack()
                        }
                        if (url.startsWith("https://www.instagram") && url.contains("raiocontasff")) {
                            binding.webView.visibility = View.GONE
                            binding.progressBar.visibility = View.VISIBLE
                            this@NotificationActivity.openInstagramProfile(
                                getString(R.string.url_instagram_contas)
                            )
                            binding.webView.goBack()
                        }
                        if (url.startsWith("https://www.instagram") && !url.contains("raiocontasff")) {
                            binding.webView.visibility = View.GONE
                            binding.progressBar.visibility = View.VISIBLE
                            this@NotificationActivity.openInstagramProfile(
                                getString(R.string.url_instagram)
                            )
                            binding.webView.goBack()
                        }
                    }
                }

            }
            loadUrl(myUrl)
            settings.apply {
                cacheMode = WebSettings.LOAD_DEFAULT
                setRenderPriority(WebSettings.RenderPriority.HIGH)
                javaScriptEnabled = true
                domStorageEnabled = true
                allowContentAccess = true
                // Local file access is allowed, but the two lines after it stop scripts on file
                // URLs from reading other files or other origins.
                allowFileAccess = true
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
                useWideViewPort = true
                // The safeBrowsingEnabled setter exists only from API 26 (Android O), so older
                // devices skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    safeBrowsingEnabled = true
                }
            }

        }
    }
}
