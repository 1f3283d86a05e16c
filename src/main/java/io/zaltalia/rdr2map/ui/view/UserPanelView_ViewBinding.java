/*
 * Fills a UserPanelView's view fields from its layout and clears them again. The one-argument
 * constructor searches the panel itself; the two-argument one searches the given source view. Each
 * lookup fails with an error naming the field if its id is missing, or, for typed lookups, if the
 * view found has another type. unbind nulls every field and the stored target, so it works once
 * only and a second call throws.
 */
package io.zaltalia.rdr2map.ui.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.zaltalia.temtemmap.R;

public class UserPanelView_ViewBinding implements Unbinder {

  private UserPanelView target;

  @UiThread
  public UserPanelView_ViewBinding(UserPanelView target) {
    this(target, target);
  }

  @UiThread
  public UserPanelView_ViewBinding(UserPanelView target, View source) {
    // The target is kept so unbind knows which fields to clear; a null target marks the bindings
    // as already cleared.
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.user_panel_title, "field 'titleView'", TextView.class);
    target.proTitleView = Utils.findRequiredViewAsType(source, R.id.user_panel_title_pro, "field 'proTitleView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.user_panel_recycler, "field 'recyclerView'", RecyclerView.class);
    target.showNotesButton = Utils.findRequiredViewAsType(source, R.id.user_panel_button_show_notes, "field 'showNotesButton'", TextView.class);
    target.accountButton = Utils.findRequiredViewAsType(source, R.id.user_panel_button_account, "field 'accountButton'", TextView.class);
    target.moreMapsButton = Utils.findRequiredViewAsType(source, R.id.user_panel_button_more_maps, "field 'moreMapsButton'", TextView.class);
    // Fields used only as a plain View take the untyped lookup, which checks that the view is
    // present but not its type.
    target.loggedOutView = Utils.findRequiredView(source, R.id.user_panel_logged_out_view, "field 'loggedOutView'");
    target.loggedInView = Utils.findRequiredView(source, R.id.user_panel_logged_in_view, "field 'loggedInView'");
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.user_panel_email_input, "field 'emailInput'", EditText.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.user_panel_password_input, "field 'passwordInput'", EditText.class);
    target.loginButton = Utils.findRequiredView(source, R.id.user_panel_button_login, "field 'loginButton'");
    target.registerButton = Utils.findRequiredView(source, R.id.user_panel_button_register, "field 'registerButton'");
    target.toggleFoundLocationsButton = Utils.findRequiredViewAsType(source, R.id.user_panel_button_toggle_found_locations, "field 'toggleFoundLocationsButton'", TextView.class);
    target.visitWebsiteButton = Utils.findRequiredViewAsType(source, R.id.user_panel_button_visit_website, "field 'visitWebsiteButton'", TextView.class);
    target.addNoteButton = Utils.findRequiredView(source, R.id.user_panel_button_add_note, "field 'addNoteButton'");
    target.notesEnabledSwitch = Utils.findRequiredViewAsType(source, R.id.user_panel_notes_enabled_switch, "field 'notesEnabledSwitch'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserPanelView target = this.target;
    // A second unbind finds the target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so the binding keeps no reference to it
    // afterwards.
    this.target = null;

    // Each field is nulled so the panel no longer holds these views after unbinding.
    target.titleView = null;
    target.proTitleView = null;
    target.recyclerView = null;
    target.showNotesButton = null;
    target.accountButton = null;
    target.moreMapsButton = null;
    target.loggedOutView = null;
    target.loggedInView = null;
    target.emailInput = null;
    target.passwordInput = null;
    target.loginButton = null;
    target.registerButton = null;
    target.toggleFoundLocationsButton = null;
    target.visitWebsiteButton = null;
    target.addNoteButton = null;
    target.notesEnabledSwitch = null;
  }
}
