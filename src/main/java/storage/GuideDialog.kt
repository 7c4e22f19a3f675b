/*
 * Dialog built on BaseDialog. onInitialize inflates and sets the layout, and onSetupViews fills in
 * the message and wires the two buttons. The setters only store the message and the confirm
 * action, which are read in onSetupViews.
 */
package storage

import android.content.Context
import androidx.annotation.StringRes
import app.binding.AskManualPermissionBinding
import cyletra.codebase.BaseDialog

/**
 * Tells the user how to grant the storage permission in the app's settings. "Allow" runs the
 * confirm action (opening the settings screen); "Cancel" only closes.
 */
class GuideDialog(context: Context) : BaseDialog(context) {
    private lateinit var binding: AskManualPermissionBinding

    /**
     * 0 means no message was set, so the layout's own text stays.
     */
    @StringRes
    private var messageResId = 0

    private var onConfirm: () -> Unit = {}

    fun setMessage(@StringRes resId: Int) {
        messageResId = resId
    }

    fun setOnConfirm(action: () -> Unit) {
        onConfirm = action
    }

    override fun onInitialize() {
        binding = AskManualPermissionBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
    }

    override fun isCancelableDialog(): Boolean = true

    override fun onSetupViews() {
        if (messageResId != 0) binding.lblPermission.setText(messageResId)
        binding.allow.setOnClickListener {
            // The dialog is dismissed before the action runs, so the action starts with the dialog
            // already closed.
            dismiss()
            onConfirm()
        }
        binding.cancel.setOnClickListener { dismiss() }
    }
}
