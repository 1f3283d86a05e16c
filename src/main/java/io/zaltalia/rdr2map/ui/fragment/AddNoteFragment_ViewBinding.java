/*
 * Binds the note form's title and description inputs and its colour palette from a fragment's root
 * view into the fragment's fields, and clears them on unbind.
 */
package io.zaltalia.rdr2map.ui.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.thebluealliance.spectrum.SpectrumPalette;

import io.zaltalia.temtemmap.R;

public class AddNoteFragment_ViewBinding implements Unbinder {
  private AddNoteFragment target;

  @UiThread
  public AddNoteFragment_ViewBinding(AddNoteFragment target, View source) {
    this.target = target;

    target.titleInput = Utils.findRequiredViewAsType(source, R.id.add_note_title, "field 'titleInput'", EditText.class);
    target.descriptionInput = Utils.findRequiredViewAsType(source, R.id.add_note_description, "field 'descriptionInput'", EditText.class);
    target.colorPickerView = Utils.findRequiredViewAsType(source, R.id.add_note_color_picker, "field 'colorPickerView'", SpectrumPalette.class);
  }

  /**
   * The class is not final and unbind is marked CallSuper, so a subclass adding bindings must call
   * this method to clear these three fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    AddNoteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleInput = null;
    target.descriptionInput = null;
    target.colorPickerView = null;
  }
}
