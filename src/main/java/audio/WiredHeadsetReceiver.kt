package audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

/**
 * Receives Intent.ACTION_HEADSET_PLUG: the speakerphone goes off while a wired headset is plugged.
 */
class WiredHeadsetReceiver(
  private val audioManager: AudioManager?,
  private val audioRouteManager: AudioRouteManager?
) : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    val plugged = when (intent.getIntExtra("state", -1)) {
      1 -> true
      0 -> false
      else -> return
    }
    val audioDeviceState = audioRouteManager?.audioDeviceState
    audioDeviceState?.wiredHeadsetConnected = plugged
    // Back to the speaker on unplug, unless A2DP Bluetooth is on.
    audioManager?.isSpeakerphoneOn = !plugged && audioDeviceState?.bluetoothA2dpConnected != true
  }
}
