package audio

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Handler

/**
 * Moves the sound off the speakerphone while an A2DP Bluetooth device is connected, between start() and stop().
 */
class AudioRouteManager(
  private val context: Context,
  private val handler: Handler,
  private val audioManager: AudioManager?,
  val audioDeviceState: AudioDeviceState
) {
  private var started = false

  private val bluetoothA2dpReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      when (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1)) {
        BluetoothProfile.STATE_CONNECTED -> onBluetoothA2dpChanged(true)
        BluetoothProfile.STATE_DISCONNECTED -> onBluetoothA2dpChanged(false)
      }
    }
  }

  fun start() {
    if (started) return
    started = true
    // Only records what is connected now; the speakerphone is left as it is.
    audioDeviceState.wiredHeadsetConnected = audioManager?.isWiredHeadsetOn == true
    audioDeviceState.bluetoothA2dpConnected = audioManager?.isBluetoothA2dpOn == true
    val intentFilter = IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
    context.registerReceiver(bluetoothA2dpReceiver, intentFilter, null, handler)
  }

  fun stop() {
    if (!started) return
    started = false
    context.unregisterReceiver(bluetoothA2dpReceiver)
  }

  private fun onBluetoothA2dpChanged(connected: Boolean) {
    audioDeviceState.bluetoothA2dpConnected = connected
    // Back to the speaker on disconnect, unless a wired headset is plugged.
    audioManager?.isSpeakerphoneOn = !connected && !audioDeviceState.wiredHeadsetConnected
  }
}
