/*
 * Binds the splash screen's logo view and error TextView from the activity's view tree into the
 * activity's fields, and releases them on unbind, which may run only once.
 */
package io.zaltalia.rdr2map.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.zaltalia.temtemmap.R;

public final class SplashScreenActivity_ViewBinding implements Unbinder {
  private SplashScreenActivity target;

  @UiThread
  public SplashScreenActivity_ViewBinding(SplashScreenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashScreenActivity_ViewBinding(SplashScreenActivity target, View source) {
    this.target = target;

    // The logo is looked up without a type check, so any View type in the layout is accepted for
    // this field.
    target.logoView = Utils.findRequiredView(source, R.id.splash_logo, "field 'logoView'");
    target.errorView = Utils.findRequiredViewAsType(source, R.id.splash_error_view, "field 'errorView'", TextView.class);
  }

  @Override
  public void unbind() {
    SplashScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logoView = null;
    target.errorView = null;
  }
}
