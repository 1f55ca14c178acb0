// Stand-in for Play Integrity's com.google.android.play.core.integrity.IntegrityTokenRequest:
// the cloud project number and nonce of one token request, made by its builder.
package com.google.android.play.core.integrity

class IntegrityTokenRequest private constructor(val projectNumber: Long?, val nonce: String) {

    class Builder internal constructor() {
        private var projectNumber: Long? = null
        private var nonce: String? = null

        fun setCloudProjectNumber(number: Long): Builder = apply { projectNumber = number }

        fun setNonce(value: String): Builder = apply { nonce = value }

        fun build(): IntegrityTokenRequest =
            IntegrityTokenRequest(projectNumber, nonce ?: throw IllegalStateException("Missing required properties: nonce"))
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
