/*
 * Hosts the app's main screen: a toolbar, a bottom navigation bar with a center FAB, and a side
 * drawer, all of which swap fragments into one container. The bottom bar and the drawer offer the
 * same screens, and each one's listener checks the matching item in the other menu by position so
 * both show the same choice. Account and policy entries open NavigationActivity with a url and
 * title. Social icons and the FAB hand their URLs to whatever app can view them.
 */
package br.com.melnoren.theradioativoapp.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import br.com.melnoren.theradioativoapp.R
import br.com.melnoren.theradioativoapp.databinding.ActivityMainBinding
import br.com.melnoren.theradioativoapp.fragments.CompetitiveFragment
import br.com.melnoren.theradioativoapp.fragments.FreeFrasFragment
import br.com.melnoren.theradioativoapp.fragments.HandshakeFragment
import br.com.melnoren.theradioativoapp.fragments.HomeFragment
import br.com.melnoren.theradioativoapp.fragments.ScheduleFragment
import br.com.melnoren.theradioativoapp.fragments.ToolsFragment
import br.com.melnoren.theradioativoapp.utils.uncheckAllItems
import com.google.android.material.navigation.NavigationView

/**
 * Registered as the drawer's item listener in drawerSettings, so drawer taps arrive at
 * onNavigationItemSelected.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    //Variables
    private lateinit var binding: ActivityMainBinding
    private lateinit var drawerToggle: ActionBarDrawerToggle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    /**
     *      Function to start UI build based on big functions
     */
    private fun initViews() {
        // The binding must be set before the settings calls below, since every one of them reaches
        // its views through it.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        toolbarSettings()
        bottomNavigationSettings()
        drawerSettings()
        socialMediaButtons()

        // The home fragment is shown at start, matching drawer item 1, which drawerSettings checks
        // by default.
        showFragments(HomeFragment())

        binding.includeToolbar.includeContent.apply {
            fab.setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_youtube))))
            }
        }

        // Index 0 is the drawer's first header view; the !! below throws if that header has no
        // iv_header_logo.
        val headerView: View = binding.navView.getHeaderView(0)

        //Set header image click to return the default fragment
        headerView.findViewById<ImageView>(R.id.iv_header_logo)!!.setOnClickListener {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            // Drawer item 1 and bottom item 0 are the home entries, the same pair the menu
            // listeners use for home.
            binding.navView.menu.getItem(1).isChecked = true
            binding.includeToolbar.includeContent.bottomNav.menu.getItem(0).isChecked = true
            showFragments(HomeFragment())
        }
    }

    /**
     *      Adding options menu item to toolbar (me/privacy)
     */
    private fun toolbarSettings() {
        binding.includeToolbar.apply {
            toolbar.inflateMenu(R.menu.main_menu)
            // Returning true marks the click as handled; any other id returns false and is left to
            // the toolbar.
            toolbar.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.action_me -> {
                        navToNavigationScreen(getString(R.string.meUrl), getString(R.string.label_me))
                        true
                    }
                    R.id.action_privacy -> {
                        navToNavigationScreen(getString(R.string.privacyUrl), getString(R.string.label_privacy))
                        true
                    }
                    else -> { false }
                }
            }
        }

        //Set toolbar logo onClick to go back to default fragment
        binding.includeToolbar.ivToolbarLogo.setOnClickListener {
            // Same reset as the drawer header logo: close the drawer, check home in both menus and
            // show a new HomeFragment.
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            binding.navView.menu.getItem(1).isChecked = true
            binding.includeToolbar.includeContent.bottomNav.menu.getItem(0).isChecked = true
            showFragments(HomeFragment())
        }
    }

    /**
     *      Builds the options of bottom navigation menu
     */
    private fun bottomNavigationSettings() {
        //Set bottomNavigation transparent background
        binding.includeToolbar.includeContent.bottomNav.background = null
        //Disable intermediate option to leave room for FAB button
        binding.includeToolbar.includeContent.bottomNav.menu.getItem(2).isEnabled = false
        //Set navigation item onClick to switch fragments
        binding.includeToolbar.includeContent.bottomNav.setOnNavigationItemSelectedListener {
            // Each branch checks the drawer item at the position that pairs with this bottom item
            // (home 1, trophy 2, handshake 5, schedule 6); if either menu's order changes, these
            // indices must change with it.
            val bottomFragment =  when (it.itemId) {
                R.id.action_home -> {
                    binding.navView.menu.getItem(1).isChecked = true
                    HomeFragment()
                }
                R.id.action_trophy -> {
                    binding.navView.menu.getItem(2).isChecked = true
                    CompetitiveFragment()
                }
                R.id.action_handshake -> {
                    binding.navView.menu.getItem(5).isChecked = true
                    HandshakeFragment()
                }
                R.id.action_schedule -> {
                    binding.navView.menu.getItem(6).isChecked = true
                    ScheduleFragment()
                }
                else -> HomeFragment()
            }
            showFragments(bottomFragment)
            // Returning true lets the bottom bar show the tapped item as selected.
            true
        }
    }

    /**
     *      Build the navigation drawer settings based on external libraries and codes
     *      to implement the UI of this feature
     */
    private fun drawerSettings() {
        //Navigation Drawer Settings
        drawerToggle = ActionBarDrawerToggle(this, binding.drawerLayout, binding.includeToolbar.toolbar, R.string.open, R.string.close)
        binding.drawerLayout.addDrawerListener(drawerToggle)
        // Syncs the toolbar's drawer icon with the drawer's current open or closed state.
        drawerToggle.syncState()

        //Send Item clicked to navMenu click listener
        binding.navView.setNavigationItemSelectedListener(this)
        //Set default item to home
        binding.navView.menu.getItem(1).isChecked = true
    }

    /**
     * While the drawer is open, Back only closes it; otherwise the default Back handling runs.
     */
    override fun onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START))
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        else super.onBackPressed()
    }

    /**
     *      Build the navigation drawer items onClick settings
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        // Bottom positions used here are 0 home, 1 trophy, 3 handshake and 4 schedule; position 2
        // is the disabled FAB slot, so it is skipped.
        val fragment = when (item.itemId) {
            R.id.action_home -> {
                binding.includeToolbar.includeContent.bottomNav.menu.getItem(0).isChecked = true
                HomeFragment()
            }
            R.id.action_trophy -> {
                binding.includeToolbar.includeContent.bottomNav.menu.getItem(1).isChecked = true
                CompetitiveFragment()
            }
            R.id.action_handshake -> {
                binding.includeToolbar.includeContent.bottomNav.menu.getItem(3).isChecked = true
                HandshakeFragment()
            }
            R.id.action_free_fras -> {
                // Free Fras and Tools have no matching id in the bottom bar's listener, so no
                // bottom item is checked for them.
                binding.includeToolbar.includeContent.bottomNav.uncheckAllItems()
                FreeFrasFragment()
            }
            R.id.action_schedule -> {
                binding.includeToolbar.includeContent.bottomNav.menu.getItem(4).isChecked = true
                ScheduleFragment()
            }
            // The account and policy entries start NavigationActivity and yield null, because they
            // have no fragment.
            R.id.action_me -> {
                navToNavigationScreen(getString(R.string.meUrl), getString(R.string.label_me))
                null
            }
            R.id.action_privacy -> {
                navToNavigationScreen(getString(R.string.privacyUrl), getString(R.string.label_privacy))
                null
            }
            R.id.action_account -> {
                navToNavigationScreen(getString(R.string.loginUrl), getString(R.string.label_account))
                null
            }
            R.id.action_tools -> {
                binding.includeToolbar.includeContent.bottomNav.uncheckAllItems()
                ToolsFragment()
            }
            else -> null
        }

        // A null result, from the link entries or an unknown id, still swaps in a new
        // HomeFragment; returning true shows the tapped drawer item as selected.
        showFragments(fragment ?: HomeFragment())
        return true
    }

    /**
     *      Function to instantiate fragments when a user clicks some item
     *      of nav methods
     */
    private fun showFragments(fragment: Fragment) {
        // Each call builds a new fragment and replaces the old one without adding to the back
        // stack, so Back never steps through earlier fragments.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
    }

    /**
     * Unlike LauncherActivity's navigation, this activity is not finished, so Back from
     * NavigationActivity returns here.
     */
    private fun navToNavigationScreen(url: String, title: String) {
        val intent = Intent(this, NavigationActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        startActivity(intent)
    }

    /**
     *      Add the interactions to click on social media icons
     */
    private fun socialMediaButtons() {
        // Each icon starts a VIEW intent for its URL; startActivity throws
        // ActivityNotFoundException if no installed app can open it.
        binding.ivFacebook.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_facebook))))
        }

        binding.ivTwitter.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_twitter))))
        }

        binding.ivInstagram.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_instagram))))
        }

        // Opens the same URL as the FAB set up in initViews.
        binding.ivYoutube.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_youtube))))
        }
    }

}
