/*
 * Shows media items as swipeable pages under a dots indicator. setItems builds a new adapter over
 * the list. The adapter creates a MediaGalleryItemView for each page the pager asks for and
 * removes it when the pager drops that page. The page view itself is returned as the page's key,
 * so isViewFromObject compares by identity.
 */
package io.zaltalia.rdr2map.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.ButterKnife
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator
import io.zaltalia.rdr2map.model.MediaItem
import io.zaltalia.temtemmap.R

/**
 * Pages through media items one image at a time, with dots showing the current page.
 */
class MediaGalleryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.gallery_view_pager)
    lateinit var viewPager: ViewPager

    @BindView(R.id.gallery_view_pager_indicator)
    lateinit var viewPagerIndicator: SpringDotsIndicator

    init {
        LayoutInflater.from(context).inflate(R.layout.view_media_gallery, this)
        ButterKnife.bind(this)
    }

    fun setItems(items: List<MediaItem>) {
        // Each call sets a new adapter over the given list; an empty list gives zero pages.
        viewPager.adapter = MediaPagerAdapter(items)
        // The indicator reads the page count from the adapter, so it is attached after it.
        viewPagerIndicator.setViewPager(viewPager)
    }

    private class MediaPagerAdapter(private val items: List<MediaItem>) : PagerAdapter() {

        override fun getCount(): Int = items.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        /**
         * The pager calls this with a position from 0 until count. The view must be added to the
         * container here, because the pager does not add it itself.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = MediaGalleryItemView(container.context)
            view.setItem(items[position])
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
