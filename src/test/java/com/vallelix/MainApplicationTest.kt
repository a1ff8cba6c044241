/*
 * Robolectric tests of MainApplication's setup. onCreate must load SoLoader, override the Expo
 * Updates configuration before Expo lifecycle listeners run, force the light theme, make AppsFlyer
 * wait for a customer ID, install a 10 MiB OkHttp cache and allow RTL. The tests also check the
 * package list, ReactHost creation and configuration forwarding, and expoModule records in order
 * what Expo is told.
 */
package com.vallelix

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import org.robolectric.RuntimeEnvironment
import com.appsflyer.AppsFlyerProperties
import com.facebook.react.modules.network.OkHttpClientProvider
import com.facebook.soloader.SoLoader
import com.vallelix.modules.StartTimeModule
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ApplicationLifecycleListener
import expo.modules.ReactNativeHostWrapper
import expo.modules.updates.UpdatesController
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
  private val app = RuntimeEnvironment.getApplication() as MainApplication
  private val expoCalls = mutableListOf<Any>()
  private val expoModule = object : ApplicationLifecycleListener {
    override fun onCreate(application: Application) {
      // The update configuration is overridden before Expo modules hear of the app's creation.
      expoCalls += UpdatesController.configurationOverride!!
      expoCalls += application
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
      expoCalls += newConfig
    }
  }

  @After
  fun removeExpoModule() {
    // The dispatcher's listener list is static and outlives each test, so the recorder is removed
    // to keep its calls out of other tests.
    ApplicationLifecycleDispatcher.listeners -= expoModule
  }

  @Test
  fun startConfiguresUpdatesExpoThemeAppsFlyerNetworkingAndRtl() {
    ApplicationLifecycleDispatcher.listeners += expoModule
    // Night mode is set to yes first, so reading no afterwards proves onCreate changed it.
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    app.onCreate()

    assertTrue(SoLoader.isInitialized())
    val configuration = mapOf("runtimeVersion" to "7.293.0", "requestHeaders" to mapOf("expo-channel-name" to "eurodate"))
    // Two entries in this order show the override was already set when the listener's onCreate
    // ran.
    assertEquals(listOf(configuration, app), expoCalls)
    assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    assertTrue(AppsFlyerProperties.getInstance().getBoolean(AppsFlyerProperties.AF_WAITFOR_CUSTOMERID, false))
    // With no factory set, the stub's createClient falls back to a plain OkHttpClient with no
    // cache, so a non-null cache proves the app installed its factory.
    val cache = OkHttpClientProvider.createClient().cache!!
    assertEquals(File(app.cacheDir, "http-cache"), cache.directory)
    assertEquals(10L * 1024 * 1024, cache.maxSize())
    val i18nPreferences = app.getSharedPreferences("com.facebook.react.modules.i18nmanager.I18nUtil", Context.MODE_PRIVATE)
    assertTrue(i18nPreferences.getBoolean("RCTI18nUtil_allowRTL", false))
  }

  @Test
  fun packagesAreTheAutolinkedOnesWithoutWebRtcThenTheAppsOwn() {
    assertTrue(app.reactNativeHost is ReactNativeHostWrapper)
    // StartTimePackage comes first, and WebRTCModulePackage, which PackageList supplies, must not
    // appear.
    assertEquals(
      listOf(
        "StartTimePackage", "AppInfoPackage", "DevicePackage", "NotificationPackage", "AnalyticsPackage",
        "ContactsPackage", "StoragePackage", "ShareLinkPackage", "DeepLinkPackage", "WebViewPackage"
      ),
      app.reactNativeHost.getPackages().map { it.javaClass.simpleName }
    )
    // Two reads return different objects, so reactHost is built anew on each access rather than
    // cached.
    assertNotSame(app.reactHost, app.reactHost)
  }

  @Test
  fun configurationChangesReachExpo() {
    ApplicationLifecycleDispatcher.listeners += expoModule
    val newConfig = Configuration(app.resources.configuration)
    app.onConfigurationChanged(newConfig)
    assertEquals(1, expoCalls.size)
    assertSame(newConfig, expoCalls[0])
  }

  @Test
  fun startTimeIsWhenMainApplicationLoaded() {
    val instanceManager = app.reactNativeHost.reactInstanceManager
    // The stub builds the context from the host's packages at once, so the module can be fetched
    // on the next line.
    instanceManager.createReactContextInBackground()
    val startTime = instanceManager.currentReactContext!!.getNativeModule(StartTimeModule::class.java)!!
    assertEquals("StartTime", startTime.getName())
    // A delta of 0.0 demands exact equality, which holds because an epoch-scale Long converts to
    // Double without loss.
    assertEquals(MainApplication.startTimeMillis.toDouble(), startTime.getStartTime(), 0.0)
  }
}
