// Stand-in for Play Integrity's com.google.android.play.core.integrity.IntegrityTokenResponse:
// the token Google Play gives back.
package com.google.android.play.core.integrity

abstract class IntegrityTokenResponse {
    abstract fun token(): String
}
