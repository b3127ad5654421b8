/*
 * Displays the page given by the handshakeUrl string resource in a WebView, runs an injected
 * script on every finished page, and diverts certain links to NavigationActivity or to outside
 * apps. onCreateView builds the binding and sets the first URL. webViewSettings then attaches the
 * page and progress clients, starts loading and applies the settings. The WebView and progressBar
 * trade visibility: anything that begins or leaves a load raises the spinner, and onPageFinished
 * or a progress of 100 lowers it. myUrl follows the last finished page.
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
import br.com.melnoren.theradioativoapp.databinding.FragmentHandshakeBinding
import br.com.melnoren.theradioativoapp.extensions.injectScriptFile
import br.com.melnoren.theradioativoapp.ui.NavigationActivity
import br.com.melnoren.theradioativoapp.utils.openBooyah
import br.com.melnoren.theradioativoapp.utils.openFacebook
import br.com.melnoren.theradioativoapp.utils.openInstagramProfile
import br.com.melnoren.theradioativoapp.utils.openTwitter
import br.com.melnoren.theradioativoapp.utils.openWhatsapp
import br.com.melnoren.theradioativoapp.utils.sendEmail
import timber.log.Timber

class HandshakeFragment : Fragment() {

    private var _binding: FragmentHandshakeBinding? = null
    /**
     * Fails with NullPointerException whenever _binding is null, so read it only once onCreateView
     * has run.
     */
    private val binding get() = _binding!!
    private lateinit var myUrl: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentHandshakeBinding.inflate(inflater, container, false)
        // Must come before webViewSettings, which reads myUrl at once; reading a lateinit property
        // before it is assigned throws.
        myUrl = getString(R.string.handshakeUrl)

        webViewSettings()

        return binding.root
    }

    private fun webViewSettings() {

        binding.webView.webViewClient = object : WebViewClient() {
            // true keeps the WebView from loading the link itself, false lets it load. The spinner
            // goes up first for every link and comes down on a later progress or finish callback,
            // or at once for a link sent to NavigationActivity, which loads nothing here.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String?
            ): Boolean {
                binding.webView.visibility = View.GONE
                binding.progressBar.visibility = View.VISIBLE

                when {
                    // NavigationActivity shows this link and nothing loads here, hence the
                    // immediate switch back to the page.
                    url?.startsWith("https://melnoren") == true -> {
                        navToNavigationScreen(url)
                        binding.webView.visibility = View.VISIBLE
                        binding.progressBar.visibility = View.GONE
                    }
                    url?.startsWith("mailto") == true -> {
                        binding.webView.visibility = View.GONE
                        binding.progressBar.visibility = View.VISIBLE
                        // The recipient comes from the email resource, not from the mailto link.
                        requireActivity().sendEmail(getString(R.string.email))
                        // Reloading the same page lets onPageFinished take the spinner down again.
                        view.reload()
                    }
                    else -> {
                        // Every other URL, including null, is left to the WebView; the spinner
                        // raised above waits for progress 100 or for onPageFinished.
                        return false
                    }
                }
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                try {
                    // requireContext throws if the fragment is detached, and that is caught here
                    // along with any failure of the script or of hidden(); the view is still
                    // revealed below.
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

                // No two of the prefixes below overlap, so at most one branch fires. It covers the
                // page with the spinner, launches the other app and steps back with goBack, whose
                // load shows the page again.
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

                // Catches only http bit links and hands them to any app handling ACTION_VIEW;
                // https ones keep loading here.
                if (url?.startsWith("http://bit") == true) {
                    binding.webView.visibility = View.GONE
                    binding.progressBar.visibility = View.VISIBLE
                    val openURL = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(openURL)
                    binding.webView.goBack()
                }

                // Which profile opens depends only on whether raiocontasff appears in the URL:
                // with it url_instagram_contas opens, and without it url_instagram.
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

        // Needed for the javascript:hidden() call run after each page finishes.
        binding.webView.settings.javaScriptEnabled = true

        binding.webView.settings.domStorageEnabled = true

        binding.webView.settings.allowContentAccess = true
        binding.webView.settings.allowFileAccess = false
        binding.webView.settings.allowFileAccessFromFileURLs = false
        binding.webView.settings.allowUniversalAccessFromFileURLs = false

        binding.webView.settings.useWideViewPort = true

        // The safeBrowsingEnabled setting was added in API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            binding.webView.settings.safeBrowsingEnabled = true
        }

        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(
                view: WebView,
                newProgress: Int
            ) {
                super.onProgressChanged(view, newProgress)
                // Checks the WebView's progress property rather than newProgress, so a progress of
                // 30 shows the spinner and 100 shows the page.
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
        // The link travels under the extra key "url", which must match the key read on the
        // receiving side.
        intent.putExtra("url", url)
        startActivity(intent)
    }
}
