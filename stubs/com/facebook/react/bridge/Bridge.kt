// Stand-in for React Native's bridge: native modules, the React context, ReactMethod and Arguments' maps.
package com.facebook.react.bridge

import android.content.Context
import android.content.ContextWrapper

interface NativeModule {
  fun getName(): String
}

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ReactMethod(val isBlockingSynchronousMethod: Boolean = false)

open class ReactContext(base: Context) : ContextWrapper(base) {
  internal val nativeModules = mutableListOf<NativeModule>()
  private val jsModules = HashMap<Class<*>, Any>()

  fun <T : NativeModule> getNativeModule(moduleClass: Class<T>): T? = nativeModules.filterIsInstance(moduleClass).firstOrNull()

  fun <T> getJSModule(jsInterface: Class<T>): T =
    jsInterface.cast(jsModules[jsInterface] ?: throw IllegalStateException("JavaScript has not registered ${jsInterface.simpleName}"))

  /** What the app's JavaScript registers once it runs; here the JS side is played by the caller. */
  fun <T : Any> registerJSModule(jsInterface: Class<T>, module: T) {
    jsModules[jsInterface] = module
  }
}

class ReactApplicationContext(context: Context) : ReactContext(context)

abstract class ReactContextBaseJavaModule(reactContext: ReactApplicationContext) : NativeModule

interface WritableMap {
  fun putString(key: String, value: String?)
}

class JavaOnlyMap : HashMap<String, Any?>(), WritableMap {
  override fun putString(key: String, value: String?) {
    put(key, value)
  }
}

object Arguments {
  @JvmStatic
  fun createMap(): WritableMap = JavaOnlyMap()
}
