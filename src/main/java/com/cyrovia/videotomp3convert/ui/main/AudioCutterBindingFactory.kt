/*
 * Each time it is invoked as a function, it supplies a fresh audio cutter view binding, inflated
 * with the given activity's layout inflater.
 */
package com.cyrovia.videotomp3convert.ui.main

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import app.binding.AudioCutterBinding

class AudioCutterBindingFactory(private val activity: AppCompatActivity) : (() -> ViewBinding) {
    override fun invoke(): ViewBinding {
        val layoutInflater = activity.layoutInflater
        return AudioCutterBinding.inflate(layoutInflater)
    }

}
