/*
 * Extension functions on Activity that hand the user off to external apps through implicit
 * intents: a chat link, a live-stream page, Twitter, Facebook, Instagram and an email composer.
 * Most pin the intent to one known app package and, when that app is missing, open a web or
 * profile URL instead. Nothing is shared between them, so they can be called in any order. Some
 * catch every exception and only log it, while others let failures other than a missing app reach
 * the caller.
 */
package br.com.melnoren.theradioativoapp.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import timber.log.Timber

// REDE SOCIAS

fun Activity.openWhatsapp(view:View, url: String?){
    // Any failure, including an unparseable or null url or no handler, is logged through Timber
    // and not rethrown.
    try {
        val sendIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        view.context.startActivity(sendIntent)
    } catch (e: Exception) {
        Timber.e(e)
    }
}

fun Activity.openBooyah(){
    val uri: Uri =
        Uri.parse("booyah://booyah.live/10000001?shortlink=ExampleRadio&pid=OrganicA&c=10000001")
    val intent = Intent(Intent.ACTION_VIEW, uri)

    // Pinning the package makes startActivity throw ActivityNotFoundException when that app is
    // absent, which sends control to the https fallback below.
    intent.setPackage("com.mambet.tv")
    try{
        startActivity(intent)
    }catch (e: ActivityNotFoundException){
        val uri = Uri.parse("https://booyah.live/10000001?shortlink=ExampleRadio&pid=OrganicA&c=10000001")
        val i = Intent(Intent.ACTION_VIEW, uri)
        startActivity(i)
    }
}

fun Activity.openTwitter(shareableUrl: String?, socialMediaUrl: String?){
    try {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_TEXT, shareableUrl)

        // Stays false unless the loop below finds a matching package. It decides between sharing
        // and opening the profile URL.
        var appFound = false

        // See if official Twitter app is found
        // Lists every app that accepts plain-text shares. The first whose package starts with the
        // prefix is used.
        val resolvedInfoList = packageManager.queryIntentActivities(share, 0)
        for (resolvedInfo in resolvedInfoList) {
            // The comparison is lowercased, but the package name is set with its original casing.
            if (resolvedInfo.activityInfo.packageName.toLowerCase()
                    .startsWith("com.twitter.android")
            ) {
                share.setPackage(resolvedInfo.activityInfo.packageName)
                appFound = true
                break
            }
        }

        // As fallback, open the profile URL
        if (!appFound) {
            // With no match, the share text is dropped and socialMediaUrl is opened for viewing
            // instead.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(socialMediaUrl)))
        } else {
            startActivity(share)
        }

    } catch (e: Exception) {
        Timber.e(e)
    }

}


fun Activity.openFacebook(shareableUrl: String?, socialMediaUrl: String?){
    try {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_TEXT, shareableUrl)

        var appFound = false

        // See if official Facebook app is found
        // Same prefix match as openTwitter, applied to the Facebook package.
        val resolvedInfoList = packageManager.queryIntentActivities(share, 0)
        for (resolvedInfo in resolvedInfoList) {
            if (resolvedInfo.activityInfo.packageName.toLowerCase()
                    .startsWith("com.facebook.katana")
            ) {
                share.setPackage(resolvedInfo.activityInfo.packageName)
                appFound = true
                break
            }
        }

        // As fallback, open the profile URL
        if (!appFound) {
            // Same fallback as openTwitter. A null or unresolvable URL ends in the catch below.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(socialMediaUrl)))
        } else {
            startActivity(share)
        }

    } catch (e: Exception) {
        Timber.e(e)
    }

}

fun Activity.openInstagramProfile(profile: String) {
    // The "_u/" path form targets the Instagram app. The browser fallback uses the plain profile
    // path.
    val uri = Uri.parse("http://instagram.com/_u/$profile")
    val instagramIntent = Intent(Intent.ACTION_VIEW, uri)
    instagramIntent.setPackage("com.instagram.android")

    try {
        startActivity(instagramIntent)
    } catch (e: ActivityNotFoundException) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/$profile")))
    }
}


// E-MAIL

fun Activity.sendEmail(email: String) {
    val sendEmail = Intent(Intent.ACTION_SEND)
    sendEmail.data = Uri.parse("mailto:$email")
    // setType clears the mailto data set just above, so the recipient reaches the mail app only
    // through EXTRA_EMAIL.
    sendEmail.type = "message/rfc822"
    sendEmail.putExtra(Intent.EXTRA_TEXT, "")
    // The address is wrapped as a display name plus address, passed as a one-element array.
    sendEmail.putExtra(Intent.EXTRA_EMAIL, arrayOf("Example Radio <${email}>"))
    sendEmail.putExtra(Intent.EXTRA_SUBJECT, "[CONTATO Example Radio] Fale conosco")

    // A chooser is shown so the user picks among all apps that accept message/rfc822.
    startActivity(Intent.createChooser(sendEmail, "Chooser Title"))

}
