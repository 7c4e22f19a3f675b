package com.cyrovia.videotomp3convert.ui.main

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import ads.manager.ActivityEvent
import kotlinx.coroutines.flow.Flow

// Collects the flow's action events each time the lifecycle reaches [state].
suspend fun AppCompatActivity.collectActionEvents(
    state: Lifecycle.State,
    flow: Flow<ActivityEvent>,
    context: AudioCutterActivity
) {
    // Collection is cancelled when the lifecycle falls below the state and restarts with a new
    // collector when it reaches it again.
    repeatOnLifecycle(state) {
        flow.collect(ActionEventCollector(context))
    }
}
