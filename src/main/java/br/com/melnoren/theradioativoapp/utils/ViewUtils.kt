package br.com.melnoren.theradioativoapp.utils

import com.google.android.material.bottomnavigation.BottomNavigationView

fun BottomNavigationView.uncheckAllItems() {
    //START workaround BottomNavigationView issue: there is no way to have no menu item checked on BNV even a new menuItem or Fragment is selected, so workaround it
    menu.setGroupCheckable(0, true, false)
    // Exclusive checking is off during this loop so every item can be cleared, and it is restored
    // afterwards.
    for (i in 0 until menu.size())
        menu.getItem(i).isChecked = false
    menu.setGroupCheckable(0, true, true)
    //END workaround issue
}
