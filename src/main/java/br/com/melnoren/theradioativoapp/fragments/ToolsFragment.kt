/*
 * Shows a web page from the toolsUrl string resource in a WebView and sends some of its links out
 * to other screens and apps. When a link is tapped, shouldOverrideUrlLoading sends melnoren links
 * to NavigationActivity and mailto links to the email helper, and lets the WebView load any other
 * link itself. After each load, onPageFinished injects a script, calls hidden() in the page,
 * stores the URL in myUrl and, for WhatsApp, Facebook, Twitter, Booyah, bit and Instagram URLs,
 * calls an opener and then goes back in history. The WebView and progressBar visibilities are
 * switched throughout, and the chrome client shows the spinner until progress reaches 100.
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
import br.com.melnoren.theradioativoapp.databinding.FragmentToolsBinding
import br.com.melnoren.theradioativoapp.extensions.injectScriptFile
import br.com.melnoren.theradioativoapp.ui.NavigationActivity
import br.com.melnoren.theradioativoapp.utils.openBooyah
import br.com.melnoren.theradioativoapp.utils.openFacebook
import br.com.melnoren.theradioativoapp.utils.openInstagramProfile
import br.com.melnoren.theradioativoapp.utils.openTwitter
import br.com.melnoren.theradioativoapp.utils.openWhatsapp
import br.com.melnoren.theradioativoapp.utils.sendEmail
import timber.log.Timber

class ToolsFragment : Fragment() {

  private var _binding: FragmentToolsBinding? = null
  /**
   * Only valid after the inflate in onCreateView; access before it throws a NullPointerException.
   */
  private val binding get() = _binding!!
  /**
   * Holds the toolsUrl resource at first and is then replaced by the URL of each finished page.
   */
  private lateinit var myUrl: String

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {

    _binding = FragmentToolsBinding.inflate(inflater, container, false)
    // Has to be assigned before webViewSettings runs, because that method loads myUrl and reading
    // an unassigned lateinit property throws.
    myUrl = getString(R.string.toolsUrl)
    //Calling function to settings the WebView Client
    webViewSettings()

    return binding.root
  }

  @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
  private fun webViewSettings() {
    binding.webView.webViewClient = object : WebViewClient() {

      @Deprecated("")
      override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {

        //Setup initial behavior
        binding.webView.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE

        // Links on the melnoren domain open in NavigationActivity. Returning true stops this
        // WebView from loading them itself, so no load hides the spinner: the page is shown again.
        if (url != null && url.startsWith("https://melnoren")) {
          navToNavigationScreen(url)
          binding.webView.visibility = View.VISIBLE
          binding.progressBar.visibility = View.GONE
        } else if (url != null && url.startsWith("mailto")) {
          binding.webView.visibility = View.GONE
          binding.progressBar.visibility = View.VISIBLE
          requireActivity().sendEmail(getString(R.string.email))
          view.reload()
        } else
          return false
        return true
      }

      override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        // If the script injection or the hidden() call throws, the error is logged and the
        // visibility reset below still runs.
        try {
          requireContext().injectScriptFile(view)
          view?.loadUrl("javascript:hidden()")
        } catch (e: Exception) {
          Timber.e(e)
        }

        //Setup initial behavior
        binding.webView.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE

        // Because this runs before the checks below, the Facebook and Twitter openers get the
        // current page URL in both arguments.
        url?.let { myUrl = url }

        // Each check below is its own if, not an else-if, so the prefix tests decide the route,
        // and goBack then returns the WebView to the page shown before the one that was handed
        // off.
        if (url != null && url.startsWith("whatsapp://")) {
          //Setup initial behavior
          binding.webView.visibility = View.GONE
          binding.progressBar.visibility = View.VISIBLE

          requireActivity().openWhatsapp(view!!, url)
          binding.webView.goBack()
        }

        if (url != null && (url.startsWith("https://m.facebook.com/") || url.startsWith("https://facebook"))) {
          // Setup initial behavior
          binding.webView.visibility = View.GONE
          binding.progressBar.visibility = View.VISIBLE

          requireActivity().openFacebook(myUrl, url)
          binding.webView.goBack()
        }

        if (url != null && (url.startsWith("https://mobile.twitter.com/") || url.startsWith("https://twitter"))) {
          //Setup initial behavior
          binding.webView.visibility = View.GONE
          binding.progressBar.visibility = View.VISIBLE

          requireActivity().openTwitter(myUrl, url)
          binding.webView.goBack()
        }

        if (url != null && url.startsWith("intent://booyah.live")) {
          //Setup initial behavior
          binding.webView.visibility = View.GONE
          binding.progressBar.visibility = View.VISIBLE

          requireActivity().openBooyah()
          binding.webView.goBack()
        }

        // This only matches plain http bit links, which are opened with an ACTION_VIEW intent.
        if (url != null && url.startsWith("http://bit")) {
          binding.webView.visibility = View.GONE
          binding.progressBar.visibility = View.VISIBLE

          val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
          startActivity(intent)
          binding.webView.goBack()
        }

        // Instagram URLs are split by whether they contain "raiocontasff": if they do, the
        // url_instagram_contas resource is opened, otherwise url_instagram. The tapped URL itself
        // is not passed on.
        if (url != null && url.startsWith("https://www.instagram") && url.contains("raiocontasff")) {
          binding.webView.visibility = View.GONE
          binding.progressBar.visibility = View.VISIBLE

          requireActivity().openInstagramProfile(getString(R.string.url_instagram_contas))
          binding.webView.goBack()
        }

        if (url != null && url.startsWith("https://www.instagram") && !url.contains("raiocontasff")) {
          binding.webView.visibility = View.GONE
          binding.progressBar.visibility = View.VISIBLE

          requireActivity().openInstagramProfile(getString(R.string.url_instagram))
          binding.webView.goBack()
        }
      }
    }

    binding.webView.loadUrl(myUrl)
    binding.webView.settings.apply {

      cacheMode = WebSettings.LOAD_DEFAULT
      setRenderPriority(WebSettings.RenderPriority.HIGH)
      javaScriptEnabled = true
      domStorageEnabled = true
      allowContentAccess = true
      allowFileAccess = true
      // File and content access are on, but pages loaded from file URLs cannot reach other file
      // URLs or other origins.
      allowFileAccessFromFileURLs = false
      allowUniversalAccessFromFileURLs = false
      useWideViewPort = true
      // safeBrowsingEnabled exists only from API 26 (Android O), so it is set only on those
      // versions.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        safeBrowsingEnabled = true
    }

    binding.webView.webChromeClient = object : WebChromeClient() {
      override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // The check uses the WebView's own progress rather than newProgress. For example, at 40
        // the spinner is shown and the page hidden, and at 100 this is reversed.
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
    // NavigationActivity receives the link under the "url" extra key.
    intent.putExtra("url", url)
    startActivity(intent)
  }

}
