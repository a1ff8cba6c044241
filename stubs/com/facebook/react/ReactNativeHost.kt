// Stand-in for React Native's engine: ReactApplication, ReactHost, ReactPackage, ReactNativeHost and
// ReactInstanceManager. No JavaScript runs here; a React context is the app's native modules.
package com.facebook.react

import android.app.Application
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.ViewManager

interface ReactApplication {
  val reactNativeHost: ReactNativeHost
  val reactHost: ReactHost
}

interface ReactHost

interface ReactPackage {
  fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>
  fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>>
}

abstract class ReactNativeHost(val application: Application) {
  val reactInstanceManager: ReactInstanceManager by lazy { ReactInstanceManager(application) { getPackages() } }

  abstract fun getPackages(): List<ReactPackage>

  abstract val jsMainModuleName: String

  abstract fun getUseDeveloperSupport(): Boolean
}

/** Creates React contexts; "in background" runs at once here, as there is no JS thread. */
class ReactInstanceManager(private val application: Application, private val packages: () -> List<ReactPackage>) {
  var currentReactContext: ReactContext? = null
    private set

  fun createReactContextInBackground() {
    if (currentReactContext == null) recreateReactContextInBackground()
  }

  fun recreateReactContextInBackground() {
    val reactContext = ReactApplicationContext(application)
    for (reactPackage in packages()) {
      reactContext.nativeModules += reactPackage.createNativeModules(reactContext)
      reactPackage.createViewManagers(reactContext)
    }
    currentReactContext = reactContext
  }
}
