/*
 * Robolectric tests of speakerphone routing across MainActivity's lifecycle. Resume turns the
 * speaker on unless a wired headset is in, and pause turns it off and drops the headset receiver.
 * While the activity is in front, headset and A2DP broadcasts move the speaker as
 * WiredHeadsetReceiver and AudioRouteManager decide, and the shared
 * MainApplication.audioDeviceState is checked against the AudioManager.
 */
package com.vallelix

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import audio.WiredHeadsetReceiver
import com.vallelix.modules.AppStateModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AudioRoutingTest {
  private val app = RuntimeEnvironment.getApplication() as MainApplication
  private val audioManager = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
  private val controller = Robolectric.buildActivity(MainActivity::class.java)

  /**
   * Keeps only WiredHeadsetReceiver registrations, so other receivers the app registers cannot
   * change the counts checked at resume and pause.
   */
  private fun headsetReceivers() = shadowOf(app).registeredReceivers.filter { it.broadcastReceiver is WiredHeadsetReceiver }

  private fun broadcast(intent: Intent) {
    app.sendBroadcast(intent)
    // sendBroadcast only queues delivery; idling the main looper runs onReceive before the
    // assertions read the state.
    shadowOf(Looper.getMainLooper()).idle()
  }

  /**
   * A state of 1 means plugged and 0 unplugged; WiredHeadsetReceiver returns early on any other
   * value.
   */
  private fun headset(state: Int) = broadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state))

  private fun a2dp(state: Int) =
    broadcast(Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothProfile.EXTRA_STATE, state))

  @Test
  fun resumeForcesTheSpeakerAndPausePutsItBack() {
    val activity = controller.setup().get()
    assertTrue(audioManager.isSpeakerphoneOn)
    assertEquals(AudioManager.STREAM_VOICE_CALL, activity.volumeControlStream)
    assertEquals(1, headsetReceivers().size)
    assertEquals("resume", AppStateModule.getInstance()!!.getState())

    controller.pause()
    assertFalse(audioManager.isSpeakerphoneOn)
    assertEquals(0, headsetReceivers().size)
    assertEquals("pause", AppStateModule.getInstance()!!.getState())
    controller.stop()
    assertEquals("stop", AppStateModule.getInstance()!!.getState())
  }

  @Test
  fun resumeLeavesTheSpeakerOffWithAWiredHeadset() {
    // Set before setup so that AudioRouteManager.start and the speaker decision at resume already
    // see the headset.
    audioManager.isWiredHeadsetOn = true
    controller.setup()
    assertFalse(audioManager.isSpeakerphoneOn)
    assertTrue(MainApplication.audioDeviceState.wiredHeadsetConnected)
  }

  @Test
  fun headsetAndA2dpMoveTheRouteOnlyWhileInFront() {
    controller.setup()
    val devices = MainApplication.audioDeviceState

    headset(1)
    assertFalse(audioManager.isSpeakerphoneOn)
    assertTrue(devices.wiredHeadsetConnected)
    a2dp(BluetoothProfile.STATE_CONNECTED)
    // With the headset in, the disconnect computes !false && !true, which is false, so the speaker
    // stays off.
    a2dp(BluetoothProfile.STATE_DISCONNECTED)
    assertFalse("a wired headset keeps the speaker off", audioManager.isSpeakerphoneOn)
    headset(0)
    assertTrue(audioManager.isSpeakerphoneOn)
    assertFalse(devices.wiredHeadsetConnected)

    a2dp(BluetoothProfile.STATE_CONNECTED)
    assertFalse(audioManager.isSpeakerphoneOn)
    assertTrue(devices.bluetoothA2dpConnected)
    headset(1)
    // With A2DP on, the unplug computes true && (bluetoothA2dpConnected != true), which is true &&
    // false, so the speaker stays off.
    headset(0)
    assertFalse("A2DP keeps the speaker off", audioManager.isSpeakerphoneOn)
    a2dp(BluetoothProfile.STATE_DISCONNECTED)
    assertTrue(audioManager.isSpeakerphoneOn)
    assertFalse(devices.bluetoothA2dpConnected)

    controller.pause()
    // After pause no receivers are registered, so broadcasts that would turn the speaker on while
    // the activity is in front leave it off.
    headset(0)
    a2dp(BluetoothProfile.STATE_DISCONNECTED)
    assertFalse(audioManager.isSpeakerphoneOn)
  }
}
