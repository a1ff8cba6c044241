package http

import android.content.Context

import com.facebook.react.modules.network.OkHttpClientFactory

import java.io.File

import okhttp3.Cache
import okhttp3.OkHttpClient

/**
 * Gives React Native's networking OkHttp clients with a 10 MiB HTTP cache in the app's cache directory.
 */
class OkHttpClientFactoryImpl(private val context: Context) : OkHttpClientFactory {
  override fun createNewNetworkModuleClient(): OkHttpClient {
    val cache = Cache(File(context.cacheDir, "http-cache"), 10L * 1024 * 1024)
    return OkHttpClient.Builder().cache(cache).build()
  }
}
