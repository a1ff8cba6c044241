// Stand-in for expo-updates' UpdatesController: keeps the configuration override for the next update check.
package expo.modules.updates

import android.content.Context

object UpdatesController {
  var configurationOverride: Map<String, Any>? = null
    private set

  @JvmStatic
  fun overrideConfiguration(context: Context, configuration: Map<String, Any>) {
    configurationOverride = configuration
  }
}
