/*
 * Robolectric tests drive MainActivity through its bottom bar, drawer, toolbar menu, logos, social
 * buttons and back key. They check which fragment and URL are shown, which item is checked in each
 * menu, and which intents are started. The fields are initialised per test instance, and JUnit
 * creates a new instance for each test method, so every test starts from a freshly set-up activity
 * showing Home. The helpers idle the main looper before reading state, so posted work has run by
 * the time each assertion looks.
 */
package br.com.melnoren.theradioativoapp.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.Menu
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import br.com.melnoren.theradioativoapp.R
import br.com.melnoren.theradioativoapp.fragments.CompetitiveFragment
import br.com.melnoren.theradioativoapp.fragments.FreeFrasFragment
import br.com.melnoren.theradioativoapp.fragments.HandshakeFragment
import br.com.melnoren.theradioativoapp.fragments.HomeFragment
import br.com.melnoren.theradioativoapp.fragments.ScheduleFragment
import br.com.melnoren.theradioativoapp.fragments.ToolsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so the
     * views below already exist.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val bottomNav = activity.requireViewById<BottomNavigationView>(R.id.bottom_nav)
    private val navView = activity.requireViewById<NavigationView>(R.id.nav_view)
    private val drawer = activity.requireViewById<DrawerLayout>(R.id.drawer_layout)

    /** The fragment in the container, after the pending transaction, with its page's URL. */
    private fun shown(): Pair<Class<out Fragment>, String?> {
        shadowOf(Looper.getMainLooper()).idle()
        // The !! fails the test if the container holds no fragment, and requireViewById throws if
        // that fragment's view has no web_view.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        val webView = fragment.requireView().requireViewById<WebView>(R.id.web_view)
        // lastLoadedUrl stays null when the WebView never loaded anything, which is why the pair's
        // second type is nullable.
        return fragment.javaClass to shadowOf(webView).lastLoadedUrl
    }

    private fun string(id: Int) = activity.getString(id)

    /**
     * Yields the index of the only checked item, or -1 when none or more than one are checked. A
     * -1 in the tables therefore means that no item in that menu is checked.
     */
    private fun checkedIndex(menu: Menu) =
        (0 until menu.size()).singleOrNull { menu.getItem(it).isChecked } ?: -1

    private fun assertOpened(url: Int, title: Int) {
        // Each call removes the oldest started intent from the shadow's queue, so calls must
        // follow the order of the actions that started them.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(NavigationActivity::class.java.name, intent.component!!.className)
        assertEquals(string(url), intent.getStringExtra("url"))
        assertEquals(string(title), intent.getStringExtra("title"))
    }

    private fun assertDrawerClosed() {
        // Robolectric draws nothing, so the drawer's slide is stepped here as its frames would.
        repeat(60) {
            // Each pass advances the drawer's settle by one step, then moves the clock 16 ms.
            // Sixty passes cover about 960 ms.
            drawer.computeScroll()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun bottomBarShowsItsFragmentsAndChecksTheMatchingDrawerItem() {
        assertEquals(HomeFragment::class.java to string(R.string.homeUrl), shown())
        // The bottom bar's item at index 2 is expected to be disabled, which is why the drawer
        // test's bottom indices go from 1 to 3.
        assertFalse(bottomNav.menu.getItem(2).isEnabled)

        // Each triple holds a bottom-bar item, the fragment class and URL it should show, and the
        // drawer index that should become checked. Home comes last, returning to the start state.
        listOf(
            Triple(R.id.action_trophy, CompetitiveFragment::class.java to string(R.string.competitiveUrl), 2),
            Triple(R.id.action_handshake, HandshakeFragment::class.java to string(R.string.handshakeUrl), 5),
            Triple(R.id.action_schedule, ScheduleFragment::class.java to string(R.string.scheduleUrl), 6),
            Triple(R.id.action_home, HomeFragment::class.java to string(R.string.homeUrl), 1),
        ).forEach { (id, fragment, drawerIndex) ->
            bottomNav.selectedItemId = id
            assertEquals(fragment, shown())
            assertEquals(drawerIndex, checkedIndex(navView.menu))
        }
    }

    @Test
    fun drawerItemsShowTheirFragmentsKeepingTheBottomBarInStepAndClose() {
        // The third value is the expected checked bottom-bar index. Free Fras and Tools expect -1,
        // meaning nothing in the bottom bar is checked.
        listOf(
            Triple(R.id.action_trophy, CompetitiveFragment::class.java to string(R.string.competitiveUrl), 1),
            Triple(R.id.action_free_fras, FreeFrasFragment::class.java to string(R.string.freefrasUrl), -1),
            Triple(R.id.action_handshake, HandshakeFragment::class.java to string(R.string.handshakeUrl), 3),
            Triple(R.id.action_tools, ToolsFragment::class.java to string(R.string.toolsUrl), -1),
            Triple(R.id.action_schedule, ScheduleFragment::class.java to string(R.string.scheduleUrl), 4),
            Triple(R.id.action_home, HomeFragment::class.java to string(R.string.homeUrl), 0),
        ).forEach { (id, fragment, bottomIndex) ->
            drawer.openDrawer(GravityCompat.START, false)
            // With flags 0 this runs the item as a tap would, reaching the navigation listener.
            navView.menu.performIdentifierAction(id, 0)
            assertEquals(fragment, shown())
            assertEquals(bottomIndex, checkedIndex(bottomNav.menu))
            assertDrawerClosed()
        }
    }

    @Test
    fun drawerPageItemsOpenNavigationActivityAndLeaveHomeShown() {
        navView.menu.performIdentifierAction(R.id.action_tools, 0)
        navView.menu.performIdentifierAction(R.id.action_me, 0)
        assertOpened(R.string.meUrl, R.string.label_me)
        navView.menu.performIdentifierAction(R.id.action_privacy, 0)
        assertOpened(R.string.privacyUrl, R.string.label_privacy)
        navView.menu.performIdentifierAction(R.id.action_account, 0)
        assertOpened(R.string.loginUrl, R.string.label_account)
        assertEquals(HomeFragment::class.java, shown().first)
    }

    @Test
    fun headerAndToolbarLogosReturnHome() {
        // The loop runs once per logo. Each pass first moves to Tools, so the click has somewhere
        // to return from.
        for (logo in listOf(
            navView.getHeaderView(0).requireViewById<ImageView>(R.id.iv_header_logo),
            activity.requireViewById<ImageView>(R.id.iv_toolbar_logo),
        )) {
            navView.menu.performIdentifierAction(R.id.action_tools, 0)
            assertEquals(ToolsFragment::class.java, shown().first)

            logo.performClick()
            assertEquals(HomeFragment::class.java, shown().first)
            // Home is drawer index 1 and bottom index 0, matching the entries in the two tables.
            assertEquals(1, checkedIndex(navView.menu))
            assertEquals(0, checkedIndex(bottomNav.menu))
        }
    }

    @Test
    fun backClosesAnOpenDrawerFirst() {
        // Passing false opens the drawer at once, with no animation. Closing is still animated,
        // which is why assertDrawerClosed steps frames.
        drawer.openDrawer(GravityCompat.START, false)
        activity.onBackPressed()
        assertDrawerClosed()
        assertFalse(activity.isFinishing)

        // With the drawer now closed, back goes to the activity and finishes it.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun toolbarMenuOpensTheAboutAndPrivacyPages() {
        val menu = activity.requireViewById<Toolbar>(R.id.toolbar).menu
        menu.performIdentifierAction(R.id.action_me, 0)
        assertOpened(R.string.meUrl, R.string.label_me)
        menu.performIdentifierAction(R.id.action_privacy, 0)
        assertOpened(R.string.privacyUrl, R.string.label_privacy)
    }

    @Test
    fun socialButtonsAndTheFabOpenTheirProfiles() {
        // The FAB is expected to open the same YouTube profile as the YouTube icon.
        listOf(
            R.id.iv_facebook to R.string.url_facebook,
            R.id.iv_twitter to R.string.url_twitter,
            R.id.iv_instagram to R.string.url_instagram,
            R.id.iv_youtube to R.string.url_youtube,
            R.id.fab to R.string.url_youtube,
        ).forEach { (button, profile) ->
            activity.requireViewById<View>(button).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            // Uri equality compares the string form, so the intent's data must match the profile
            // string exactly.
            assertEquals(Uri.parse(string(profile)), intent.data)
        }
    }
}
