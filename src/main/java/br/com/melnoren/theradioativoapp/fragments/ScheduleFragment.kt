/*
 * Loads the schedule page into a WebView and sends links that lead elsewhere to other apps.
 * onCreateView inflates the binding, reads scheduleUrl from resources and calls webViewSettings,
 * which installs the clients and then loads that address. shouldOverrideUrlLoading stops station
 * and mailto links before they load. onPageFinished injects a script, records the URL, and for
 * WhatsApp, Facebook, Twitter, booyah, bit or Instagram addresses opens them through helpers and
 * steps the WebView back. The spinner and the WebView swap visibility in every callback.
 */
package br.com.melnoren.theradioativoapp.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import br.com.melnoren.theradioativoapp.R
import br.com.melnoren.theradioativoapp.databinding.FragmentScheduleBinding
import br.com.melnoren.theradioativoapp.extensions.injectScriptFile
import br.com.melnoren.theradioativoapp.ui.NavigationActivity
import br.com.melnoren.theradioativoapp.utils.openBooyah
import br.com.melnoren.theradioativoapp.utils.openFacebook
import br.com.melnoren.theradioativoapp.utils.openInstagramProfile
import br.com.melnoren.theradioativoapp.utils.openTwitter
import br.com.melnoren.theradioativoapp.utils.openWhatsapp
import br.com.melnoren.theradioativoapp.utils.sendEmail

import timber.log.Timber

class ScheduleFragment : Fragment() {

    /**
     * Holds the inflated layout binding; it is null before onCreateView.
     */
    private var _binding: FragmentScheduleBinding? = null
    /**
     * Starts as the schedule address and later tracks the last finished URL. Reading it before
     * assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var myUrl: String

    /**
     * Throws NullPointerException if it is read while _binding is still null.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Has to precede webViewSettings, which reaches into binding right away.
        _binding = FragmentScheduleBinding.inflate(inflater, container, false)

        // Read by loadUrl inside webViewSettings, so it must be assigned first.
        myUrl = getString(R.string.scheduleUrl)

        webViewSettings()

        return binding.root
    }

    /**
     * Silences the lint warning about enabling JavaScript; the injected script and the hidden()
     * call need it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun webViewSettings() {
        binding.webView.webViewClient = object: WebViewClient() {
            // Returning true keeps the URL out of this WebView; false lets it load. The spinner is
            // shown before any check, for every navigation; a link sent to NavigationActivity
            // loads nothing here, so that branch shows the page again.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String?
            ): Boolean {
                binding.apply {
                    webView.visibility = View.GONE
                    progressBar.visibility = View.VISIBLE

                    // Any URL beginning with this prefix opens in NavigationActivity instead, and
                    // the WebView keeps its current page.
                    if (url?.startsWith("https://station.example") == true) {
                        navToNavigationScreen(url)
                        webView.visibility = View.VISIBLE
                        progressBar.visibility = View.GONE

                        return true
                    }

                    if (url?.startsWith("mailto") == true) {
                        binding.webView.visibility = View.GONE
                        binding.progressBar.visibility = View.VISIBLE

                        requireActivity().sendEmail(getString(R.string.email))

                        // The reload ends in onPageFinished, which puts the page back in place of
                        // the spinner.
                        view.reload()

                        return true
                    }
                }

                // Any other URL loads here, including the social links that onPageFinished handles
                // after they load.
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // Injects the page script and calls its hidden() function
                try {
                    // A failure here is logged and swallowed, so the visibility reset below always
                    // runs.
                    requireContext().injectScriptFile(view)
                    view?.loadUrl("javascript:hidden()")
                } catch (exception: Exception) {
                    Timber.e(exception)
                }

                binding.apply {
                    webView.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE

                    url?.let { myUrl = it }

                    // No else links these branches. A match hands the link on and calls goBack,
                    // and the resulting load finishes in this same callback, which restores the
                    // page.
                    if (url?.startsWith("whatsapp://") == true) {
                        binding.webView.visibility = View.GONE
                        binding.progressBar.visibility = View.VISIBLE

                        requireActivity().openWhatsapp(
                            view!!,
                            url
                        )

                        binding.webView.goBack()
                    }

                    if (url?.startsWith("https://m.facebook.com/") == true || url?.startsWith("https://facebook") == true) {
                        binding.webView.visibility = View.GONE
                        binding.progressBar.visibility = View.VISIBLE

                        requireActivity().openFacebook(
                            myUrl,
                            url
                        )

                        binding.webView.goBack()
                    }

                    if (url?.startsWith("https://mobile.twitter.com/") == true || url?.startsWith("https://twitter") == true) {
                        binding.webView.visibility = View.GONE
                        binding.progressBar.visibility = View.VISIBLE

                        requireActivity().openTwitter(
                            myUrl,
                            url
                        )

                        binding.webView.goBack()
                    }

                    // Open booyah live
                    if (url?.startsWith("intent://booyah.live") == true) {
                        binding.webView.visibility = View.GONE
                        binding.progressBar.visibility = View.VISIBLE

                        requireActivity().openBooyah()

                        binding.webView.goBack()
                    }

                    // abre links bit.ly
                    if (url?.startsWith("http://bit") == true) {
                        binding.webView.visibility = View.GONE
                        binding.progressBar.visibility = View.VISIBLE

                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)

                        binding.webView.goBack()
                    }

                    if (url?.startsWith("https://www.instagram") == true && url.contains("storeprofile")) {
                        binding.webView.visibility = View.GONE
                        binding.progressBar.visibility = View.VISIBLE

                        requireActivity().openInstagramProfile(getString(R.string.url_instagram_contas))

                        binding.webView.goBack()
                    }

                    if (url?.startsWith("https://www.instagram") == true && !url.contains("storeprofile")) {
                        binding.webView.visibility = View.GONE
                        binding.progressBar.visibility = View.VISIBLE

                        requireActivity().openInstagramProfile(getString(R.string.url_instagram))

                        binding.webView.goBack()
                    }
                }
            }
        }

        binding.webView.apply {
            loadUrl(myUrl)
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            // Required by the injected script and by the javascript:hidden() call in
            // onPageFinished.
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowContentAccess = true
            settings.allowFileAccess = true
            // Together with the next setting, this keeps scripts in file URLs away from other
            // files and from other origins.
            settings.allowFileAccessFromFileURLs = false
            settings.allowUniversalAccessFromFileURLs = false
            settings.useWideViewPort = true
            // setSafeBrowsingEnabled is available only from API 26, hence this guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                settings.safeBrowsingEnabled = true
            }
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // `progress` resolves to the WebView's property through apply, not to
                    // newProgress. Under 100 the spinner shows; at exactly 100 the page does.
                    if (progress < 100) {
                        binding.webView.visibility = View.GONE
                        binding.progressBar.visibility = View.VISIBLE
                    }
                    if (progress == 100) {
                        binding.webView.visibility = View.VISIBLE
                        binding.progressBar.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Sends the link to NavigationActivity under the extra key "url"; that key must match what the
     * receiving activity reads.
     */
    private fun navToNavigationScreen(url: String?) {
        val intent = Intent(requireContext(), NavigationActivity::class.java).apply {
            putExtra("url", url)
        }

        startActivity(intent)
    }
}
