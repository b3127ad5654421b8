/*
 * Shows one web page in a WebView inside a toolbar screen, taking the start address and title from
 * the launch intent or from string resources. The WebViewClient and WebChromeClient swap the
 * WebView and the progress bar as pages load, and send addresses that match certain prefixes to
 * helper functions or intents, stepping back in history after each one. The chrome client also
 * connects the page's file input to a system image picker. It stores the page's callback and
 * answers it later in onActivityResult. getIntentData must run before initViews, because the
 * toolbar reads title and the WebView loads myUrl.
 */
package br.com.melnoren.theradioativoapp.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import br.com.melnoren.theradioativoapp.R
import br.com.melnoren.theradioativoapp.databinding.ActivityNavigationBinding
import br.com.melnoren.theradioativoapp.extensions.injectScriptFile
import br.com.melnoren.theradioativoapp.utils.openBooyah
import br.com.melnoren.theradioativoapp.utils.openFacebook
import br.com.melnoren.theradioativoapp.utils.openInstagramProfile
import br.com.melnoren.theradioativoapp.utils.openTwitter
import br.com.melnoren.theradioativoapp.utils.openWhatsapp
import br.com.melnoren.theradioativoapp.utils.sendEmail
import timber.log.Timber

class NavigationActivity : AppCompatActivity() {

  private lateinit var binding: ActivityNavigationBinding
  /**
   * Holds the page's pending file callback between onShowFileChooser and onActivityResult. At most
   * one is kept, and it is set to null once answered.
   */
  private var uploadMessage: ValueCallback<Array<Uri>>? = null
  /**
   * Starts as the launch address and is overwritten with each finished page's address, so it holds
   * the last page onPageFinished saw.
   */
  private lateinit var myUrl: String
  private lateinit var title: String
  /**
   * Tags the image picker launch so onActivityResult can tell its result apart from others.
   */
  private val REQUEST_CODE_PHOTO = 101

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_navigation)
    // Both fields are lateinit, so reading them before this call would throw in toolbarSettings or
    // webViewSettings.
    getIntentData()
    initViews()
  }

  private fun getIntentData() {
    if (intent != null) {
      // With no "url" extra, the homeUrl resource is loaded instead; a missing "title" falls back
      // to app_name.
      myUrl = intent.getStringExtra("url") ?: getString(R.string.homeUrl)
      title = intent.getStringExtra("title") ?: getString(R.string.app_name)
    }
  }

  private fun initViews() {
    binding = ActivityNavigationBinding.inflate(layoutInflater)
    setContentView(binding.root)
    toolbarSettings()
    webViewSettings()
  }

  private fun toolbarSettings() {
    binding.toolbar.title = title
    binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_left)
    // The toolbar arrow walks back through the WebView's history first and closes the screen only
    // when there is nothing left to go back to.
    binding.toolbar.setNavigationOnClickListener {
      when {
        binding.webView.canGoBack() -> binding.webView.goBack()
        else -> finish()
      }
    }
  }

  override fun onBackPressed() {
    when {
      binding.webView.canGoBack() -> binding.webView.goBack()
      else -> super.onBackPressed()
    }
  }

  private fun webViewSettings() {

    binding.webView.webViewClient = object : WebViewClient() {

      // Every navigation hides the page behind the progress bar. For mailto links, the fixed email
      // resource is handed to sendEmail rather than the link's own address, and the page reloads.
      // Returning true cancels the WebView load, while false lets the WebView load other addresses
      // itself.
      override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {

        binding.webView.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE

        if (url?.startsWith("mailto") == true) {
          binding.webView.visibility = View.GONE
          binding.progressBar.visibility = View.VISIBLE
          this@NavigationActivity.sendEmail(getString(R.string.email))
          view.reload()
          return true
        }

        return false
      }

      override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        // Injects the helper script into the page and runs its hidden() function
        try {
          this@NavigationActivity.injectScriptFile(view)
          view?.loadUrl("javascript:hidden()")
        } catch (e: Exception) {
          // Script failures are only logged, so the visibility change and the link routing below
          // still run.
          Timber.e(e)
        }

        binding.webView.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE

        // A null address leaves the previous myUrl in place.
        if (url != null) {
          myUrl = url
        }

        if (url?.startsWith("whatsapp://") == true) {
          binding.webView.visibility = View.GONE
          binding.progressBar.visibility = View.VISIBLE
          this@NavigationActivity.openWhatsapp(view!!, url)
          binding.webView.goBack()
        }

        if (url != null && (url.startsWith("https://m.facebook.com/") || url.startsWith("https://facebook"))) {
          binding.webView.visibility = View.GONE
          binding.progressBar.visibility = View.VISIBLE
          this@NavigationActivity.openFacebook(myUrl, url)
          binding.webView.goBack()

        }

        if (url != null && (url.startsWith("https://mobile.twitter.com/") || url.startsWith("https://twitter"))) {
          binding.webView.visibility = View.GONE
          binding.progressBar.visibility = View.VISIBLE
          this@NavigationActivity.openTwitter(myUrl, url)
          binding.webView.goBack()
        }

        if (url?.startsWith("intent://booyah.live") == true) {
          binding.webView.visibility = View.GONE
          binding.progressBar.visibility = View.VISIBLE
          this@NavigationActivity.openBooyah()
          binding.webView.goBack()
        }

        if (url?.startsWith("http://bit") == true) {
          binding.webView.visibility = View.GONE
          binding.progressBar.visibility = View.VISIBLE
          val intent = Intent(
              Intent.ACTION_VIEW,
              Uri.parse(url)
          )
          startActivity(intent)
          binding.webView.goBack()
        }

        // Together with the next check, exactly one Instagram branch fires. An address containing
        // "raiocontasff" opens the url_instagram_contas resource, and any other Instagram address
        // opens url_instagram.
        if (url?.startsWith("https://www.instagram") == true && url.contains("raiocontasff")) {
          binding.webView.visibility = View.GONE
          binding.progressBar.visibility = View.VISIBLE
          this@NavigationActivity.openInstagramProfile(getString(R.string.url_instagram_contas))
          binding.webView.goBack()
        }

        if (url?.startsWith("https://www.instagram") == true && url.contains("raiocontasff")
                .not()) {
          binding.webView.visibility = View.GONE
          binding.progressBar.visibility = View.VISIBLE
          this@NavigationActivity.openInstagramProfile(getString(R.string.url_instagram))
          binding.webView.goBack()
        }
      }
    }

    binding.webView.let { mWebView ->

      mWebView.loadUrl(myUrl)

      with(mWebView.settings) {
        cacheMode = WebSettings.LOAD_DEFAULT
        setRenderPriority(WebSettings.RenderPriority.HIGH)
        // Replaces the whole user agent with the app_id resource rather than appending to the
        // default.
        userAgentString = getString(R.string.app_id)
        javaScriptEnabled = true
        domStorageEnabled = true
        allowContentAccess = true
        allowFileAccess = true
        // Plain file access stays on, but scripts on file URLs cannot read other files or other
        // origins.
        allowFileAccessFromFileURLs = false
        allowUniversalAccessFromFileURLs = false
        useWideViewPort = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          safeBrowsingEnabled = true
        }
      }

      mWebView.webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
          super.onProgressChanged(view, newProgress)

          // Below 100 the page stays hidden. At exactly 100 it is shown, as onPageFinished also
          // does.
          if (mWebView.progress < 100) {
            binding.webView.visibility = View.GONE
            binding.progressBar.visibility = View.VISIBLE
          }

          if (mWebView.progress == 100) {
            binding.webView.visibility = View.VISIBLE
            binding.progressBar.visibility = View.GONE
          }
        }

        override fun onShowFileChooser(
          webView: WebView,
          filePathCallback: ValueCallback<Array<Uri>>,
          fileChooserParams: FileChooserParams
        ): Boolean {

          // An earlier callback that was never answered gets null before it is replaced, because
          // the WebView expects every callback it hands out to receive a value.
          if (uploadMessage != null) {
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
          }

          uploadMessage = filePathCallback
          openImagesDirectory()

          // Returning true tells the WebView the activity will answer filePathCallback itself.
          return true
        }
      }
    }
  }

  internal fun openImagesDirectory() {
    val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
      addCategory(Intent.CATEGORY_OPENABLE)
      type = "image/*"
    }
    // Wraps the image request in a chooser with an empty title. Only REQUEST_CODE_PHOTO is checked
    // when the result comes back.
    startActivityForResult(Intent.createChooser(intent, ""), REQUEST_CODE_PHOTO)
  }

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    super.onActivityResult(requestCode, resultCode, data)

    if (resultCode == Activity.RESULT_OK) {
      when (requestCode) {
        REQUEST_CODE_PHOTO -> {
          // parseResult turns the returned intent into the Uri array the page's input expects.
          // Results with other request codes are ignored.
          uploadMessage?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
          uploadMessage = null
        }
      }
    } else if (requestCode == REQUEST_CODE_PHOTO) {
      // A cancelled pick still answers the page, with no file, so its file input opens again.
      uploadMessage?.onReceiveValue(null)
      uploadMessage = null
    }
  }
}
