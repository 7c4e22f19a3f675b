/*
 * Implemented by the generated component; inject fills one SaveAudioCutterSuccessDialog's members.
 */
package com.cyrovia.videotomp3convert.dialog;

/**
 * Component contract that fills the injected members of a SaveAudioCutterSuccessDialog.
 */
public interface SaveAudioCutterSuccessDialogInjector {
    void inject(SaveAudioCutterSuccessDialog dialog);
}
