/*
 * Exposes StoreProvider.store as a mutable property reference named store, so it can be read and
 * assigned through the reflection property API.
 */
package io.zaltalia.rdr2map.data.store

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import redux.api.Store

internal object IsStoreInitialized: MutablePropertyReference0() {
  override fun getOwner(): KDeclarationContainer {
    return Reflection.getOrCreateKotlinPackage(StoreProvider::class.java, "app_temtemRelease")
  }

  override val name: String get() {
    return "store"
  }

  override fun getSignature(): String {
    return "getStore()Lredux/api/Store;"
  }

  override fun get(): Any? {
    return StoreProvider.store
  }

  /**
   * A value that is not a Store fails the cast before reaching StoreProvider.
   */
  override fun set(value: Any?) {
    StoreProvider.store = value as Store<AppState>
  }
}
