/*
 * Binds the gallery item's single ImageView, found inside the item view itself, into its imageView
 * field, and clears it on unbind, which throws if called twice.
 */
package io.zaltalia.rdr2map.ui.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.zaltalia.temtemmap.R;

public final class MediaGalleryItemView_ViewBinding implements Unbinder {
  private MediaGalleryItemView target;

  @UiThread
  public MediaGalleryItemView_ViewBinding(MediaGalleryItemView target) {
    // Passing the item as both target and source limits the search to its own subtree.
    this(target, target);
  }

  @UiThread
  public MediaGalleryItemView_ViewBinding(MediaGalleryItemView target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.gallery_item_image, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    MediaGalleryItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
