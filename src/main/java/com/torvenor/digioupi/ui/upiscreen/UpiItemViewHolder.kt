package com.torvenor.digioupi.ui.upiscreen

import androidx.recyclerview.widget.RecyclerView
import com.torvenor.digioupi.databinding.UpiScreenItemBinding

// ViewHolder class
class UpiItemViewHolder(val upiItemsBinding: UpiScreenItemBinding) : RecyclerView.ViewHolder(upiItemsBinding.root)
