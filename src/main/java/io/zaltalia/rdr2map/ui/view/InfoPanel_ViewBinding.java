/*
 * Binds the info panel's eight child widgets, looked up inside the panel's own view tree, into the
 * panel's fields. Construction must follow inflation of the panel's children, as each lookup is
 * required and throws when an id is missing or has the wrong type. unbind nulls every field once
 * and throws on a repeated call.
 */
package io.zaltalia.rdr2map.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.chip.Chip;

import io.zaltalia.temtemmap.R;

public final class InfoPanel_ViewBinding implements Unbinder {
  private InfoPanel target;

  @UiThread
  public InfoPanel_ViewBinding(InfoPanel target) {
    // The panel is its own search root, so every id must belong to the panel or one of its
    // descendants.
    this(target, target);
  }

  @UiThread
  public InfoPanel_ViewBinding(InfoPanel target, View source) {
    this.target = target;

    target.iconView = Utils.findRequiredViewAsType(source, R.id.info_icon, "field 'iconView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.info_title, "field 'titleView'", TextView.class);
    target.categoryView = Utils.findRequiredViewAsType(source, R.id.info_category, "field 'categoryView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.info_description, "field 'descriptionView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.info_image, "field 'imageView'", ImageView.class);
    target.foundView = Utils.findRequiredViewAsType(source, R.id.info_found_chip, "field 'foundView'", Chip.class);
    target.editButton = Utils.findRequiredViewAsType(source, R.id.info_edit_chip, "field 'editButton'", Chip.class);
    // The share control is bound as a plain View, so its layout type is not checked.
    target.shareButton = Utils.findRequiredView(source, R.id.info_share, "field 'shareButton'");
  }

  @Override
  public void unbind() {
    InfoPanel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.titleView = null;
    target.categoryView = null;
    target.descriptionView = null;
    target.imageView = null;
    target.foundView = null;
    target.editButton = null;
    target.shareButton = null;
  }
}
