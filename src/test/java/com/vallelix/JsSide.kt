package com.vallelix

import org.robolectric.RuntimeEnvironment
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DeviceEventManagerModule

/** Plays the app's JavaScript: records the events that native code emits to it. */
class JsSide : DeviceEventManagerModule.RCTDeviceEventEmitter {
  val events = mutableListOf<Pair<String, Any?>>()

  override fun emit(eventName: String, data: Any?) {
    events += eventName to data
  }

  companion object {
    fun reactContext(): ReactContext =
      (RuntimeEnvironment.getApplication() as MainApplication).reactNativeHost.reactInstanceManager.currentReactContext!!

    /** Registers the JS side on the current React context, as the app's bundle does once it runs. */
    fun register(): JsSide = JsSide().also {
      reactContext().registerJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java, it)
    }
  }
}
