/*
 * Robolectric tests that drive the app's web screens by calling their WebViewClient and
 * WebChromeClient callbacks directly, then check what each callback started, loaded or showed. The
 * @Config on the test class installs two shadows. RecordingWebView records every loadUrl call and
 * returns a progress the test sets, and EngineFileChooserResult turns a chooser result into a Uri
 * array. The helpers build MainActivity or NavigationActivity already resumed. started() pops the
 * next activity the application started, so each check consumes one start, and a null means
 * nothing new was started. The tests therefore keep a fixed order: trigger a callback, then call
 * started().
 */
package br.com.melnoren.theradioativoapp

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import br.com.melnoren.theradioativoapp.fragments.CompetitiveFragment
import br.com.melnoren.theradioativoapp.fragments.FreeFrasFragment
import br.com.melnoren.theradioativoapp.fragments.HandshakeFragment
import br.com.melnoren.theradioativoapp.fragments.HomeFragment
import br.com.melnoren.theradioativoapp.fragments.ScheduleFragment
import br.com.melnoren.theradioativoapp.fragments.ToolsFragment
import br.com.melnoren.theradioativoapp.ui.MainActivity
import br.com.melnoren.theradioativoapp.ui.NavigationActivity
import br.com.melnoren.theradioativoapp.ui.NotificationActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView

/** Robolectric's WebView, keeping every URL it is asked to load and a progress the test sets. */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    /**
     * Holds URLs in call order, javascript: URLs included. A test clears it to look only at the
     * loads that follow.
     */
    val loadedUrls = mutableListOf<String>()
    /**
     * Returned by getProgress in place of an engine value, so a test sets it to match each
     * onProgressChanged call it makes.
     */
    var pageProgress = 0

    /**
     * Records the URL first, then defers to ShadowWebView so lastLoadedUrl still updates. The
     * first test reads both.
     */
    @Implementation
    public override fun loadUrl(url: String) {
        loadedUrls += url
        super.loadUrl(url)
    }

    @Implementation
    fun getProgress() = pageProgress
}

/** Stands in for the WebView engine, which turns a chooser's result into the page's Uris. */
@Implements(WebChromeClient.FileChooserParams::class)
class EngineFileChooserResult {
    companion object {
        @JvmStatic
        @Implementation
        fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? =
            data?.data?.takeIf { resultCode == Activity.RESULT_OK }?.let { arrayOf(it) }
    }
}

/**
 * The shadows apply to every test here, so each WebView the screens create is backed by a
 * RecordingWebView.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class, EngineFileChooserResult::class])
class WebPagesTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Returns the oldest start still recorded on the application and removes it, or null when none
     * remain.
     */
    private fun started() = shadowOf(app).nextStartedActivity

    /** The WebView of the Home page that MainActivity shows first. */
    private fun homePage(): WebView {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Idling runs the work the activity posted during setup, such as fragment transactions, so
        // the container holds its fragment before the lookup. The !! fails the test if it is
        // empty.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        return fragment.requireView().requireViewById(R.id.web_view)
    }

    /**
     * The default empty Intent carries no url or title extra. The navigation test expects the home
     * URL and the app name in that case.
     */
    private fun navigationScreen(intent: Intent = Intent()): Pair<NavigationActivity, WebView> {
        val activity = Robolectric.buildActivity(NavigationActivity::class.java, intent).setup().get()
        return activity to activity.requireViewById(R.id.web_view)
    }

    private fun navigationButton(activity: Activity): View {
        val toolbar = activity.requireViewById<Toolbar>(R.id.toolbar)
        // The toolbar's navigation icon is found as its first ImageButton child. first throws
        // NoSuchElementException when there is none.
        return (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }
    }

    @Test
    fun aPageLoadsWithItsSettingsShowsTheSpinnerUntilDoneAndIsScripted() {
        val webView = homePage()
        // Gives the RecordingWebView behind this WebView, which exposes loadedUrls and
        // pageProgress.
        val page = Shadow.extract<RecordingWebView>(webView)
        assertEquals(app.getString(R.string.homeUrl), page.lastLoadedUrl)
        with(webView.settings) {
            assertTrue(javaScriptEnabled)
            assertTrue(domStorageEnabled)
            assertFalse(allowFileAccessFromFileURLs)
            assertFalse(allowUniversalAccessFromFileURLs)
            assertEquals(WebSettings.LOAD_DEFAULT, cacheMode)
        }
        // The spinner is looked up in the WebView's parent, because both views sit in the same
        // layout.
        val spinner = (webView.parent as View).requireViewById<View>(R.id.progress_bar)

        // Below 100 the page stays hidden and the spinner shows. At 100 the two swap. Progress is
        // set on both the shadow and the callback so they agree.
        page.pageProgress = 40
        page.webChromeClient.onProgressChanged(webView, 40)
        assertEquals(View.GONE, webView.visibility)
        assertEquals(View.VISIBLE, spinner.visibility)
        page.pageProgress = 100
        page.webChromeClient.onProgressChanged(webView, 100)
        assertEquals(View.VISIBLE, webView.visibility)
        assertEquals(View.GONE, spinner.visibility)

        // Cleared so that indices 0 and 1 are exactly the two loads that onPageFinished issues.
        page.loadedUrls.clear()
        page.webViewClient.onPageFinished(webView, app.getString(R.string.homeUrl))
        val script = app.assets.open("js/script.js").use { it.readBytes() }
        assertTrue(page.loadedUrls[0].startsWith("javascript:"))
        // The expected text is the asset encoded with NO_WRAP, so it has no line breaks. The page
        // is expected to decode it with window.atob.
        assertTrue(page.loadedUrls[0].contains("window.atob('${Base64.encodeToString(script, Base64.NO_WRAP)}')"))
        // The second load calls hidden(), which the next check confirms the injected file defines.
        assertEquals("javascript:hidden()", page.loadedUrls[1])
        assertTrue(String(script).contains("function hidden()"))
    }

    @Test
    fun siteLinksOpenTheNavigationScreenMailGoesToTheStationAndAppLinksLeaveThePage() {
        val webView = homePage()
        val page = shadowOf(webView)
        val client = page.webViewClient
        // canGoBack is forced true before the loop below counts goBack calls.
        page.setCanGoBack(true)

        // True keeps the WebView from loading the link itself. The station link is instead
        // forwarded in the url extra of a NavigationActivity start.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://station.example/news/2"))
        val site = started()
        assertEquals(NavigationActivity::class.java.name, site.component!!.className)
        assertEquals("https://station.example/news/2", site.getStringExtra("url"))

        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:someone@else.example"))
        // The started intent is a chooser, and the actual send intent sits in its EXTRA_INTENT.
        // Its one recipient holds the station's email string, not the address from the link, and
        // the page is reloaded once.
        val mail = started().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertTrue(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single().contains(app.getString(R.string.email)))
        assertEquals(1, page.reloadInvocations)

        // False lets the WebView load other hosts itself, so nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://elsewhere.example/"))
        assertNull(started())

        // These links arrive through onPageFinished. Each one opens a VIEW intent and steps the
        // page back once, so goBackInvocations reads 1, 2, then 3. The Instagram link opens the
        // url_instagram_contas profile, not the path in the link.
        listOf(
            "whatsapp://send?text=hi" to "whatsapp://send?text=hi",
            "http://bit.ly/abc" to "http://bit.ly/abc",
            "https://www.instagram.com/storeprofile" to
                "http://instagram.com/_u/" + app.getString(R.string.url_instagram_contas),
        ).forEachIndexed { i, (link, opened) ->
            client.onPageFinished(webView, link)
            val intent = started()
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(Uri.parse(opened), intent.data)
            assertEquals(i + 1, page.goBackInvocations)
        }
    }

    @Test
    fun everyScreenShowsItsPageAgainAfterSendingASiteLinkToTheNavigationScreen() {
        // One MainActivity hosts each fragment in turn. commitNow makes the fragment's view exist
        // before it is queried.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        listOf(
            HomeFragment() to "https://station.example/news/4",
            ScheduleFragment() to "https://station.example/news/4",
            CompetitiveFragment() to "https://radiostation.example/cup/4",
            FreeFrasFragment() to "https://melnoren.example/4",
            HandshakeFragment() to "https://melnoren.example/4",
            ToolsFragment() to "https://melnoren.example/4",
        ).forEach { (fragment, link) ->
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment).commitNow()
            val webView = fragment.requireView().requireViewById<WebView>(R.id.web_view)
            assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, link))
            assertEquals(link, started().getStringExtra("url"))
            // After forwarding a link, the page is visible and its spinner is hidden.
            assertEquals(View.VISIBLE, webView.visibility)
            assertEquals(View.GONE, fragment.requireView().requireViewById<View>(R.id.progress_bar).visibility)
        }
    }

    @Test
    fun socialLinksGoToTheirAppsWhenInstalledElseToTheWeb() {
        val (_, webView) = navigationScreen()
        val client = shadowOf(webView).webViewClient
        fun finish(url: String): Intent = client.onPageFinished(webView, url).let { started() }
        val facebook = "https://facebook.com/exampleradio/posts/1"
        val twitter = "https://twitter.com/exampleradio/status/1"
        val instagram = "https://www.instagram.com/p/1"
        val profile = app.getString(R.string.url_instagram)

        // Facebook and Twitter share activities are not registered yet, so each link is opened
        // with a VIEW intent on the link itself.
        assertEquals(Uri.parse(facebook), finish(facebook).data)
        assertEquals(Uri.parse(twitter), finish(twitter).data)
        val packages = shadowOf(app.packageManager)
        for (pkg in listOf("com.facebook.katana", "com.twitter.android")) {
            val share = ComponentName(pkg, "$pkg.Share")
            packages.addActivityIfNotPresent(share)
            // Each share activity accepts SEND of text/plain. That makes the package-prefix search
            // find it, so the SEND intent is pinned to that package and carries the link as
            // EXTRA_TEXT.
            packages.addIntentFilterForActivity(share, IntentFilter(Intent.ACTION_SEND, "text/plain"))
        }
        for ((url, pkg) in listOf(facebook to "com.facebook.katana", twitter to "com.twitter.android")) {
            val shared = finish(url)
            assertEquals(Intent.ACTION_SEND, shared.action)
            assertEquals(pkg, shared.`package`)
            assertEquals(url, shared.getStringExtra(Intent.EXTRA_TEXT))
        }

        // Robolectric does not yet check that a started intent resolves, so these pinned intents
        // start even though neither app is registered.
        val booyah = finish("intent://booyah.live/10000001")
        assertEquals("com.mambet.tv", booyah.`package`)
        assertEquals("booyah", booyah.data!!.scheme)
        val insta = finish(instagram)
        assertEquals("com.instagram.android", insta.`package`)
        assertEquals(Uri.parse("http://instagram.com/_u/$profile"), insta.data)

        val browser = ComponentName("web.browser", "web.browser.Main")
        packages.addActivityIfNotPresent(browser)
        packages.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
            addDataScheme("https")
        })
        // From here on, startActivity throws ActivityNotFoundException for intents with no
        // handler. The pinned Booyah and Instagram intents take their fallbacks, which the browser
        // registered above resolves: https for Booyah, and the profile without "_u/" for
        // Instagram.
        shadowOf(app).checkActivities(true)
        assertEquals("https", finish("intent://booyah.live/10000001").data!!.scheme)
        assertEquals(Uri.parse("http://instagram.com/$profile"), finish(instagram).data)
    }

    @Test
    fun navigationScreenTitlesItselfAndStepsBackThroughThePageHistoryElseCloses() {
        // With no extras, the title is the app name and the home URL loads. Back with no history
        // closes the screen.
        val (bare, bareView) = navigationScreen()
        assertEquals(app.getString(R.string.app_name), bare.requireViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(app.getString(R.string.homeUrl), shadowOf(bareView).lastLoadedUrl)
        bare.onBackPressed()
        assertTrue(bare.isFinishing)

        val (activity, webView) = navigationScreen(
            Intent().putExtra("url", "https://station.example/about").putExtra("title", "About us"))
        assertEquals("About us", activity.requireViewById<Toolbar>(R.id.toolbar).title)
        assertEquals("https://station.example/about", shadowOf(webView).lastLoadedUrl)
        // With history, the back key and the toolbar button each call goBack once, for a total of
        // 2. Once history is gone, the button closes the screen.
        shadowOf(webView).setCanGoBack(true)
        activity.onBackPressed()
        navigationButton(activity).performClick()
        assertEquals(2, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)
        shadowOf(webView).setCanGoBack(false)
        navigationButton(activity).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPageFileInputOpensAnImageChooserAndGetsThePickedImage() {
        val (activity, webView) = navigationScreen()
        val chrome = shadowOf(webView).webChromeClient
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        }
        val answers = mutableListOf<Array<Uri>?>()

        // Two requests are made before any result arrives. Both return true, and exactly one null
        // answer has been delivered at that point.
        assertTrue(chrome.onShowFileChooser(webView, ValueCallback { answers += it }, params))
        assertTrue(chrome.onShowFileChooser(webView, ValueCallback { answers += it }, params))
        assertEquals(listOf<Array<Uri>?>(null), answers)

        val request = shadowOf(activity).nextStartedActivityForResult
        // The started intent is a chooser wrapping a GET_CONTENT intent limited to images.
        val pick = request.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        assertEquals("image/*", pick.type)
        val image = Uri.parse("content://media/external/images/media/7")
        // An OK result carrying data goes through parseResult, so the pending callback receives
        // the picked Uri.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(image))
        assertArrayEquals(arrayOf(image), answers[1])

        assertTrue(chrome.onShowFileChooser(webView, ValueCallback { answers += it }, params))
        val cancelled = shadowOf(activity).nextStartedActivityForResult
        // A cancelled result with no data makes parseResult return null, and that null is
        // delivered as the third answer.
        shadowOf(activity).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null)
        assertEquals(3, answers.size)
        assertNull(answers[2])
    }

    @Test
    fun notificationScreenCloseButtonFinishesIt() {
        val intent = Intent().putExtra("url", "https://station.example/news/3")
        val activity = Robolectric.buildActivity(NotificationActivity::class.java, intent).setup().get()
        // On the notification screen, the toolbar button closes the screen.
        navigationButton(activity).performClick()
        assertTrue(activity.isFinishing)
    }
}
