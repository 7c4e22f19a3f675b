/*
 * Application class whose onCreate, once Hilt has injected the remote config repository, starts
 * the remote config fetch once per process.
 */
package com.cyrovia.videotomp3convert

import cyletra.codebase.data.RemoteConfigRepositoryImpl
import javax.inject.Inject

class App : Hilt_App() {

    @Inject
    lateinit var remoteConfigRepository: RemoteConfigRepositoryImpl

    override fun onCreate() {
        // Hilt_App.onCreate injects the fields, so the repository is set after this call.
        super.onCreate()
        // The one start of the remote config fetch; SplashActivity waits for its result.
        remoteConfigRepository.fetchAndActive()
    }
}
