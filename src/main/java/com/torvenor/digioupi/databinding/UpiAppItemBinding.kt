/*
 * Binds one UPI app row: the app name goes into a text view, and a click on the inner layout
 * starts that app's flow through the view model. Setters and invalidateAll record what changed as
 * bits in mDirtyFlags and ask for a rebind. executeBindings then takes those bits and updates only
 * the views they cover. The click handler reads the current app and view model when the click
 * happens, so a view model change needs no view update.
 */
package com.torvenor.digioupi.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter

import com.torvenor.digioupi.R
import com.torvenor.digioupi.callback.TorvenorCallback
import com.torvenor.digioupi.data.model.AvailableUpiApp
import com.torvenor.digioupi.data.remote.ApiResponse
import com.torvenor.digioupi.data.remote.ApiStatus
import com.torvenor.digioupi.events.TorvenorUPIEvents
import com.torvenor.digioupi.generated.callback.ClickCallback
import com.torvenor.digioupi.generated.callback.ClickListenerImpl
import com.torvenor.digioupi.ui.upiscreen.UpiViewModel
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView

/**
 * The private constructor gets the views that mapBindings collected by slot: slot 3 is the icon
 * and slot 2 is the app name, both passed to the parent.
 */
class UpiAppItemBinding private constructor(root: View, bindings: Array<Any?>) : UpiScreenItemBinding(
  null, root, bindings[3] as ShapeableImageView, bindings[2] as AppCompatTextView), ClickCallback {
  /**
   * Starting at -1 sets every bit, so the first pass counts as fully dirty. Bit 0x1 means the app
   * changed, 0x2 the view model changed, and 0x4 means a full invalidate.
   */
  private var mDirtyFlags: Long = -1

  private val mboundView1: LinearLayout
  /**
   * This is built once with this object as its ClickCallback, so every click on the row comes back
   * to _internalCallbackOnClick.
   */
  private val mclickListenerAndroidViewViewOnClickListener: ClickListenerImpl

  /**
   * mapBindings fills four slots from the view tree, and sViewsWithIds places the icon in slot 3.
   */
  constructor(root: View) : this(root, ViewDataBinding.mapBindings(null, root, 4, null, sViewsWithIds))

  init {
    (bindings[0] as MaterialCardView).setTag(null)
    this.mboundView1 = bindings[1] as LinearLayout
    this.mboundView1.setTag(null)
    this.appName.setTag(null)
    setRootTag(root)
    // listeners
    this.mclickListenerAndroidViewViewOnClickListener = ClickListenerImpl(this)
    // Queues the first full bind, which also attaches the click listener.
    invalidateAll()
  }

  override fun invalidateAll() {
    synchronized(this) {
      // This assigns rather than ORs, because 0x4 by itself falls inside both masks that
      // executeBindings tests.
      mDirtyFlags = 0x4
    }
    requestRebind()
  }

  override fun hasPendingBindings(): Boolean {
    synchronized(this) {
      if (mDirtyFlags != 0L) {
        return true
      }
    }
    return false
  }

  override fun setVariable(variableId: Int, variable: Any?): Boolean  {
    var variableSet = true
    // Id 2 goes to setUpiApp and id 4 to setViewModel. Any other id returns false to show it was
    // not handled here.
    if (2 == variableId) {
      setUpiApp(variable as AvailableUpiApp?)
    }
    else if (4 == variableId) {
      setViewModel(variable as UpiViewModel?)
    }
    else {
      variableSet = false
    }
    return variableSet
  }

  override fun setUpiApp(UpiApp: AvailableUpiApp?) {
    this.mUpiApp = UpiApp
    synchronized(this) {
      mDirtyFlags = mDirtyFlags or 0x1L
    }
    notifyPropertyChanged(2)
    super.requestRebind()
  }
  override fun setViewModel(ViewModel: UpiViewModel?) {
    this.mUpiScreenViewModel = ViewModel
    synchronized(this) {
      mDirtyFlags = mDirtyFlags or 0x2L
    }
    notifyPropertyChanged(4)
    super.requestRebind()
  }

  override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
    // No observable fields are tracked, so changes inside the bound objects never trigger a rebind
    // by themselves.
    return false
  }

  /**
   * Example: after only setUpiApp, the flags are 0x1. 0x1 and 0x5 is nonzero, so the text updates.
   * 0x1 and 0x4 is zero, so the listener is left as it is.
   */
  override fun executeBindings() {
    var dirtyFlags: Long = 0
    synchronized(this) {
      dirtyFlags = mDirtyFlags
      // Copying and clearing the flags under the lock means a setter that runs during this pass
      // sets new bits for the next pass.
      mDirtyFlags = 0
    }
    var appUpiAppAppName: String? = null
    var upiApp = mUpiApp

    // A null app leaves the name null, which clears the text.
    if ((dirtyFlags and 0x5L) != 0L) {



      if (upiApp != null) {
        // read UpiApp.app_name
        appUpiAppAppName = upiApp.app_name
      }
    }
    // Only a full invalidate reattaches the listener, so data changes never replace it.
    if ((dirtyFlags and 0x4L) != 0L) {

      this.mboundView1.setOnClickListener(mclickListenerAndroidViewViewOnClickListener)
    }
    if ((dirtyFlags and 0x5L) != 0L) {

      TextViewBindingAdapter.setText(this.appName, appUpiAppAppName)
    }
  }
  // callback impls
  override fun _internalCallbackOnClick(sourceId: Int, callbackArg: View) {
    // localize variables for thread safety
    // upiApp
    val upiApp = this.mUpiApp
    // viewModel
    val viewModel = this.mUpiScreenViewModel
    // viewModel != null
    val viewModelJavaLangObjectNull = viewModel != null



    // With no view model the click does nothing.
    if (viewModelJavaLangObjectNull) {



      viewModel.apiResponse = ApiResponse(ApiStatus.STARTED, null, null, null)
      viewModel.buttonEnabled.set(true)
      val torvenorCallback = TorvenorCallback.register()
      // When a view model is present, upiApp must already be set, because the non-null assertion
      // throws otherwise. The event uses the app name as the action and the name plus a space as
      // the screen.
      torvenorCallback.onEvent(
        TorvenorUPIEvents(upiApp!!.app_name.toString(), upiApp.app_name + " "),
        callbackArg.getContext()
      )
      // Navigation is posted last, after the status is set to STARTED and the event is sent.
      viewModel.mutableNavigation.value = upiApp
    }
  }
  companion object {
    private val sViewsWithIds = SparseIntArray()
    init {
      // Binding layouts reach the icon only through this id-to-slot entry.
      sViewsWithIds!!.put(R.id.icon_app, 3)
    }
  }
}
