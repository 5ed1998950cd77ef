/*
 * Pager over fragments and titles added in pairs by addFragment, which keeps both lists
 * index-aligned. Only the current page's fragment is resumed.
 */
package g3.videov2.module.uihome.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class GalleryViewPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val listFragment = ArrayList<Fragment>()
    private val listTitle = ArrayList<String>()

    /**
     * Add before attaching the adapter or call notifyDataSetChanged after, since getCount reads
     * the list directly.
     */
    fun addFragment(fragment: Fragment, title: String) {
        listFragment.add(fragment)
        listTitle.add(title)
    }

    override fun getItem(position: Int): Fragment = listFragment[position]

    override fun getCount(): Int = listFragment.size

    override fun getPageTitle(position: Int): CharSequence = listTitle[position]
}
