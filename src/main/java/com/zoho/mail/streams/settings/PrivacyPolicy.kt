/*
 * Shows a privacy settings screen whose toolbar back arrow closes it. When the launching intent's
 * "Type" extra equals "Privacy", it reveals the privacy section and wires its menu item to open a
 * privacy page in an external viewer. onCreate attaches every listener, so navigateBack and
 * openPrivacyPolicy only ever run from those clicks.
 */
package com.zoho.mail.streams.settings

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.zoho.zennonix.ui.ZennonixWidget
import com.zoho.mail.jambav.widget.NavigationMenuItem
import com.zoho.mail.streams.R
import app.response.StreamsRequests
import java.net.URL

class PrivacyPolicy : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The non-null assertions depend on setSupportActionBar having run on the line above;
        // without it supportActionBar is null and these calls throw.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle(resources.getString(R.string.privacy))
        // The toolbar's navigation arrow is routed through onBackPressed, so it behaves the same
        // as the system back key.
        toolbar.setNavigationOnClickListener { navigateBack(it) }
        val zanalyticsWidget = findViewById<ZennonixWidget>(R.id.zanalytics_widget)
        zanalyticsWidget.setTypeFace(Typeface.MONOSPACE)
        findViewById<ZennonixWidget>(R.id.zanalytics_widget).setTitleTextColor(Color.parseColor("#000000"))

        // For a missing or different "Type" value, the privacy layout keeps its layout-defined
        // visibility and the menu item gets no listener, so openPrivacyPolicy cannot be reached.
        if (intent.getStringExtra("Type") == "Privacy") {
            findViewById<RelativeLayout>(R.id.privacy_settings_layout).visibility = View.VISIBLE
            supportActionBar!!.setTitle(resources.getString(R.string.privacy))
            findViewById<NavigationMenuItem>(R.id.nav_privacy_policy).setINavClickListener { openPrivacyPolicy(it) }

        }
    }

    private fun navigateBack(view: View) {
        onBackPressed()
    }

    private fun openPrivacyPolicy(item: NavigationMenuItem) {
        // A null result from transformUrl leaves the list null, so the non-EU page opens; the EU
        // check compares only the text after the last dot.
        val urlArray: List<String>? = StreamsRequests.transformUrl("https://mail.vendor.example/")?.split(".")
        // EU accounts are sent to the EU privacy page
        val privacyUrl = if(urlArray!=null && urlArray?.last() == "eu/"){
            // Wrapping the literal in java.net.URL throws MalformedURLException if the text is not
            // a valid absolute URL, so both addresses must stay well-formed.
            Intent(Intent.ACTION_VIEW, Uri.parse(URL("https://www.vendor-eu.example/privacy.html?nocookie=True").toString()))
        }else{
            Intent(Intent.ACTION_VIEW, Uri.parse(URL("https://www.vendor.example/privacy.html?nocookie=True").toString()))
        }
        // startActivity throws ActivityNotFoundException if no installed app handles ACTION_VIEW
        // for this web URI.
        startActivity(privacyUrl)
    }

}
