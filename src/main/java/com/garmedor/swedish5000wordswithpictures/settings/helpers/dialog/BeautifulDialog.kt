/*
 * Builds a dialog from the layout dialog_beautiful and fills in its views through chained
 * extension functions. build shows the dialog before any text is set, so callers fill it in after
 * it is already on screen. Each filler looks up its view by id, changes it and returns the same
 * dialog through apply.
 */
package com.garmedor.swedish5000wordswithpictures.settings.helpers.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garmedor.swedish5000wordswithpictures.R

/**
 * A dialog with an icon, a title, a body and two buttons. build() shows it at once; the extension
 * functions below fill it in and return it, so the calls chain.
 */
class BeautifulDialog private constructor(activity: Activity) : Dialog(activity) {

    /**
     * icon is a drawable resource id, which type() puts into ivIcon.
     */
    enum class TYPE(val icon: Int) {
        NOTIFICATION_PERMISSION(R.drawable.ic_notification_permission),
    }

    /**
     * position() hands gravity to the window.
     */
    enum class POSITIONS(val gravity: Int) {
        CENTER(Gravity.CENTER),
    }

    init {
        // The content is set in init, so findViewById in the extensions finds the views as soon as
        // the object exists.
        setContentView(R.layout.dialog_beautiful)
    }

    companion object {
        fun build(activity: Activity): BeautifulDialog = BeautifulDialog(activity).apply { show() }
    }
}

/**
 * textColor is a color resource id, resolved through ContextCompat, not a color value.
 */
private fun BeautifulDialog.setText(viewId: Int, text: String, textColor: Int) = apply {
    val textView = findViewById<TextView>(viewId)
    textView.text = text
    textView.setTextColor(ContextCompat.getColor(context, textColor))
}

private fun BeautifulDialog.setButton(viewId: Int, text: String, action: () -> Unit) = apply {
    val button = findViewById<Button>(viewId)
    button.text = text
    // A click runs the caller's action first and dismisses afterwards, so the action still sees
    // the dialog open.
    button.setOnClickListener {
        action()
        dismiss()
    }
}

fun BeautifulDialog.title(text: String, textColor: Int) = setText(R.id.tvTitle, text, textColor)

fun BeautifulDialog.body(text: String, textColor: Int) = setText(R.id.tvBody, text, textColor)

fun BeautifulDialog.type(type: BeautifulDialog.TYPE) = apply {
    findViewById<ImageView>(R.id.ivIcon).setImageResource(type.icon)
}

fun BeautifulDialog.position(position: BeautifulDialog.POSITIONS) = apply {
    // When window is null, the gravity is left unchanged.
    window?.setGravity(position.gravity)
}

fun BeautifulDialog.onPositive(text: String, action: () -> Unit) =
    setButton(R.id.btnPositive, text, action)

fun BeautifulDialog.onNegative(text: String, action: () -> Unit) =
    setButton(R.id.btnNegative, text, action)

fun BeautifulDialog.hideNegativeButton(hide: Boolean) = apply {
    findViewById<Button>(R.id.btnNegative).visibility = if (hide) View.GONE else View.VISIBLE
}
