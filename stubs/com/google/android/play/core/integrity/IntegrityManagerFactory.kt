// Stand-in for Play Integrity's com.google.android.play.core.integrity.IntegrityManagerFactory
// (play:integrity): builds the manager that asks Google Play for an integrity token.
package com.google.android.play.core.integrity

import android.content.Context

object IntegrityManagerFactory {
    @JvmStatic
    fun create(context: Context): IntegrityManager = IntegrityManager(context.applicationContext ?: context)
}
