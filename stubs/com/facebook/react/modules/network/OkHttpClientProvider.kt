// Stand-in for React Native's OkHttpClientProvider: the networking module takes its OkHttp clients here.
package com.facebook.react.modules.network

import okhttp3.OkHttpClient

fun interface OkHttpClientFactory {
  fun createNewNetworkModuleClient(): OkHttpClient
}

object OkHttpClientProvider {
  private var factory: OkHttpClientFactory? = null

  @JvmStatic
  fun setOkHttpClientFactory(factory: OkHttpClientFactory) {
    this.factory = factory
  }

  @JvmStatic
  fun createClient(): OkHttpClient = factory?.createNewNetworkModuleClient() ?: OkHttpClient()
}
