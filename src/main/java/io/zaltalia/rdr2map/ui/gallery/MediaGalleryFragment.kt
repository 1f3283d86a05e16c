/*
 * Shows a list of media items full screen, using a MediaGalleryView as the dialog's content.
 * newInstance copies the list into an ArrayList inside the arguments Bundle, and onCreateView
 * reads it back into the view.
 */
package io.zaltalia.rdr2map.ui.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import io.zaltalia.rdr2map.model.MediaItem
import io.zaltalia.rdr2map.ui.view.MediaGalleryView
import io.zaltalia.temtemmap.R

class MediaGalleryFragment : DialogFragment() {
	companion object {
		private const val ARG_MEDIA_ITEMS = "ARG_MEDIA_ITEMS"

		fun newInstance(mediaItems: List<MediaItem>): MediaGalleryFragment {
			return MediaGalleryFragment().apply {
				arguments = Bundle().apply {
					putParcelableArrayList(ARG_MEDIA_ITEMS, ArrayList(mediaItems))
				}
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// The style must be set in onCreate, before the dialog is created.
		setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = MediaGalleryView(activity!!)

		view.setItems(arguments!!.getParcelableArrayList(ARG_MEDIA_ITEMS)!!)

		return view
	}
}
