// Stand-in for SoLoader: nothing native loads on the JVM, so init only records that it ran.
package com.facebook.soloader

import android.content.Context

object SoLoader {
  private var initialized = false

  @JvmStatic
  fun init(context: Context, exopackage: Boolean) {
    initialized = true
  }

  @JvmStatic
  fun isInitialized(): Boolean = initialized
}
