/*
 * Binds the upgrade screen's message text and upgrade button from the fragment's root view into
 * the fragment's fields, and clears both on unbind, which throws on a second call.
 */
package io.zaltalia.rdr2map.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.zaltalia.temtemmap.R;

public final class UpgradeFragment_ViewBinding implements Unbinder {
  private UpgradeFragment target;

  @UiThread
  public UpgradeFragment_ViewBinding(UpgradeFragment target, View source) {
    this.target = target;

    target.messageView = Utils.findRequiredViewAsType(source, R.id.upgrade_message, "field 'messageView'", TextView.class);
    // Typed as TextView, so the layout element must be a TextView or a subclass such as Button.
    target.upgradeButton = Utils.findRequiredViewAsType(source, R.id.upgrade_button, "field 'upgradeButton'", TextView.class);
  }

  @Override
  public void unbind() {
    UpgradeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageView = null;
    target.upgradeButton = null;
  }
}
