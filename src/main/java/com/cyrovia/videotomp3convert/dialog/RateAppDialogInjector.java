/*
 * Implemented by the generated component; inject fills one RateAppDialog's members.
 */
package com.cyrovia.videotomp3convert.dialog;

/**
 * Component contract that fills the injected members of a RateAppDialog.
 */
public interface RateAppDialogInjector {
    void inject(RateAppDialog dialog);
}
