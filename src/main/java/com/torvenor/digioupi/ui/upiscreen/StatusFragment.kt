package com.torvenor.digioupi.ui.upiscreen

import androidx.fragment.app.Fragment
import com.torvenor.digioupi.R

/**
 * Only inflates torvenor_status_layout and holds no logic of its own.
 */
class StatusFragment : Fragment(R.layout.torvenor_status_layout)
