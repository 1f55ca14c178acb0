/*
 * Wraps one penny-drop RecyclerView row, keeping its view binding so the adapter can set that
 * row's views.
 */
package com.torvenor.digioupi.ui.pennydrop

import androidx.recyclerview.widget.RecyclerView
import com.torvenor.digioupi.databinding.PennyDropItemBinding

class PennyDropViewHolder(pennyDropItemBinding: PennyDropItemBinding) :
    RecyclerView.ViewHolder(pennyDropItemBinding.root) {
    val binding = pennyDropItemBinding
}
