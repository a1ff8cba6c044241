/*
 * Sets up the process for React Native. It builds the host that lists the native packages, with
 * Hermes enabled, the new architecture off and developer support off. At startup it configures
 * native library loading, update settings, the theme, the HTTP client and RTL layout. The
 * companion object holds state created when the class loads: the process start time, and an
 * AudioDeviceState that MainActivity passes to its audio routing.
 */
package com.vallelix

import http.OkHttpClientFactoryImpl
import audio.AudioDeviceState

import android.app.Application
import android.content.res.Configuration

import androidx.appcompat.app.AppCompatDelegate

import com.appsflyer.AppsFlyerLib
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.modules.i18nmanager.I18nUtil
import com.facebook.react.modules.network.OkHttpClientProvider
import com.facebook.soloader.SoLoader
import com.oney.WebRTCModule.WebRTCModulePackage
import com.vallelix.modules.AppInfoPackage
import com.vallelix.modules.AnalyticsPackage
import com.vallelix.modules.ContactsPackage
import com.vallelix.modules.DeepLinkPackage
import com.vallelix.modules.DevicePackage
import com.vallelix.modules.NotificationPackage
import com.vallelix.modules.ShareLinkPackage
import com.vallelix.modules.StoragePackage
import com.vallelix.modules.WebViewPackage
import com.vallelix.modules.StartTimePackage

import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ReactNativeHostWrapper
import expo.modules.updates.UpdatesController

class MainApplication : Application(), ReactApplication {

  override val reactNativeHost: ReactNativeHost = ReactNativeHostWrapper(
    this,
    object : DefaultReactNativeHost(this) {
      override val isNewArchEnabled: Boolean
        get() = false
      override val isHermesEnabled: Boolean
        get() = true

      override fun getPackages(): List<ReactPackage> {
        // Starts from the autolinked packages with WebRTCModulePackage filtered out, then appends
        // the app's own packages.
        val resultPackages = PackageList(this).packages
          .filter { item -> item !is WebRTCModulePackage }
          .toMutableList()

        // Passes the companion value fixed when the class loaded, so the package gets the process
        // start time rather than the time the package list is built.
        resultPackages += StartTimePackage(startTimeMillis)
        resultPackages += AppInfoPackage()
        resultPackages += DevicePackage()
        resultPackages += NotificationPackage()
        resultPackages += AnalyticsPackage()
        resultPackages += ContactsPackage()
        resultPackages += StoragePackage()
        resultPackages += ShareLinkPackage()
        resultPackages += DeepLinkPackage()
        resultPackages += WebViewPackage()


        return resultPackages
      }

      override val jsMainModuleName: String
        get() = "index"

      override fun getUseDeveloperSupport(): Boolean {
        return false
      }

    }
  )

  override val reactHost: ReactHost
    get() = ReactNativeHostWrapper.createReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    super.onCreate()
    // Initialises native library loading before the steps below.
    SoLoader.init(this, false)

    // Runs before ApplicationLifecycleDispatcher.onApplicationCreate, so the overridden update
    // configuration is already set when the Expo modules get the create callback.
    configureUpdates()

    ApplicationLifecycleDispatcher.onApplicationCreate(this)


    // Force Light theme for now
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

    // appsflyer module
    AppsFlyerLib.getInstance().waitForCustomerUserId(true)

    // Add custom okhttp client
    OkHttpClientProvider.setOkHttpClientFactory(OkHttpClientFactoryImpl(applicationContext))


    // Allow RTL support
    I18nUtil.instance.allowRTL(applicationContext, true)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Forwards configuration changes to the Expo modules after the default handling.
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }

  private fun configureUpdates() {
    // Removing "Google" from "eurodateGoogle" gives "eurodate", which is sent as the
    // expo-channel-name request header.
    val channelName = "eurodateGoogle".replace("Google", "")
    val config = mapOf(
      Pair("runtimeVersion", "7.293.0"),
      Pair("requestHeaders", mapOf("expo-channel-name" to channelName))
    )
    // Replaces the update runtime version and request headers for this application context.
    UpdatesController.overrideConfiguration(applicationContext, config)
  }

  companion object {
      /**
       * Set once per process, when MainApplication's companion is first initialised.
       */
      val startTimeMillis: Long = System.currentTimeMillis()
      /**
       * A single instance shared by every AudioRouteManager that MainActivity creates.
       */
      val audioDeviceState = AudioDeviceState()
  }
}
