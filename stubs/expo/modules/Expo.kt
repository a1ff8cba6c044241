// Stand-in for Expo's React Native wrappers and its application lifecycle dispatcher.
package expo.modules

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost

class ReactActivityDelegateWrapper(
  activity: ReactActivity,
  isNewArchEnabled: Boolean,
  val delegate: ReactActivityDelegate
) : ReactActivityDelegate(activity, delegate.mainComponentName) {
  override fun onCreate(savedInstanceState: Bundle?) = delegate.onCreate(savedInstanceState)
}

class ReactNativeHostWrapper(application: Application, private val host: ReactNativeHost) : ReactNativeHost(application) {
  override fun getPackages() = host.getPackages()

  override val jsMainModuleName: String
    get() = host.jsMainModuleName

  override fun getUseDeveloperSupport() = host.getUseDeveloperSupport()

  companion object {
    // Returns an empty ReactHost and ignores both arguments in this stub, unlike Expo, which
    // builds a working host from the given ReactNativeHost.
    @JvmStatic
    fun createReactHost(context: Context, reactNativeHost: ReactNativeHost): ReactHost = object : ReactHost {}
  }
}

/** What an Expo module implements to follow the application's lifecycle. */
interface ApplicationLifecycleListener {
  fun onCreate(application: Application) {}

  fun onConfigurationChanged(newConfig: Configuration) {}
}

object ApplicationLifecycleDispatcher {
  /** The Expo modules' listeners; Expo's autolinking fills this in a full app. */
  val listeners = mutableListOf<ApplicationLifecycleListener>()

  @JvmStatic
  fun onApplicationCreate(application: Application) = listeners.forEach { it.onCreate(application) }

  @JvmStatic
  fun onConfigurationChanged(application: Application, newConfig: Configuration) =
    listeners.forEach { it.onConfigurationChanged(newConfig) }
}
