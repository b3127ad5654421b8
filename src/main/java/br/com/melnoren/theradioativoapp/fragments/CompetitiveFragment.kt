/*
 * Shows the competitive page in a WebView and routes its links elsewhere. The WebViewClient
 * intercepts clicks: site links go to NavigationActivity and mailto links open an email. After
 * every finished page it injects the asset script and calls hidden(). If the finished url belongs
 * to WhatsApp, Facebook, Twitter, Booyah, a bit link or Instagram, it hands off to that app and
 * steps back. The WebViewClient and WebChromeClient both switch between the WebView and the
 * progress bar, and myUrl holds the most recently finished url.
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
import br.com.melnoren.theradioativoapp.databinding.FragmentCompetitiveBinding
import br.com.melnoren.theradioativoapp.extensions.injectScriptFile
import br.com.melnoren.theradioativoapp.ui.NavigationActivity
import br.com.melnoren.theradioativoapp.utils.openBooyah
import br.com.melnoren.theradioativoapp.utils.openFacebook
import br.com.melnoren.theradioativoapp.utils.openInstagramProfile
import br.com.melnoren.theradioativoapp.utils.openTwitter
import br.com.melnoren.theradioativoapp.utils.openWhatsapp
import br.com.melnoren.theradioativoapp.utils.sendEmail
import timber.log.Timber

class CompetitiveFragment : Fragment() {

    private var _binding: FragmentCompetitiveBinding? = null
    private lateinit var myUrl: String

    /**
     * This throws if it is read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentCompetitiveBinding.inflate(inflater, container, false)
        // myUrl starts as the competitive page and is replaced by each finished page's url.
        myUrl = getString(R.string.competitiveUrl)

        // This must come after inflate because it uses binding, and it also starts the first load.
        webViewSettings()

        return binding.root
    }

    private fun webViewSettings() {

        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {

                // Every link hides the WebView, including links left to the WebView itself.
                // onPageFinished or onProgressChanged shows it again; a link sent to
                // NavigationActivity loads nothing here, so that branch shows it again itself.
                binding.webView.visibility = View.GONE
                binding.progressBar.visibility = View.VISIBLE

                // Returning true cancels the WebView's own navigation; returning false lets it
                // load the url.
                return when {
                    //when click on the urls...
                    url != null && url.startsWith("https://radiostation.example") -> {
                        // Urls with this prefix open in NavigationActivity and are not loaded
                        // here.
                        navToNavigationScreen(url)
                        binding.webView.visibility = View.VISIBLE
                        binding.progressBar.visibility = View.GONE
                        true
                    }
                    url != null && url.startsWith("mailto") -> {
                        binding.webView.visibility = View.GONE
                        binding.progressBar.visibility = View.VISIBLE

                        // The address comes from R.string.email, not from the mailto link itself.
                        requireActivity().sendEmail(getString(R.string.email))

                        //reload event
                        view.reload()
                        true
                    }
                    else -> {

                        //web view still loads the url passed...
                        false
                    }
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                try {
                    // This runs on every finished page, including one about to be left. Any
                    // exception, such as requireContext failing once the fragment is detached, is
                    // only logged.
                    requireContext().injectScriptFile(view)
                    view?.loadUrl("javascript:hidden()")

                } catch (e: Exception) {

                    Timber.e(e)
                }

                binding.webView.visibility = View.VISIBLE
                binding.progressBar.visibility = View.GONE

                if (url != null) {
                    // This assignment comes before the checks below, so when the Facebook or
                    // Twitter branch runs, myUrl already equals url and both arguments are the
                    // same string.
                    myUrl = url
                }

                // The handoff checks are separate ifs, not else-ifs. Each matching branch hides
                // the page, opens the target outside the WebView, and goBack returns to the
                // previous page, whose load shows the WebView again. A url that matches none of
                // them stays shown.
                if (url != null && url.startsWith("whatsapp://")) {
                    binding.webView.visibility = View.GONE
                    binding.progressBar.visibility = View.VISIBLE

                    requireActivity().openWhatsapp(view!!, url)
                    binding.webView.goBack()

                }

                if (url != null && (url.startsWith("https://m.facebook.com/")
                            || url.startsWith("https://facebook"))
                ) {
                    binding.webView.visibility = View.GONE
                    binding.progressBar.visibility = View.VISIBLE

                    requireActivity().openFacebook(myUrl, url)
                    binding.webView.goBack()
                }

                if (url != null && (url.startsWith("https://mobile.twitter.com/")
                            || url.startsWith("https://twitter"))
                ) {
                    binding.webView.visibility = View.GONE
                    binding.progressBar.visibility = View.VISIBLE

                    requireActivity().openTwitter(myUrl, url)
                    binding.webView.goBack()
                }

                if (url != null && url.startsWith("intent://booyah.live")
                ) {
                    binding.webView.visibility = View.GONE
                    binding.progressBar.visibility = View.VISIBLE

                    requireActivity().openBooyah()
                    binding.webView.goBack()
                }

                if (url != null && url.startsWith("http://bit")
                ) {
                    binding.webView.visibility = View.GONE
                    binding.progressBar.visibility = View.VISIBLE

                    // A bit link is handed to whatever app handles a plain ACTION_VIEW intent.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                    binding.webView.goBack()
                }


                // The two Instagram branches are exclusive through the "storeprofile" test. This
                // one opens the url_instagram_contas resource and the next opens url_instagram.
                // The loaded url itself is not passed on.
                if (url != null && (url.startsWith("https://www.instagram")
                            && url.contains("storeprofile"))
                ) {
                    binding.webView.visibility = View.GONE
                    binding.progressBar.visibility = View.VISIBLE

                    requireActivity().openInstagramProfile(
                        getString(R.string.url_instagram_contas)
                    )
                    binding.webView.goBack()
                }

                if (url != null && (url.startsWith("https://www.instagram")
                            && !url.contains("storeprofile"))
                ) {
                    binding.webView.visibility = View.GONE
                    binding.progressBar.visibility = View.VISIBLE

                    requireActivity().openInstagramProfile(getString(R.string.url_instagram))
                    binding.webView.goBack()
                }
            }
        }

        binding.webView.apply {
            loadUrl(myUrl)

            settings.cacheMode = WebSettings.LOAD_DEFAULT
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            // JavaScript is needed for the injected script and the hidden() call.
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowContentAccess = true

            // File access is allowed, but file: pages may read neither other files nor other
            // origins.
            settings.allowFileAccess = true
            settings.allowFileAccessFromFileURLs = false
            settings.allowUniversalAccessFromFileURLs = false
            settings.useWideViewPort = true

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                settings.safeBrowsingEnabled = true
            }

            webChromeClient = object : WebChromeClient() {

                override fun onProgressChanged(
                    view: WebView,
                    newProgress: Int
                ) {
                    super.onProgressChanged(view, newProgress)

                    // progress here is the WebView's own getProgress, not the newProgress
                    // argument. Below 100 the spinner shows, and at 100 the page shows.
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
     * Passes the clicked url under the "url" extra to NavigationActivity.
     */
    private fun navToNavigationScreen(url: String) {

        val intent = Intent(requireContext(), NavigationActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }
}
