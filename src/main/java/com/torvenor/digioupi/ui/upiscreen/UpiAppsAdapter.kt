/*
 * Shows UPI apps in a RecyclerView, with each row inflated from upi_items through data binding.
 * Each row is bound to its AvailableUpiApp and to the shared UpiViewModel. Row count and row
 * contents both read upiList, so a position always maps to the same list entry.
 */
package com.torvenor.digioupi.ui.upiscreen

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.torvenor.digioupi.R
import com.torvenor.digioupi.data.model.AvailableUpiApp
import com.torvenor.digioupi.databinding.UpiScreenItemBinding

class UpiAppsAdapter(var upiList: List<AvailableUpiApp>, val viewModel: UpiViewModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: UpiScreenItemBinding =
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.upi_items,
                parent,
                false
            )

        return UpiItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns UpiItemViewHolder.
        val binding = (holder as UpiItemViewHolder).upiItemsBinding
        binding.setUpiApp(upiList.get(position))
        binding.setViewModel(viewModel)
        // The icon bitmap is set directly on the view rather than through a binding variable.
        binding.appIcon.setImageBitmap(upiList[position].icon)
        // Applies the bindings now, so a recycled row does not briefly show the previous app's
        // data.
        binding.executePendingBindings()
    }

    override fun getItemCount(): Int {
        return upiList.size
    }
}
