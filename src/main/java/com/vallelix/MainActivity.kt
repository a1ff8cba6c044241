/*
 * Hosts the React Native root component "main" and ties audio routing and app-state events to the
 * activity lifecycle. On resume it creates the audio manager, route manager and headset receiver
 * if they don't exist yet, and records the speakerphone state. It then turns the speaker on when
 * neither a wired headset nor A2DP output is active. On pause it restores that state and stops the
 * routing. A locale change rebuilds the React context in the background.
 */
package com.vallelix

import audio.AudioRouteManager
import audio.WiredHeadsetReceiver

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint.fabricEnabled
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.vallelix.modules.AppStateModule
import com.vallelix.modules.InAppMessagingEventsModule

import expo.modules.ReactActivityDelegateWrapper

class MainActivity : ReactActivity() {
  private var audioManager: AudioManager? = null
  private var audioRouteManager: AudioRouteManager? = null
  private var wiredHeadsetReceiver: WiredHeadsetReceiver? = null
  /**
   * Null until the first onResume, which records the state here so onPause can restore it.
   */
  private var speakerphoneWasOn: Boolean? = null
  /**
   * Holds the last locale as a string, and each configuration change is compared against it.
   */
  private var locale: String? = null

  private fun notifyAppState(eventName: String) {
    AppStateModule.getInstance()?.changeState(eventName)
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "main"

  /**
   * Recreates the React context when the locale changes.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    val curLocale = newConfig.locale.toString()
    // Only a real locale change recreates the context. Other configuration changes leave it
    // untouched.
    if (locale != curLocale) {
      locale = curLocale
      reactNativeHost.reactInstanceManager.recreateReactContextInBackground()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Seeded at creation so the first configuration change is compared with the launch locale
    // rather than with null, which would always differ.
    locale = resources.configuration.locale.toString()
  }

  override fun onPause() {
    super.onPause()
    // Relies on onResume having set audioManager and speakerphoneWasOn. The activity lifecycle
    // always calls onResume before onPause.
    audioManager!!.isSpeakerphoneOn = speakerphoneWasOn!!
    audioRouteManager?.stop()
    unregisterReceiver(wiredHeadsetReceiver)
    notifyAppState("pause")
  }

  override fun onResume() {
    super.onResume()

    // Each of these objects is created once and reused on later resumes.
    if (audioManager == null) {
      audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
    if (audioRouteManager == null) {
      audioRouteManager =
        AudioRouteManager(
          applicationContext,
          Handler(),
          audioManager,
          MainApplication.audioDeviceState
        )
    }
    if (wiredHeadsetReceiver == null) {
      wiredHeadsetReceiver = WiredHeadsetReceiver(audioManager, audioRouteManager)
    }
    audioRouteManager!!.start()
    // Read before the speaker is forced on, so onPause restores the user's earlier setting. For
    // example, with the speaker off and no headset, false is recorded here, the speaker is
    // switched on below, and it is switched back off on pause.
    speakerphoneWasOn = audioManager!!.isSpeakerphoneOn
    if (!audioManager!!.isWiredHeadsetOn) {
      if (!audioManager!!.isBluetoothA2dpOn) {
        audioManager!!.isSpeakerphoneOn = true
      }
    }
    // Paired with unregisterReceiver in onPause, so headset plug events are handled only while the
    // activity is resumed.
    registerReceiver(wiredHeadsetReceiver, IntentFilter(Intent.ACTION_HEADSET_PLUG))

    InAppMessagingEventsModule.getInstance()?.startListeningIfHasListeners()

    // Makes the hardware volume keys adjust voice-call volume while this activity is in front.
    setVolumeControlStream(AudioManager.STREAM_VOICE_CALL)

    notifyAppState("resume")
  }

  override fun onStop() {
    super.onStop()
    notifyAppState("stop")
  }

  /**
   * Returns the instance of the [ReactActivityDelegate]. There the RootView is created and you can
   * specify the renderer you wish to use - the new renderer (Fabric) or the old renderer (Paper).
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate {
    return ReactActivityDelegateWrapper(
      this,
      false,
      DefaultReactActivityDelegate(
        this,
        mainComponentName,
        fabricEnabled
      )
    )
  }
}
