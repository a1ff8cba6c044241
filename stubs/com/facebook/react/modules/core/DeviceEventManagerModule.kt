// Stand-in for React Native's DeviceEventManagerModule: the JS event emitter's interface.
package com.facebook.react.modules.core

class DeviceEventManagerModule private constructor() {
  interface RCTDeviceEventEmitter {
    fun emit(eventName: String, data: Any?)
  }
}
