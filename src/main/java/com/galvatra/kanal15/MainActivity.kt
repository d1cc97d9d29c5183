/*
 * Serves as the launch screen, where four buttons each open either a fixed address or another
 * screen of the app, and the window is put into immersive full screen. Two buttons send
 * ACTION_VIEW intents with the social page addresses and let the system pick the handler. The
 * other two start WebActivity and PlayerActivity and pass the stream address as the "hls" extra;
 * WebActivity also gets the site address. The listeners are property values built at construction,
 * so they already exist when onCreate attaches them.
 */
package com.galvatra.kanal15

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {

    // Address that WebActivity loads first; it is sent under the "webSite" key.
    private val webSite = "https://www.channel.example"
    // HLS playlist address that both other screens read under the "hls" key, so the key strings
    // there must match these putExtra calls.
    private val hls = "http://stream.example:1935/live/bant1/playlist.m3u8"
    private val facebookLink = "https://www.facebook.com/examplechannel"
    private val instagramLink = "https://instagram.com/examplechannel"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        //---Listener Tanımları---
        buttonKurumsal.setOnClickListener(buttonKurumsalClicked)
        buttonCanliIzle.setOnClickListener(buttonCanliIzleClicked)
        buttonFacebook.setOnClickListener(buttonFacebookClicked)
        buttonInstagram.setOnClickListener(buttonInstagramClicked)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the flags are set again whenever the screen comes back from
        // another activity.
        fullScreen()
    }

    //---Facebook butonu tıklama dinleyicisi---
    private val buttonFacebookClicked = View.OnClickListener {
        // No component is named, so the system chooses which installed app opens the link.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(facebookLink)
        startActivity(intent)
    }

    //---Instagram tıklama dinleyicisi---
    private val buttonInstagramClicked = View.OnClickListener {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(instagramLink)
        startActivity(intent)
    }

    //---Kurumsal butonu tıklama dinleyicisi---
    private val buttonKurumsalClicked = View.OnClickListener {
        // WebActivity gets the stream address as well, because a link inside the page can open the
        // player with it.
        val intent = Intent(applicationContext,WebActivity::class.java)
        intent.putExtra("webSite", webSite)
        intent.putExtra("hls", hls)
        startActivity(intent)

    }

    //---Canlı Yayın butonu tıklama dinleyicisi---
    private val buttonCanliIzleClicked = View.OnClickListener {
        val intent = Intent(applicationContext,PlayerActivity::class.java)
        intent.putExtra("hls", hls)
        startActivity(intent)
    }

    //---Tam ekran moduna geçer---
    private fun fullScreen() {
        val decorView = window.decorView
        // HIDE_NAVIGATION with IMMERSIVE_STICKY keeps the bars hidden, and a swipe shows them only
        // briefly; the LAYOUT_ flags lay out content as if the bars were absent, so it does not
        // jump when they appear.
        val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        decorView.systemUiVisibility = uiOptions
    }
}
