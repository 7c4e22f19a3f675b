/*
 * Hilt_SetRingtoneSuccessDialog casts its generated component to this type when it injects.
 */
package com.cyrovia.videotomp3convert.dialog;

/**
 * Entry point that fills the injected fields of a SetRingtoneSuccessDialog.
 */
public interface SetRingtoneSuccessDialogInjector {

    void inject(SetRingtoneSuccessDialog dialog);
}
