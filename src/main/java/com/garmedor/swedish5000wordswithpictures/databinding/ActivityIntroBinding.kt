package com.garmedor.swedish5000wordswithpictures.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.garmedor.swedish5000wordswithpictures.R
import me.relex.circleindicator.CircleIndicator3

/**
 * View binding for R.layout.activity_intro, written as the generator would write it: one field
 * per view with an id, and root for the layout's top view.
 */
class ActivityIntroBinding private constructor(
    val root: LinearLayout,
    val viewPager2: ViewPager2,
    val lvIndicator: LinearLayout,
    val indicator: CircleIndicator3,
    val btnBack: Button,
    val btnNext: Button,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityIntroBinding {
            val root = inflater.inflate(R.layout.activity_intro, null, false) as LinearLayout
            return ActivityIntroBinding(
                root,
                root.findViewById(R.id.viewPager2),
                root.findViewById(R.id.lvIndicator),
                root.findViewById(R.id.indicator),
                root.findViewById(R.id.btnBack),
                root.findViewById(R.id.btnNext)
            )
        }
    }
}
