/*
 * A fragment with no code of its own; Fragment inflates fragment_welcome4 as its view.
 */
package com.garmedor.swedish5000wordswithpictures.app_introductions

import androidx.fragment.app.Fragment
import com.garmedor.swedish5000wordswithpictures.R

class Welcome4Fragment : Fragment(R.layout.fragment_welcome4)
