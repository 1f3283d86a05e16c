/*
 * Makes a row of MaterialButton children act like a radio group. Clicking one records its id,
 * recolors every child so that only the clicked one is tinted, and then notifies the listener.
 * Listeners are attached once in onFinishInflate, so children added later get no click handling.
 * setSelection moves the highlight without notifying anyone, while checkButton simulates a click
 * and therefore does notify.
 */
package io.zaltalia.rdr2map.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton
import io.zaltalia.temtemmap.R

/**
 * Toggle button group with behavior like a radio group, using MaterialButton children
 * for visual cues. The group adds the listeners to all its children and keeps the
 * selected button highlighted.
 */
class ToggleButtonGroup @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  private var onButtonCheckedListener: OnButtonCheckedListener? = null
  /**
   * -1 means no button is selected, so no child is tinted until a click or a call to setSelection.
   */
  private var checkedId: Int = -1

  override fun onFinishInflate() {
    super.onFinishInflate()

    for (i in 0 until childCount) {
      val child = getChildAt(i)
      child.setOnClickListener {
        checkedId = it.id
        updateSelectionState()
        onButtonCheckedListener?.onButtonChecked(this, it.id, true)
      }
      child.setOnLongClickListener {
        // Without a listener this returns false, so the long press is not consumed.
        onButtonCheckedListener?.onButtonLongPressed(this, it.id) ?: false
      }
    }

    updateSelectionState()
  }

  fun setOnButtonCheckedListener(listener: OnButtonCheckedListener) {
    onButtonCheckedListener = listener
  }

  fun checkButton(id: Int) {
    // Throws if no view with that id is found in this group's hierarchy.
    findViewById<View>(id)!!.performClick()
  }

  fun setSelection(id: Int) {
    checkedId = id
    updateSelectionState()
  }

  private fun updateSelectionState() {
    for (index in 0 until childCount) {
      // Every child must be a MaterialButton, or this cast throws.
      val button = getChildAt(index) as MaterialButton
      if (checkedId == button.id) {
        button.backgroundTintList = ColorStateList.valueOf(
          this.resources.getColor(
            R.color.filter_item_selected_color
          )
        )
      } else {
        button.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
      }
    }
  }

  interface OnButtonCheckedListener {
    fun onButtonChecked(group: ToggleButtonGroup, checkedId: Int, isChecked: Boolean)
    fun onButtonLongPressed(group: ToggleButtonGroup, buttonId: Int): Boolean
  }
}
