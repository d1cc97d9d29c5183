/*
 * Plays the HLS stream named by the "hls" extra in a VideoView, with a progress bar on top until
 * playback is prepared or fails. Touching the screen toggles the close button buttonKapat with
 * fade animations, and a three second CountDownTimer hides the button again if it is left visible.
 * The timer starts once when playback starts and again on each reveal. It is cancelled when a
 * touch hides the button, and in onDestroy so its callback does not touch views after the screen
 * is gone. Both back and the close button finish the activity.
 */
package com.galvatra.kanal15

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import kotlinx.android.synthetic.main.activity_player.*

class PlayerActivity : AppCompatActivity() {
    // Null when the extra is absent; yayiniBaslat then starts nothing and the progress bar stays
    // on screen.
    private var hls : String? = null

    //---Animationlar---
    private lateinit var goneToVisibleAnim : Animation
    private lateinit var visibleToGoneAnim : Animation

    //---Video Görüntüleme - HTTP Live Streaming tanımları---
    private lateinit var uri : Uri

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)

        hls = intent.getStringExtra("hls")

        //---Animationlar---
        goneToVisibleAnim = AnimationUtils.loadAnimation(this, R.anim.gone_to_visible)
        visibleToGoneAnim = AnimationUtils.loadAnimation(this, R.anim.visible_to_gone)

        //---Buton Listener
        videoView.setOnPreparedListener(videoPreparedListener)
        videoView.setOnErrorListener(videoErrorListener)
        buttonKapat.setOnClickListener(buttonKapatListener)

        //---Yayını Başlatıyoruz---
        yayiniBaslat()
    }

    //---Buton dinleyicisi---
    private val buttonKapatListener = View.OnClickListener {
       finish()
    }

    //---Video dinleyicisi---
    private val videoPreparedListener = MediaPlayer.OnPreparedListener {
        // Prepared means the stream has buffered enough to play, so the loading indicator is
        // removed here.
        Toast.makeText(this,"Yayın başladı.", Toast.LENGTH_SHORT).show()
        progressBar.visibility = View.GONE
    }

    //---Video dinleyicisi---
    private val videoErrorListener = MediaPlayer.OnErrorListener { _, _, _ ->
        Toast.makeText(this,"Hata oluştu lütfen daha sonra tekrar deneyin..", Toast.LENGTH_SHORT).show()
        progressBar.visibility = View.GONE
        // Returning true marks the error as handled, so the VideoView does not show its own error
        // dialog.
        true
    }

    //---Yayını Başlat---
    private fun yayiniBaslat() {
        // Without an address there is nothing to play, so the timer is not started either.
        if(hls != null) {
            uri = Uri.parse(hls)
            videoView.setVideoURI(uri)
            videoView.start()
            // If the close button is visible when playback starts, the timer hides it three
            // seconds later.
            countDownTimer.start()
        }
    }

    override fun onResume() {
        super.onResume()
        tamEkran()
    }

    override fun onDestroy() {
        // Cancelled before teardown so that onFinish cannot run on a destroyed screen.
        countDownTimer.cancel()
        super.onDestroy()
    }


    override fun onBackPressed() {
        finish()
    }

    //---Ekrana dokunulduğunda---
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val action = event?.action
        // Only ACTION_DOWN is handled, so one tap toggles the button once and not again for its
        // move and up events.
        if(action == MotionEvent.ACTION_DOWN) {
            if(buttonKapat.visibility == View.GONE) {
                buttonuGorunurYap()
                // Counts down from 3000 ms at this tap, so every reveal gives the user three
                // seconds before onFinish hides the button.
                countDownTimer.start()
            } else if(buttonKapat.visibility == View.VISIBLE) {
                buttonuGizliYap()
                countDownTimer.cancel()
            }
        }
        // The toggle does not change the return value, and the event still goes to the default
        // handling.
        return super.onTouchEvent(event)
    }

    //---Tam ekran moduna geçer---
    private fun tamEkran() {
        val decorView = window.decorView
        val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        decorView.systemUiVisibility = uiOptions
    }

    private fun buttonuGorunurYap() {
        buttonKapat.visibility = View.VISIBLE
        buttonKapat.startAnimation(goneToVisibleAnim)
    }


    private fun buttonuGizliYap() {
        buttonKapat.visibility = View.GONE
        buttonKapat.startAnimation(visibleToGoneAnim)
    }

    // Runs for 3000 ms with a tick every 1000 ms; ticks do nothing, and only onFinish acts.
    private val countDownTimer = object : CountDownTimer(3000, 1000) {
        override fun onFinish() {
            // The visibility check stops an already hidden button from playing the hide animation
            // again.
            if(buttonKapat.visibility == View.VISIBLE) {
                buttonuGizliYap()
            }
        }

        override fun onTick(millisUntilFinished: Long) {

        }
    }

}
