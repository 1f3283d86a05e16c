/*
 * Wires a view holder's title and description fields to text views looked up by id in a source
 * view, and on unbind clears those fields so the holder stops referencing the views.
 */
package io.zaltalia.rdr2map.utils;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.zaltalia.temtemmap.R;

public class CustomInfoWindowAdapter$ViewHolder_ViewBinding implements Unbinder {

  private CustomInfoWindowAdapter.ViewHolder target;

  @UiThread
  public CustomInfoWindowAdapter$ViewHolder_ViewBinding(CustomInfoWindowAdapter.ViewHolder target, View source) {

    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.info_title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.info_description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {

    CustomInfoWindowAdapter.ViewHolder target = this.target;

    // Because the target is nulled before the fields are cleared, a second unbind call throws
    // instead of passing silently.
    if (target == null) {

      throw new IllegalStateException("Bindings already cleared.");

    } else {

      this.target = null;

      target.title = null;
      target.description = null;
    }
  }
}
