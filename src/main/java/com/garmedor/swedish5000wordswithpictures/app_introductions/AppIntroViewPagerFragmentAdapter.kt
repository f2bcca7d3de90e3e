/*
 * Feeds ViewPager2 intro pages from a list the caller builds: the page count is the list size, and
 * createFragment returns the stored instance at that position.
 */
package com.garmedor.swedish5000wordswithpictures.app_introductions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class AppIntroViewPagerFragmentAdapter(
    fa: FragmentActivity,
    private val fragments: ArrayList<Fragment>
) : FragmentStateAdapter(fa) {
    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

}
