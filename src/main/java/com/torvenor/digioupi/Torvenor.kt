package com.torvenor.digioupi

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.annotation.Keep
import androidx.datastore.preferences.b
import com.torvenor.digioupi.ui.TorvenorPaymentActivity
import `in`.torvenor.sdk.gateway.enums.TorvenorEnvironment
import `in`.torvenor.sdk.gateway.enums.TorvenorService

/**
 * Kept through code shrinking so that apps can still reach this entry point and its Builder by
 * name.
 */
@Keep
class Torvenor private constructor(builder: Builder) {

  /**
   * sdk version
   * */
  private val SDK_VERSION = "5.0.1"

  /**
   * nach id
   * */
  private var nachId: String? = builder.nachId

  /**
   * environment
   * */
  private var environment: TorvenorEnvironment? = builder.environment

  /**
   * logo passed to the payment screen
   * */
  private var logo: String? = builder.logo

  /**
   * fontFamily
   * */
  private var fontFamily: Int? = builder.fontFamily

  /**
   * App type
   * */
  private var service: TorvenorService? = builder.service

  /**
   * clientKeys built from client id and client secret
   * */
  private var clientKeys: String? = null

  /**
   * Url for api calls
   * */
  private var baseUrl: String? = null

    /**
   * Navigation graph for the service
   * */
  private var navigation: Int

  @Keep
  class Builder {

    /**
     * clientId
     * */
    internal var clientId: String? = null

    /**
     * client Secret
     * */
    internal var clientSecret: String? = null

    /**
     * nach id
     * */
    internal var nachId: String? = null

    /**
     * Environment to act
     * */
    internal var environment: TorvenorEnvironment? = null

    /**
     * Logo passed to the payment screen
     * */
    internal var logo: String? = null

    /**
     * fontFamily
     * */
    internal var fontFamily: Int? = null

    /**
     * App type
     * Default is mandate
     * */
    internal var service: TorvenorService? = TorvenorService.MANDATE

    /**
     * Checks run in this order: id, client secret, client id, environment. The first one that
     * fails throws IllegalStateException with its message. Logo, font and service are optional.
     */
    private fun validate() {
      checkNotNull(nachId) {
        "Must call setId() before build"
      }
      check(nachId!!.isNotBlank()){"Id should be valid"}
      checkNotNull(clientSecret) {
        "Must call clientKeys() before build"
      }
      check(clientSecret!!.isNotBlank()){"clientSecret must be valid"}
      checkNotNull(clientId) {
        "Must call clientKeys() before build"
      }
      check(clientId!!.isNotBlank()){"clientId must be valid"}
      checkNotNull(environment) {
        "Must call environment() before build"
      }
    }

    /**
     * build
     * @return Torvenor
     * */
    fun build() = Torvenor(this).apply {
      // validate runs after the constructor, so init has already executed, with unset keys
      // stringified as "null". If a check fails, build throws and the instance is never returned.
      validate()
    }

    /**
     * ClientId and Client Secret
     * @param clientId client id
     * @param clientSecret client secret
     * @return Builder
     * */
    fun clientKeys(clientId: String, clientSecret: String) = apply {
      this.clientId = clientId
      this.clientSecret = clientSecret
    }

    /**
     * @param environment environment
     * @return Builder
     * */
    fun environment(environment: TorvenorEnvironment) = apply {
      this.environment = environment
    }

    @Deprecated(
      message = "we are going to replace with setId",
      replaceWith = ReplaceWith(expression = "setId(id)")
    )
    /**
     * @param nachId unique id
     * @return Builder
     * */
    fun nachId(nachId: String) = apply {
      this.nachId = nachId
      // Stores the same value twice. The deprecated nachId and setId end in the same state.
      setId(nachId)
    }

    /**
     * @param serviceType current service
     * @return Builder
     * */
    fun serviceType(serviceType: TorvenorService) = apply {
      this.service = serviceType
    }


    /**
     * @param id unique id
     * @return Builder
     * */
    fun setId(id: String) = apply {
      this.nachId = id
    }

    /**
     * @param logo logo passed to the payment screen
     * @return Builder
     * */
    fun setLogo(logo: String) = apply {
      this.logo = logo
    }
  }

  init {
    clientKeys = b.u(builder.clientId.toString(),builder.clientSecret.toString())
    // Any environment other than PRODUCTION uses the sandbox URL, and that includes null.
    baseUrl = if (builder.environment == TorvenorEnvironment.PRODUCTION) "https://api.payments.example/" else "https://sandbox.payments.example:444/"
    // A null service, or any service without a graph listed here, gives navigation 0.
    navigation = when (builder.service) {
      TorvenorService.MANDATE -> R.navigation.mandate_graph
      TorvenorService.PENNY_DROP -> R.navigation.penny_drop_graph
      else -> 0
    }
  }

  /**
   * Starts TorvenorPaymentActivity
   * @param mActivity activity instance must be there
   * */
  fun start(mActivity: ComponentActivity) {
    mActivity.run {
      // TorvenorPaymentActivity receives all of its configuration through these extra keys, and the
      // SDK version is sent as "aar_version".
      startActivity(Intent(this, TorvenorPaymentActivity::class.java).apply {
        putExtra("nach_id",  nachId)
        putExtra("logo", logo)
        putExtra("baseUrl", baseUrl)
        putExtra("clientKeys", clientKeys)
        putExtra("aar_version", SDK_VERSION)
        putExtra("font", fontFamily)
        putExtra("navigation",navigation)
      })
    }
  }
}
