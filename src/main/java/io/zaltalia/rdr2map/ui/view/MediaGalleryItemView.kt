/*
 * Shows one gallery image: the constructor inflates the item layout into this frame and binds the
 * image view, after which setItem has Glide load the item's url into that view.
 */
package io.zaltalia.rdr2map.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import io.zaltalia.rdr2map.model.MediaItem
import io.zaltalia.temtemmap.R

/**
 * One page of the media gallery: a single image.
 */
class MediaGalleryItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.gallery_item_image)
    lateinit var imageView: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_media_gallery_item, this)
        // Binding must come after inflating, since it looks up the image view among the children
        // just added.
        ButterKnife.bind(this)
    }

    fun setItem(item: MediaItem) {
        Glide.with(context).load(item.url).into(imageView)
    }
}
