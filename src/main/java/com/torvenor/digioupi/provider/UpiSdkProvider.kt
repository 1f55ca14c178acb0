/*
 * Runs at process start as a content provider and checks that each required library is on the
 * classpath. It does so by referring to one class from each library. If a library is missing,
 * resolving that class throws NoClassDefFoundError. For the first check, Class.forName throws
 * ClassNotFoundException. Either way the provider logs which dependency to add and stops before
 * registration. If every check passes, it registers the UPI feature with
 * AvailableFeatureRegistrationInterfaces. Its data methods serve nothing.
 */
package com.torvenor.digioupi.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.util.Log

import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData

import com.google.android.material.textfield.TextInputEditText

import `in`.torvenor.sdk.gateway.providersList.AvailableFeatureRegistrationInterfaces

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.HandlerDispatcher

import okhttp3.OkHttp
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Keep
class UpiSdkProvider : ContentProvider() {



  /**
   * The system calls attachInfo before onCreate, so this hook runs ahead of the dependency checks.
   */
  override fun attachInfo(context: Context, info: ProviderInfo) {

    checkContentProviderAuthority(info)
    super.attachInfo(context, info)
  }

  private fun checkContentProviderAuthority(info: ProviderInfo) {
    // No authority check is performed.
  }

  /**
   * The checks run in order and the first missing library ends the method, so later libraries are
   * not checked and registration is skipped. The order matters only for which message is logged.
   */
  override fun onCreate(): Boolean {

      try {
          // This is a lookup by name, so its failure type is ClassNotFoundException, not the
          // linkage error caught below.
          val clazz = Class.forName("android.graphics.Rect")
          Log.d("DependencyConditionalCh", "isDependencyFullfilled: $clazz")
      } catch (e: ClassNotFoundException) {
          Log.d("UpiImport", "Please import androidx core dependency in your project")
          return false
      }

      try {
          val clazz = TextInputEditText::class.java
          Log.d("DependencyConditionalCh", "isDependencyFullfilled: $clazz")
      } catch (e: NoClassDefFoundError) {
          Log.d("UpiImport", "Please import google material dependency in your project")
          return false
      }

      try {
          val clazz = HandlerDispatcher::class.java
          Log.d("DependencyConditionalCh", "isDependencyFullfilled: $clazz")
      } catch (e: NoClassDefFoundError) {
          Log.d("UpiImport", "Please import kotlin coroutines android dependency in your project")
          return false
      }

      try {
          val clazz = CoroutineScope::class.java
          Log.d("DependencyConditionalCh", "isDependencyFullfilled: $clazz")
      } catch (e: NoClassDefFoundError) {
          Log.d("UpiImport", "Please import kotlin coroutines core dependency in your project")
          return false
      }

      try {
          val clazz = GsonConverterFactory::class.java
          Log.d("DependencyConditionalCh", "isDependencyFullfilled: $clazz")
      } catch (e: NoClassDefFoundError) {
          Log.d("UpiImport", "Please import retrofit convertor gson dependency in your project")
          return false
      }

      try {
          val clazz = GsonConverterFactory::class.java
          Log.d("DependencyConditionalCh", "isDependencyFullfilled: $clazz")
      } catch (e: NoClassDefFoundError) {
          Log.d("UpiImport", "Please import retrofit convertor gson dependency in your project")
          return false
      }

      try {
          val clazz = HttpLoggingInterceptor::class.java
          Log.d("DependencyConditionalCh", "isDependencyFullfilled: $clazz")
      } catch (e: NoClassDefFoundError) {
          Log.d("UpiImport", "Please import okhttp3 logging dependency in your project")
          return false
      }

      try {
          // Reading a field on OkHttp loads that class as well as referring to it.
          val okHttpValue = OkHttp.VERSION
          val clazz = OkHttp::class.java
          Log.d("DependencyConditionalCh", "isDependencyFullfilled: $clazz")
      } catch (e: NoClassDefFoundError) {
          Log.d("UpiImport", "Please import okhttp3 dependency in your project")
          return false
      }

      try {
          val clazz = Retrofit::class.java
          Log.d("DependencyConditionalCh", "isDependencyFullfilled: $clazz")
      } catch (e: NoClassDefFoundError) {
          Log.d("UpiImport", "Please import retrofit2 dependency in your project")
          return false
      }

      try {
          val clazz = Fragment::class.java
          Log.d("DependencyConditionalCh", "isDependencyFullfilled: $clazz")
      } catch (e: NoClassDefFoundError) {
          Log.d("UpiImport", "Please import fragment ktx dependency in your project")
          return false
      }

      try {
          val clazz = Fragment::class.java
          Log.d("DependencyConditionalCh", "isDependencyFullfilled: $clazz")
      } catch (e: NoClassDefFoundError) {
          Log.d("UpiImport", "Please import fragment ktx dependency in your project")
          return false
      }



      try {
          // The class literal alone is enough. Resolving it fails when lifecycle livedata is
          // absent.
          val cl = LiveData::class.java
          Log.d("DependencyConditionalCh", "isDependencyFullfilled: $cl")
      } catch (e: NoClassDefFoundError) {
          Log.d("UpiImport", "Please import lifecycle livedata ktx dependency in your project")
          return false
      }

      // This line is reached only after every check above has passed. It is the single point where
      // the UPI module becomes known to the gateway.
      AvailableFeatureRegistrationInterfaces.addFeatureInterface(UpiSdkProviderInterfaceImpl())
      return false
  }

  override fun query(
    uri: Uri,
    projection: Array<String>?,
    selection: String?,
    selectionArgs: Array<String>?,
    sortOrder: String?
  ): Cursor?  {

    // Every data operation returns null or zero, so the provider exists only for its startup side
    // effect.
    return null
  }

  override fun getType(uri: Uri): String? {
    return null
  }

  override fun insert(uri: Uri, values: ContentValues?): Uri? {

    return null
  }

  override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {

    return 0
  }

  override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {

    return 0
  }
}
