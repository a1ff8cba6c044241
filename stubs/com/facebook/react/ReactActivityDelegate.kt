// Stand-in for React Native's ReactActivityDelegate: loads the React app when its activity is created.
package com.facebook.react

import android.os.Bundle

open class ReactActivityDelegate(private val activity: ReactActivity, open val mainComponentName: String?) {
  open fun onCreate(savedInstanceState: Bundle?) {
    mainComponentName?.let { loadApp(it) }
  }

  protected open fun loadApp(appKey: String) {
    (activity.application as ReactApplication).reactNativeHost.reactInstanceManager.createReactContextInBackground()
  }
}
