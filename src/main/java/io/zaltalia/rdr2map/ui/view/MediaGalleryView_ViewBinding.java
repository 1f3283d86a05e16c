/*
 * Binds the gallery's ViewPager and its dots indicator from the gallery view's own subtree into
 * its fields, and clears both on unbind.
 */
package io.zaltalia.rdr2map.ui.view;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import io.zaltalia.temtemmap.R;

public final class MediaGalleryView_ViewBinding implements Unbinder {
  private MediaGalleryView target;

  @UiThread
  public MediaGalleryView_ViewBinding(MediaGalleryView target) {
    this(target, target);
  }

  @UiThread
  public MediaGalleryView_ViewBinding(MediaGalleryView target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.gallery_view_pager, "field 'viewPager'", ViewPager.class);
    // The layout element must be a SpringDotsIndicator; any other type makes this lookup throw.
    target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.gallery_view_pager_indicator, "field 'viewPagerIndicator'", SpringDotsIndicator.class);
  }

  @Override
  public void unbind() {
    MediaGalleryView target = this.target;
    // A second unbind throws here because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.viewPagerIndicator = null;
  }
}
