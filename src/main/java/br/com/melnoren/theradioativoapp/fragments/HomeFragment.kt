/*
 * Shows a web page from resources inside a WebView and sends certain links out of it. onCreateView
 * inflates the view binding, reads the start URL and calls webViewSettings, which installs a
 * WebViewClient and a WebChromeClient and then loads that URL. Station and mailto links are caught
 * before they load. WhatsApp, Facebook, Twitter, booyah, bit and Instagram links are caught only
 * after they finish loading; they are handed to helper functions or an ACTION_VIEW intent, and the
 * WebView then goes back one page. Every visibility toggle hides one of webView and progressBar
 * and shows the other.
 */
package br.com.melnoren.theradioativoapp.fragments

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import br.com.melnoren.theradioativoapp.R
import br.com.melnoren.theradioativoapp.databinding.FragmentHomeBinding
import br.com.melnoren.theradioativoapp.extensions.injectScriptFile
import br.com.melnoren.theradioativoapp.ui.NavigationActivity
import br.com.melnoren.theradioativoapp.utils.openBooyah
import br.com.melnoren.theradioativoapp.utils.openFacebook
import br.com.melnoren.theradioativoapp.utils.openInstagramProfile
import br.com.melnoren.theradioativoapp.utils.openTwitter
import br.com.melnoren.theradioativoapp.utils.openWhatsapp
import br.com.melnoren.theradioativoapp.utils.sendEmail

import timber.log.Timber

class HomeFragment : Fragment() {

    /**
     * Backing field for the view binding; it stays null until onCreateView inflates the layout.
     */
    private var _binding: FragmentHomeBinding? = null
    /**
     * Holds the start URL from resources and is then overwritten in onPageFinished with each
     * finished URL. Reading it before onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var myUrl: String

    /**
     * Non-null accessor for _binding; any use before onCreateView has run throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This must run first, because webViewSettings reads binding.webView and
        // binding.progressBar.
        _binding = FragmentHomeBinding.inflate(inflater, container, false)

        // This must be set before webViewSettings, whose loadUrl reads it.
        myUrl = getString(R.string.homeUrl)

        webViewSettings()

        return binding.root
    }

    private fun webViewSettings() {
        binding.webView.webViewClient = object: WebViewClient() {
            // Runs before a navigation loads. Returning true cancels it in the WebView; false lets
            // the WebView load it. The spinner is shown first for every URL and stays until
            // onPageFinished or onProgressChanged hides it, or until a link sent to
            // NavigationActivity, which loads nothing here, shows the page again.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String?
            ): Boolean {
                // Logs, at debug level, every URL the WebView is about to load.
                Timber.d(url)

                binding.apply {
                    webView.visibility = View.GONE
                    progressBar.visibility = View.VISIBLE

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

                        // Reloading the current page fires onPageFinished again, and that hides
                        // the spinner shown above.
                        view.reload()

                        return true
                    }
                }

                // Social-network and bit links reach here and load normally, so that
                // onPageFinished can catch them afterwards.
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // Injects the page script and calls its hidden() function
                try {
                    // This needs the JavaScript setting below. Any exception from the injection or
                    // from the call is only logged, so the visibility handling after it still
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

                        // These checks are separate ifs, not else-if. Each one that matches hands
                        // the link on and calls goBack; that load ends in onPageFinished, which
                        // shows the page again.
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

                        // Abre os links bit.ly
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

            // Adds nothing to the default handling, so the visibility stays as the last callback
            // left it.
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
            }
        }

        binding.webView.apply {
            loadUrl(myUrl)
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            // Required for injectScriptFile and for the javascript:hidden() call in
            // onPageFinished.
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowContentAccess = true
            settings.allowFileAccess = true
            // File URLs may load, but scripts inside them get no access to other file URLs or to
            // any other origin.
            settings.allowFileAccessFromFileURLs = false
            settings.allowUniversalAccessFromFileURLs = false
            settings.useWideViewPort = true
            // The safeBrowsingEnabled setter exists only from API 26, which is why it is behind
            // this version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                settings.safeBrowsingEnabled = true
            }
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // `progress` is the WebView's own property, taken from the apply receiver, not
                    // newProgress. Below 100 the page is hidden behind the spinner; at 100 it is
                    // shown.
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
     * Starts NavigationActivity with the link under the extra key "url"; the receiving activity
     * must read that same key.
     */
    private fun navToNavigationScreen(url: String?) {
        val intent = Intent(requireContext(), NavigationActivity::class.java).apply {
            putExtra("url", url)
        }

        startActivity(intent)
    }
}
