/*
 * Turns action events from a flow of activity events into audio cutter screen actions; events of
 * any other kind or place are ignored.
 */
package com.cyrovia.videotomp3convert.ui.main

import ads.PlaceName
import ads.manager.ActivityEvent
import kotlinx.coroutines.flow.FlowCollector

class ActionEventCollector(private val context: AudioCutterActivity) : FlowCollector<ActivityEvent> {
    override suspend fun emit(value: ActivityEvent) {
        if (value is ActivityEvent.ActionEvent) {

            when (value.placeName) {

                PlaceName.ACTION_BACK_IN_AUDIO_CUTTER -> {
                    // Back stops playback before the activity finishes.
                    context.stopPlayback()
                    context.finish()
                }
                PlaceName.ACTION_SAVE_AUDIO_CUTTER_SUCCESS -> {
                    context.openMyFiles()
                }

                else -> {}
            }
        }
    }
}
