/*
 * Shows a web site in a WebView, starting from the "webSite" extra, and keeps the "hls" extra for
 * links that should play the stream. The custom WebViewClient sends any link whose address
 * contains "player" to PlayerActivity with that stream. It loads every other link in the same
 * WebView and shows the progress bar. The bar is hidden with an animation when a page finishes or
 * an error arrives. Back first steps through the WebView history and leaves only when there is
 * none. webViewSetup runs before getLinks so the client and settings apply to the first load.
 */
package com.galvatra.kanal15

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import java.util.Locale

import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : AppCompatActivity() {

    // Set in getLinks before any page link can be tapped; openPlayer forwards it to
    // PlayerActivity.
    private lateinit var hls : String

    //---Animationlar---
    private lateinit var goneToVisibleAnim : Animation
    private lateinit var visibleToGoneAnim : Animation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        //---Animationlar---
        goneToVisibleAnim = AnimationUtils.loadAnimation(this, R.anim.gone_to_visible)
        visibleToGoneAnim = AnimationUtils.loadAnimation(this, R.anim.visible_to_gone)

        //---Webview kurulumu yapıyoruz---
        webViewSetup()

        //---Linkleri alıyoruz---
        getLinks()
    }

    override fun onBackPressed() {
        // Pages opened inside the WebView go into its history, so back returns to the previous
        // page before closing the screen.
        if(webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun getLinks()  {
        hls = intent.getStringExtra("hls")
        val webSite = intent.getStringExtra("webSite")
        // This is the first page load, and it goes through the client installed in webViewSetup.
        webView.loadUrl(webSite)
    }

    private fun progressBarGizle() {
        progressBar.visibility = View.GONE
        progressBar.startAnimation(visibleToGoneAnim)
    }

    private fun progressBarGoster() {
        progressBar.visibility = View.VISIBLE
        progressBar.startAnimation(goneToVisibleAnim)
    }

    //---Webview ayarlarını yapıyoruz---
    private fun webViewSetup() {
        webView.webViewClient = webViewClient
        webView.settings.setSupportZoom(true)
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.allowFileAccess = true
        webView.settings.domStorageEnabled = true
        // JavaScript and DOM storage are turned on so pages that depend on scripts and local
        // storage can work.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = webViewClient
    }

    // Built at construction, so the object exists when webViewSetup assigns it in onCreate.
    private val webViewClient = object : WebViewClient() {
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // Hidden on error as well as on finish, so a failed load does not leave the bar
            // showing.
            progressBarGizle()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progressBarGizle()
        }

        //---Link "player" içeriyorsa PlayerActivity başlatıyorum, değilse webview load ediyor---
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            // Lower-casing makes the match ignore case, so a link like ".../Player/live" becomes
            // ".../player/live" and opens the player.
            if (url.toLowerCase(Locale.getDefault()).contains("player")) {
                openPlayer()
            } else if(view != null) {
                view.loadUrl(url)
                progressBarGoster()
            }
            // Returning true tells the WebView the app handled the link; non-player links are
            // loaded by the loadUrl call above.
            return true
        }
    }

    private fun openPlayer() {
        val intent = Intent(this@WebActivity,PlayerActivity::class.java)
        intent.putExtra("hls", hls)
        // If a PlayerActivity is already in the task, the activities above it are cleared and a
        // second copy is not stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }
}
