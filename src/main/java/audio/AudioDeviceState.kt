package audio

/**
 * The audio devices as last seen: whether a wired headset and an A2DP Bluetooth device are connected.
 */
class AudioDeviceState {
  @Volatile
  var wiredHeadsetConnected: Boolean = false

  @Volatile
  var bluetoothA2dpConnected: Boolean = false
}
