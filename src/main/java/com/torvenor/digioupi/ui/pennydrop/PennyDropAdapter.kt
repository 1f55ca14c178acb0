/*
 * Lists AvailableUpiApp entries in a RecyclerView, inflating each row from pennydrop_items through
 * data binding. Binding sets the row's item and the shared view model, and sets the icon bitmap on
 * appIcon directly.
 */
package com.torvenor.digioupi.ui.pennydrop

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.torvenor.digioupi.R
import com.torvenor.digioupi.data.model.AvailableUpiApp
import com.torvenor.digioupi.databinding.PennyDropItemBinding

class PennyDropAdapter(
    upiList: List<AvailableUpiApp>,
    val viewModel: PennyDropViewModel
) :
    RecyclerView.Adapter<PennyDropViewHolder>() {

    /**
     * Reassigned as a whole by callers; count and binding read it live, so a reassignment needs a
     * notify call to redraw.
     */
    var upiApps =  upiList

    override fun getItemCount(): Int = upiApps.size

    override fun onBindViewHolder(holder: PennyDropViewHolder, position: Int) {
        val item = upiApps[position]
        holder.binding.setUpiApp(item)
        holder.binding.setViewModel(viewModel)

        val upiApp = upiApps[position]
        holder.binding.appIcon.setImageBitmap(upiApp.icon)
        // Applies the bindings now instead of on the next frame, so a recycled row does not
        // briefly show its previous app.
        holder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PennyDropViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding: PennyDropItemBinding = DataBindingUtil.inflate(
            layoutInflater, R.layout.pennydrop_items, parent, false
        )

        return PennyDropViewHolder(binding)

    }

}
