/*
 * Lists device audio in two stacked containers, an audio list fragment and a folder list fragment,
 * and switches between them when the title is tapped or a folder is chosen. A system picker lets
 * the user choose any audio file, which is then opened in the audio cutter. The back arrow and the
 * system back both go to the ads manager's full-screen placement, and the screen only finishes
 * when the manager emits the matching ActionEvent. toggleFolderPanel shares three pieces of state:
 * fragmentManager marks whether the fragments exist yet, isPanelExpanded tracks which container is
 * shown, and selectedFolder holds the folder the audio list was last reloaded for.
 */
package com.cyrovia.videotomp3convert.ui.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import ads.manager.ActivityEvent
import ads.manager.AdsManager
import ads.manager.RemoteConfigRepository
import ads.PlaceName
import app.binding.ActivityListAudioDeviceBinding
import app.util.AppUiHelper
import com.cyrovia.videotomp3convert.R
import com.cyrovia.videotomp3convert.fragment.AudioFolderListFragment
import com.cyrovia.videotomp3convert.fragment.AudioListFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import cyletra.codebase.ActivityWindowUtils
import javax.inject.Inject

@AndroidEntryPoint
class ListAudioDeviceActivity : Hilt_ListAudioDeviceActivity(), com.cyrovia.videotomp3convert.fragment.AudioFolderListFragment.FolderSelectionListener {

    companion object

    @Inject
    lateinit var adsManager: AdsManager

    @Inject
    lateinit var remoteConfigRepository: RemoteConfigRepository

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityListAudioDeviceBinding.inflate(layoutInflater) }

    private var fragmentManager: FragmentManager? = null
    private var audioFragment: AudioListFragment? = null
    private var folderFragment: AudioFolderListFragment? = null
    /**
     * True while the folder container is visible and the audio container is hidden.
     */
    private var isPanelExpanded: Boolean = false
    /**
     * Folder the audio list was last reloaded for; toggleFolderPanel compares against it to avoid
     * a reload for the same folder.
     */
    private var selectedFolder: String = ""

    // Launcher for the system audio picker; opens the picked file
    private val openAudio = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val intent = result.data
            try {
                val uri = intent!!.data
                val projection = arrayOf(MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE)
                // Only the first row's DATA and TITLE columns are read. A null result intent, a
                // missing column or an empty cursor throws, and the catch below swallows it, so
                // nothing opens.
                val cursor = contentResolver.query(Uri.parse(uri.toString()), projection, null, null, null)
                if (cursor != null) {
                    val columnData = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
                    val columnTitle = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)
                    cursor.moveToFirst()
                    val path: String = cursor.getString(columnData)
                    val title: String = cursor.getString(columnTitle)
                    AppUiHelper.openAudioCutter(this, path, title)
                    cursor.close()
                }
            } catch (e: Exception) {
                // If query fails, silently ignore
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Hides the system bars again each time focus changes, for example when focus returns
        // after a dialog or the picker.
        ActivityWindowUtils.hideSystemBars(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        ActivityWindowUtils.hideSystemBars(this)

        setupListeners()
        observeActions()

        // Preloads the same placement that onBackPressed shows, so an ad can be ready when the
        // user leaves.
        adsManager.preloadFullScreen(this, PlaceName.ACTION_BACK_IN_AUDIO_LIST)
    }

    override fun onPause() {
        super.onPause()
    }

    // Observe ads manager events to handle navigation actions
    private fun observeActions() {
        val events = adsManager.observeFullScreenEvents()
        // Collecting from CREATED keeps events handled while the screen is stopped. Only an
        // ActionEvent for ACTION_BACK_IN_AUDIO_LIST finishes the activity; all other events are
        // ignored.
        lifecycleScope.launch { repeatOnLifecycle(Lifecycle.State.CREATED) { events.collect { event ->
            when (event) {
                is ActivityEvent.ActionEvent -> when (event.placeName) {
                    PlaceName.ACTION_BACK_IN_AUDIO_LIST -> finish()
                    else -> {}
                }
                else -> {}
            }
        }}}
    }

    // Wire UI click listeners and initialize the folder panel
    private fun setupListeners() {
        // The arrow goes through onBackPressed, so it takes the same ads path as the system back.
        binding.imgBack.setOnClickListener { onBackPressed() }
        binding.lblTitle.setOnClickListener { toggleFolderPanel(selectedFolder) }
        // Initialize fragments on first launch
        toggleFolderPanel(selectedFolder)
        // Launch system audio file picker
        findViewById<View>(R.id.lbl_open_audio_other).setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
                intent.putExtra(Intent.EXTRA_TITLE, "Select Audio")
                openAudio.launch(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Back press goes through the ads manager; the activity finishes on its ACTION_BACK_IN_AUDIO_LIST event
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // super is not called, so the screen does not finish here; it finishes when the
        // ACTION_BACK_IN_AUDIO_LIST event arrives in observeActions.
        adsManager.showFullScreen(this, PlaceName.ACTION_BACK_IN_AUDIO_LIST)
    }

    // Called when a folder is selected from AudioFolderListFragment
    override fun onFolderChosen(folder: String) {
        toggleFolderPanel(folder)
    }

    // Toggle between audio list and folder list panels (instant show/hide)
    private fun toggleFolderPanel(folder: String) {
        // A null fragmentManager marks the first call; after it is set, each call flips between
        // the two panels.
        if (fragmentManager == null) {
            // First launch: create fragments and add to containers
            fragmentManager = supportFragmentManager
            if (audioFragment == null) {
                audioFragment = AudioListFragment()
                fragmentManager!!.beginTransaction().add(R.id.frl_audio, audioFragment!!).commit()
            }
            if (folderFragment == null) {
                folderFragment = AudioFolderListFragment()
                fragmentManager!!.beginTransaction().add(R.id.frl_folder, folderFragment!!).commit()
            }
        } else if (!isPanelExpanded) {
            // Open folder selection panel
            if (binding.frlAudio != null) audioFragment!!.resetAdapter()
            binding.frlAudio.visibility = View.GONE
            binding.frlFolder.visibility = View.VISIBLE
            binding.lblTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_dropdown_white_up, 0)
            isPanelExpanded = true
        } else {
            // Close folder selection panel
            audioFragment!!.resetAdapter()
            binding.frlFolder.visibility = View.GONE
            binding.frlAudio.visibility = View.VISIBLE
            binding.lblTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_dropdown_white, 0)
            // Only reload audio list if the selected folder actually changed
            if (selectedFolder != folder) {
                audioFragment!!.loadAudiosInBackground()
                selectedFolder = folder
            }
            isPanelExpanded = false
        }
    }
}
