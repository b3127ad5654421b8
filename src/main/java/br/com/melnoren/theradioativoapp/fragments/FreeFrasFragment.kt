/*
 * Loads the page named by the freefrasUrl string resource into a WebView, injects a script into
 * each finished page, and sends some links to NavigationActivity or to other apps instead of
 * showing them. onCreateView inflates the binding and sets the start URL. webViewSettings then
 * installs both clients, starts the load and sets the WebView options. Visibility is shared state:
 * steps that start or leave a load hide the WebView behind progressBar, and a finished page or a
 * progress of 100 swaps them back.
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
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import br.com.melnoren.theradioativoapp.R
import br.com.melnoren.theradioativoapp.databinding.FragmentFreeFrasBinding
import br.com.melnoren.theradioativoapp.extensions.injectScriptFile
import br.com.melnoren.theradioativoapp.ui.NavigationActivity
import br.com.melnoren.theradioativoapp.utils.openBooyah
import br.com.melnoren.theradioativoapp.utils.openFacebook
import br.com.melnoren.theradioativoapp.utils.openInstagramProfile
import br.com.melnoren.theradioativoapp.utils.openTwitter
import br.com.melnoren.theradioativoapp.utils.openWhatsapp
import br.com.melnoren.theradioativoapp.utils.sendEmail
import timber.log.Timber

class FreeFrasFragment : Fragment() {

    private var _binding: FragmentFreeFrasBinding? = null
    /**
     * Throws NullPointerException while _binding is null, so it may only be read after
     * onCreateView has inflated the layout.
     */
    private val binding get() = _binding!!
    /**
     * Starts as the resource URL and is replaced by every non-null URL that finishes loading.
     */
    private lateinit var myUrl: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentFreeFrasBinding.inflate(inflater, container, false)
        // Assigned before webViewSettings, which loads myUrl and would otherwise fail on an
        // uninitialized lateinit property.
        myUrl = getString(R.string.freefrasUrl)

        webViewSettings()

        return binding.root
    }

    private fun webViewSettings() {

        binding.webView.webViewClient = object : WebViewClient() {
            // Returning true stops the WebView from loading the link; false lets it load normally.
            // The spinner is shown first in every case, and a later progress or finish callback
            // shows the page again; a link sent to NavigationActivity loads nothing here, so that
            // branch shows it again itself.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String?
            ): Boolean {
                binding.webView.visibility = View.GONE
                binding.progressBar.visibility = View.VISIBLE

                when {
                    // The link opens in NavigationActivity and this page stays where it is, so the
                    // WebView is shown again at once.
                    url?.startsWith("https://melnoren") == true -> {
                        navToNavigationScreen(url)
                        binding.webView.visibility = View.VISIBLE
                        binding.progressBar.visibility = View.GONE
                    }
                    url?.startsWith("mailto") == true -> {
                        binding.webView.visibility = View.GONE
                        binding.progressBar.visibility = View.VISIBLE
                        // Mails the address from the email resource; the address inside the mailto
                        // link is not read. The reload that follows brings the page back through
                        // the usual callbacks.
                        requireActivity().sendEmail(getString(R.string.email))
                        view.reload()
                    }
                    else -> {
                        // Any other link, a null one included, loads here, and the spinner stays
                        // until progress reaches 100 or the page finishes.
                        return false
                    }
                }
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                try {
                    // Both calls sit in the try, so a failed injection, a failed hidden() call, or
                    // requireContext throwing after detach is only logged, and the page is still
                    // shown below.
                    requireContext().injectScriptFile(view)
                    view?.loadUrl("javascript:hidden()")
                } catch (e: Exception) {
                    Timber.e(e)
                }

                binding.webView.visibility = View.VISIBLE
                binding.progressBar.visibility = View.GONE

                if (url != null) {
                    myUrl = url
                }

                // The prefixes below never overlap, so at most one branch runs. That branch hides
                // the page and opens the other app, then goBack returns the WebView to the
                // previous page, whose load restores the view.
                if (url?.startsWith("whatsapp://") == true) {
                    binding.webView.visibility = View.GONE
                    binding.progressBar.visibility = View.VISIBLE
                    requireActivity().openWhatsapp(view!!, url)
                    binding.webView.goBack()
                }

                if (url?.startsWith("https://m.facebook.com/") == true || url?.startsWith("https://facebook") == true) {
                    binding.webView.visibility = View.GONE
                    binding.progressBar.visibility = View.VISIBLE
                    requireActivity().openFacebook(myUrl, url)
                    binding.webView.goBack()
                }

                if (url?.startsWith("https://mobile.twitter.com/") == true || url?.startsWith("https://twitter") == true) {
                    binding.webView.visibility = View.GONE
                    binding.progressBar.visibility = View.VISIBLE
                    requireActivity().openTwitter(myUrl, url)
                    binding.webView.goBack()
                }

                if (url?.startsWith("intent://booyah.live") == true) {
                    binding.webView.visibility = View.GONE
                    binding.progressBar.visibility = View.VISIBLE
                    requireActivity().openBooyah()
                    binding.webView.goBack()
                }

                // Only plain http bit links are caught here, and each goes to whichever app
                // handles ACTION_VIEW for it; an https one stays in the WebView.
                if (url?.startsWith("http://bit") == true) {
                    binding.webView.visibility = View.GONE
                    binding.progressBar.visibility = View.VISIBLE
                    val openURL = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(openURL)
                    binding.webView.goBack()
                }

                // Instagram URLs containing raiocontasff open the url_instagram_contas profile and
                // all others open url_instagram, so the path in the link is never used.
                if (url?.startsWith("https://www.instagram") == true && url.contains("raiocontasff")) {
                    binding.webView.visibility = View.GONE
                    binding.progressBar.visibility = View.VISIBLE
                    requireActivity().openInstagramProfile(getString(R.string.url_instagram_contas))
                    binding.webView.goBack()
                }

                if (url?.startsWith("https://www.instagram") == true && !url.contains("raiocontasff")) {
                    binding.webView.visibility = View.GONE
                    binding.progressBar.visibility = View.VISIBLE
                    requireActivity().openInstagramProfile(getString(R.string.url_instagram))
                    binding.webView.goBack()
                }
            }
        }

        binding.webView.loadUrl(myUrl)
        binding.webView.settings.cacheMode = WebSettings.LOAD_DEFAULT

        binding.webView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)

        binding.webView.settings.javaScriptEnabled = true

        binding.webView.settings.domStorageEnabled = true

        binding.webView.settings.allowContentAccess = true
        binding.webView.settings.allowFileAccess = false
        binding.webView.settings.allowFileAccessFromFileURLs = false
        binding.webView.settings.allowUniversalAccessFromFileURLs = false

        binding.webView.settings.useWideViewPort = true

        // safeBrowsingEnabled exists only from API 26, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            binding.webView.settings.safeBrowsingEnabled = true
        }

        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(
                view: WebView,
                newProgress: Int
            ) {
                super.onProgressChanged(view, newProgress)
                // Reads the WebView's own progress, not newProgress: below 100 the spinner shows
                // and at exactly 100 the page shows, so 40 keeps the spinner and 100 swaps back.
                if (binding.webView.progress < 100) {
                    binding.webView.visibility = View.GONE
                    binding.progressBar.visibility = View.VISIBLE
                }
                if (binding.webView.progress == 100) {
                    binding.webView.visibility = View.VISIBLE
                    binding.progressBar.visibility = View.GONE
                }
            }
        }
    }

    private fun navToNavigationScreen(url: String) {
        val intent = Intent(requireContext(), NavigationActivity::class.java)
        // NavigationActivity receives the link under the extra key "url", and any renamed key must
        // match wherever that extra is read.
        intent.putExtra("url", url)
        startActivity(intent)
    }
}
