// Stand-in for Material Components (AAR): MaterialAlertDialogBuilder, AppCompat's AlertDialog
// builder (here the platform's dialog).
package com.google.android.material.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

class MaterialAlertDialogBuilder(context: Context) : AlertDialog.Builder(context)
