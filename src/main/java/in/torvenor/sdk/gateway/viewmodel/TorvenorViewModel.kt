/*
 * Holds the values for one gateway session as plain mutable fields, plus currentState, which
 * data-binding observers can watch. It has no logic of its own.
 */
package `in`.torvenor.sdk.gateway.viewmodel

import androidx.annotation.Keep
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import `in`.torvenor.sdk.gateway.model.TorvenorConfig

@Keep
open class TorvenorViewModel: ViewModel(){
    
    var aarVersion = "5.0.1"
    
    var config: TorvenorConfig? = null

    var documentId: String? = null

    var txnId: String? = null
    
    var mode: String? = null

    var identifier: String? = null

    var tokenId: String? = null

    var company: String? = null

    var additionalData: HashMap<String, String>? = null

    val currentState = ObservableField<Any>()
}
