package com.facebook.react

import com.oney.WebRTCModule.WebRTCModulePackage

/**
 * The packages that autolinking found among the app's native dependencies.
 */
class PackageList(reactNativeHost: ReactNativeHost) {
  val packages: ArrayList<ReactPackage>
    get() = arrayListOf(WebRTCModulePackage())
}
