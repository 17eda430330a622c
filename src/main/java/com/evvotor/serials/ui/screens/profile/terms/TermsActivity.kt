/*
 * Shows a web page inside a WebView, taking the URL from an intent extra. newIntent writes the
 * extra and onCreate reads it back under the same key. onCreate sets the toolbar title from a
 * string resource, configures the WebView and loads the URL.
 */
package com.evvotor.serials.ui.screens.profile.terms

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.evvotor.serials.R

class TermsActivity : AppCompatActivity() {

    companion object {

        /**
         * This key is shared by newIntent and onCreate, so the string put in by one is the string
         * read by the other.
         */
        private const val INTENT_TEXT = "INTENT_TEXT"

        /**
         * UserFragment passes a page URL here, and onCreate hands that value to loadUrl.
         */
        fun newIntent(context: Context, text: String): Intent {
            var intent: Intent = Intent(context, TermsActivity::class.java)
            intent.putExtra(INTENT_TEXT, text)

            return intent
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // The title TextView lives inside an included layout, so it is looked up through that
        // include view rather than the activity root.
        val includeView = findViewById<View>(R.id.include)
        val tvTitle = includeView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = getString(R.string.terms_toolbar)

        // This is null when the activity was started by an intent that lacks this extra.
        val linkWeb: String? = intent.getStringExtra(INTENT_TEXT)

        val webView = findViewById<WebView>(R.id.webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        // Zoom is turned on with both pinch and on-screen controls.
        webView.settings.setSupportZoom(true)
        webView.settings.builtInZoomControls = true;
        webView.settings.displayZoomControls = true;
        webView.settings.blockNetworkImage = false;
        webView.settings.loadsImagesAutomatically = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.settings.safeBrowsingEnabled=true
        }
        // Wide viewport together with overview mode scales the page so its full width fits the
        // screen on first load.
        webView.settings.useWideViewPort = true;
        webView.settings.loadWithOverviewMode = true;
        webView.settings.javaScriptCanOpenWindowsAutomatically = true;
        // Each version check guards a setter that exists only from that API level onward, so older
        // devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.settings.mediaPlaybackRequiresUserGesture = false;
        }
        webView.settings.domStorageEnabled = true;
        webView.settings.setSupportMultipleWindows(true);
        webView.settings.loadWithOverviewMode = true;
        webView.settings.allowContentAccess = true;
        webView.settings.setGeolocationEnabled(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.settings.allowUniversalAccessFromFileURLs = true
        }
        webView.settings.allowFileAccess = true
        webView.fitsSystemWindows = true
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // Both callbacks of the client set below are empty overrides, so page start and finish
        // trigger no extra work here.
        webView.loadUrl(linkWeb)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {

            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {

            }
        }
    }

}
