/*
 * Holds the workflow screen's two pieces of state, the camera step and the page's current state,
 * in a ViewModel. Both start null, anyone can read them, and only the two setters change them.
 */
package `in`.torvenor.sdk.kyc.workflow.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import `in`.torvenor.sdk.kyc.workflow.TorvenorCameraStateObject
import `in`.torvenor.sdk.kyc.workflow.TorvenorStateObject

/** The workflow screen's state: the camera step that the page asked for and the page's current state. */
class WorkflowViewModel : ViewModel() {
    var cameraStateObject: TorvenorCameraStateObject? = null
        private set
    var currentStateObject: TorvenorStateObject? = null
        private set

    fun setCameraStateObject(cameraStateObject: TorvenorCameraStateObject) {
        this.cameraStateObject = cameraStateObject
    }

    fun setCurrentStateObject(stateObject: TorvenorStateObject) {
        currentStateObject = stateObject
    }

    companion object {
        /**
         * Ignores modelClass and always returns a new WorkflowViewModel, so this factory is meant
         * only for requests of that class.
         */
        val factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = WorkflowViewModel() as T
        }
    }
}
