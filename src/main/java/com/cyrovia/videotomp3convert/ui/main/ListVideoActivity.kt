/*
 * Lists the device's videos, grouped by folder, and lets the user open one picked file for
 * conversion or select several and pass them on to ConvertListActivity. loadVideos queries
 * MediaStore once in setupViews, fills allVideos and folders, and builds the two fragments through
 * toggleFolderPanel, whose later calls switch between the video panel and the folder panel.
 * Selection state sits in the companion's selectedVideos, so the counter, the next button and the
 * per-video flags rebuilt in onStart all read that one list. The back button, search, the
 * delete-mode toggle and the full-screen ad callback all touch the same mode flags, so their order
 * matters.
 */
package com.cyrovia.videotomp3convert.ui.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.binding.VideoListBinding
import ads.manager.ActivityEvent
import ads.manager.AdsManager
import ads.manager.RemoteConfigRepository
import app.util.AppUiHelper
import app.util.PermissionUtils
import com.cyrovia.videotomp3convert.R
import com.cyrovia.videotomp3convert.fragment.FolderListFragment
import com.cyrovia.videotomp3convert.fragment.VideoListFragment
import com.cyrovia.videotomp3convert.`object`.ConvertTask
import com.cyrovia.videotomp3convert.`object`.FolderObj
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import cyletra.codebase.ActivityWindowUtils
import cyletra.codebase.AppPreferences
import cyletra.codebase.admob.AppOpenAdManager
import ads.PlaceName
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.Objects
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@AndroidEntryPoint
class ListVideoActivity : Hilt_ListVideoActivity(), VideoListFragment.VideoListCallback,
    FolderListFragment.FolderClickListener {

    private var fragmentManager: FragmentManager? = null
    private var videoFragment: VideoListFragment? = null
    private var folderFragment: FolderListFragment? = null
    /**
     * 0 while the video panel is shown and 1 while the folder panel is shown; toggleFolderPanel
     * flips it on each call after the first.
     */
    private var folderMode = 0
    private var allVideos: ArrayList<ConvertTask>? = null
    private var filteredVideos: ArrayList<ConvertTask>? = null
    private var pendingVideos: ArrayList<ConvertTask>? = null
    private var folders: ArrayList<FolderObj>? = null
    /**
     * Read from the launching intent's extras in handleIncomingIntent and reset to false once
     * applied.
     */
    private var putFileToList = false
    /**
     * Set by the search icon and cleared by the back icon and onBackPressed; onBackPressed uses it
     * to decide whether back closes search or delete mode instead of leaving.
     */
    private var isSearching = false
    /**
     * Created on first use with no locking, so it must only be touched from the main thread;
     * onCreate reaches it first through setContentView.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        VideoListBinding.inflate(layoutInflater)
    }
    @Inject lateinit var appPreferences: AppPreferences
    @Inject lateinit var adsManager: AdsManager
    @Inject lateinit var appOpenAdManager: AppOpenAdManager
    @Inject lateinit var remoteConfigRepository: RemoteConfigRepository
    private val searchWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {
        }

        override fun onTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {
        }

        override fun afterTextChanged(editable: Editable) {
            // Characters up to and including space are trimmed from both ends, so "  cat " filters
            // by "cat"; any failure to read the text falls back to an empty query.
            val query = runCatching { editable.toString().trim { it <= ' ' } }
                .getOrDefault("")

            if (videoFragment != null) {
                videoFragment?.filterVideos(query)
            }
        }
    }
    private val filePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != Activity.RESULT_OK) {
            return@registerForActivityResult
        }

        val uri = result.data?.data ?: return@registerForActivityResult
        var displayName = getDisplayName(uri)

        // The first match wins when the name contains several of these. A name without any of them
        // defaults to ".mp4". Example: "clip.MOV" lowercases to "clip.mov" and matches ".mov".
        var extension = when {
            displayName.lowercase(Locale.getDefault()).contains(".flv") -> ".flv"
            displayName.lowercase(Locale.getDefault()).contains(".avi") -> ".avi"
            displayName.lowercase(Locale.getDefault()).contains(".wmv") -> ".wmv"
            displayName.lowercase(Locale.getDefault()).contains(".mov") -> ".mov"
            else -> ".mp4"
        }

        // A real extension overrides the guess above and is cut from the title. Example:
        // "clip.MOV" gives extension ".MOV" and title "clip". A name such as ".hidden" has its dot
        // at index 0, so it keeps the full name and the guessed extension. An empty name keeps
        // ".mp4".
        if (displayName.lastIndexOf(".") > 0) {
            extension = displayName.substring(displayName.lastIndexOf("."))
            displayName = displayName.substring(0, displayName.lastIndexOf("."))
        }

        // Stays the URI's own path if the copy below fails, and that path is what goes to the
        // retriever and to the next screen.
        var resolvedPath = uri.path

        // copy the picked content into the cache so it can be read by path
        try {
            // The extension is passed as the temp file's suffix, so the copy keeps the picked
            // file's type.
            val outFile = File.createTempFile("suffix", extension, cacheDir)
            contentResolver.openInputStream(uri)!!.use { input ->
                FileOutputStream(outFile).use { output ->
                    val buffer = ByteArray(1024)
                    // Copies in 1024-byte chunks until read reports no more bytes.
                    while (true) {
                        val bytesRead = input.read(buffer)
                        if (bytesRead <= 0) {
                            break
                        }
                        output.write(buffer, 0, bytesRead)
                    }
                }
            }
            resolvedPath = outFile.path
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        var width = 0
        var height = 0

        // unreadable metadata leaves the size at 0
        try {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(resolvedPath)
            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0

            try {
                height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
                retriever.release()
            } catch (exception: Exception) {
            }
        } catch (exception: Exception) {
        }

        // The screen opens even when the copy or the metadata read failed, with whatever path and
        // size were reached.
        openConvertActivity(resolvedPath, displayName, width, height)
    }

    /**
     * The four extra keys are what the convert screen reads back.
     */
    private fun openConvertActivity(path: String?, title: String, width: Int, height: Int) {
        Intent(this, VideoConvertActivity::class.java).also { intent ->
            intent.putExtra("path_video", path)
            intent.putExtra("title_video", title)
            intent.putExtra("video_width", width)
            intent.putExtra("video_height", height)
            startActivity(intent)
        }
    }

    /**
     * Depends on setupViews having created selectedVideos. The limit of 5 appears only in the
     * counter text; nothing here stops more from being selected. Example: 2 selected shows "…
     * 2/5" and enables the next button.
     */
    private fun updateSelectionUi() {
        val maxCount = 5
        val counterText = "${getString(R.string.selected_video)}  ${selectedVideos!!.size}/$maxCount"
        binding.txtQuantityVideo.text = counterText

        if (selectedVideos!!.size > 0) {
            binding.btnNext.isEnabled = true
            binding.btnNext.background = getDrawable(R.drawable.btn_blue_radius)
            binding.btnNext.setTextColor(resources.getColor(R.color.white))
            val drawable = getDrawable(R.drawable.ic_arrow_next_on)
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            binding.btnNext.setCompoundDrawables(null, null, drawable, null)
        } else {
            binding.btnNext.isEnabled = false
            binding.btnNext.background = getDrawable(R.drawable.btn_blur_radius)
            binding.btnNext.setTextColor(resources.getColor(R.color.blur_text))
            val drawable = getDrawable(R.drawable.ic_arrow_next)
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            binding.btnNext.setCompoundDrawables(null, null, drawable, null)
        }
    }

    /**
     * The first call only creates and adds both fragments, with no visibility change. Each later
     * call swaps the panels. Leaving the folder panel applies filtered to the video list only when
     * it is non-null, so a null filtered returns to the videos as they were.
     */
    private fun toggleFolderPanel(fullVideos: ArrayList<ConvertTask>?, filtered: ArrayList<ConvertTask>?) {
        if (fragmentManager == null) {
            fragmentManager = supportFragmentManager
            if (videoFragment == null) {
                videoFragment = VideoListFragment.newInstance()
                videoFragment?.setAllVideos(fullVideos, filtered)
                // The video fragment receives its lists before the transaction commits.
                fragmentManager!!.beginTransaction()
                    .add(R.id.frl_video, videoFragment!!)
                    .commit()
            }
            if (folderFragment == null) {
                folderFragment = FolderListFragment.newInstance()
                folderFragment?.setFolders(folders)
                fragmentManager!!.beginTransaction()
                    .add(R.id.frl_folder, folderFragment!!)
                    .commit()
            }
        } else if (folderMode == 0) {
            binding.frlVideo.visibility = View.GONE
            binding.frlFolder.visibility = View.VISIBLE
            binding.lblTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_dropdown_white_up, 0)
            folderMode = 1
        } else {
            if (filtered != null && videoFragment != null) {
                videoFragment!!.setVideos(filtered)
            }
            binding.frlFolder.visibility = View.GONE
            binding.frlVideo.visibility = View.VISIBLE
            binding.lblTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_dropdown_white, 0)
            folderMode = 0
        }
    }


    /**
     * The enter branch hides the other toolbar actions and puts the video fragment into selection
     * mode. Leaving clears the shared selectedVideos, so every pick is lost and the counter
     * returns to 0.
     */
    private fun toggleDeleteMode() {
        deleteMode = !deleteMode
        if (deleteMode) {
            binding.infoSelect.visibility = View.VISIBLE
            binding.selectVideos.visibility = View.GONE
            binding.imgSearch.visibility = View.GONE
            binding.imgAddVideo.visibility = View.GONE
            binding.backVideoList.setImageResource(R.drawable.ic_delete_video)
            if (videoFragment != null) {
                videoFragment!!.setBannerVisible(false)
                videoFragment!!.setSelectionMode(true)
            }
        } else {
            selectedVideos!!.clear()
            updateSelectionUi()
            binding.infoSelect.visibility = View.GONE
            // The multi-select entry is shown again only once the count of completed conversions
            // reaches the remote-config threshold.
            if (remoteConfigRepository.getAppConfig().showFeatureConvertMultiVideosAccordingToNumOfSuccessConvert <= appPreferences.convertCompleteCount) {
                binding.selectVideos.visibility = View.VISIBLE
            }
            binding.imgSearch.visibility = View.VISIBLE
            binding.imgAddVideo.visibility = View.VISIBLE
            binding.backVideoList.setImageResource(R.drawable.ic_back)
            if (videoFragment != null) {
                videoFragment!!.setBannerVisible(true)
                videoFragment!!.setSelectionMode(false)
            }
        }
    }


    /**
     * Searching always works on the video panel. If the folder panel is showing, it is switched
     * back first, with the list left unfiltered.
     */
    private fun toggleSearchMode() {
        searchMode = !searchMode
        if (searchMode) {
            if (binding.frlVideo.visibility == View.GONE) {
                toggleFolderPanel(allVideos, null)
            }
            videoFragment?.setLayoutMode(true)
            binding.selectVideos.visibility = View.GONE
            binding.imgSearch.visibility = View.GONE
            binding.backVideoList.setImageResource(R.drawable.ic_close_32)
            binding.lblTitle.visibility = View.GONE
            binding.txtSearch.visibility = View.VISIBLE
            binding.txtSearch.requestFocus()
            AppUiHelper.showKeyboard(this, binding.txtSearch)
        } else {
            resetSearchUi()
        }
    }

    /**
     * Recomputes the counter and the next button from selectedVideos after the fragment reports a
     * change.
     */
    override fun onItemToggled(position: Int) {
        updateSelectionUi()
    }

    /**
     * Hides the keyboard only if the search field is open when playback is asked for.
     */
    override fun onPlayRequested() {
        if (binding.txtSearch.visibility == View.VISIBLE) {
            AppUiHelper.hideKeyboard(this)
        }
    }

    /**
     * Runs on every onStart, so the selection flags are rebuilt from the shared selectedVideos each
     * time the screen comes back.
     */
    private fun refreshSelection() {
        val videos = allVideos
        if (videos == null || videos.size <= 0) {
            updateSelectionUi()
            videoFragment?.refreshAdapter()
            return
        }

        // Each video is cleared first and then marked when its key contains the key of any
        // selected video. Example: key "/m/a.mp4" is marked when "/m/a.mp4" is in the selection.
        // An empty or null selection leaves every flag false.
        for (video in videos) {
            video.setSelected(false)
            val selected = selectedVideos
            if (selected == null || selected.size <= 0) {
                continue
            }

            for (selectedVideo in selected) {
                if (video.getKey().contains(selectedVideo.getKey())) {
                    video.setSelected(true)
                }
            }
        }

        updateSelectionUi()
        videoFragment?.refreshAdapter()
    }

    /**
     * Runs only when the launching intent carries "video_list_convert". It assumes loadVideos
     * already created videoFragment, which needs the MediaStore query to have succeeded.
     */
    private fun handleIncomingIntent() {
        val intent = intent
        val extras = intent.extras
        if (extras == null || !extras.containsKey("video_list_convert")) {
            return
        }

        putFileToList = intent.getBooleanExtra("is_put_file_to_list", putFileToList)
        if (putFileToList) {
            if (binding.selectVideos.visibility == View.VISIBLE) {
                binding.selectVideos.visibility = View.GONE
            }

            // Opens straight into selection mode with the multi-select entry hidden, and the flag
            // is consumed so it is applied once.
            videoFragment!!.setSelectionMode(true)
            videoFragment!!.refreshAdapter()
            putFileToList = false
        }

        updateSelectionUi()
    }

    private fun loadVideos() {
        val collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        // 2 seconds in milliseconds is "2000", so only videos longer than 2000 ms are returned,
        // newest added first.
        val minimumDurationMillis = TimeUnit.MILLISECONDS.convert(2, TimeUnit.SECONDS).toString()

        // "_data" appears twice; both the key and the album below are read from that same column.
        val projection = arrayOf(
            "_data",
            "_display_name",
            "_id",
            "_data",
            "duration",
            "title",
            "width",
            "height",
            "_size"
        )
        val selection = "duration > ?"
        val selectionArgs = arrayOf(minimumDurationMillis)
        val sortOrder = "date_added DESC"

        val cursor = applicationContext.contentResolver.query(
            collection,
            projection,
            selection,
            selectionArgs,
            sortOrder
        )

        cursor?.let { videoCursor ->
            try {
                val pathColumn = videoCursor.getColumnIndexOrThrow("_data")
                val displayNameColumn = videoCursor.getColumnIndexOrThrow("_display_name")
                val titleColumn = videoCursor.getColumnIndexOrThrow("title")
                val idColumn = videoCursor.getColumnIndexOrThrow("_id")
                val albumColumn = videoCursor.getColumnIndexOrThrow("_data")
                val durationColumn = videoCursor.getColumnIndexOrThrow("duration")
                val widthColumn = videoCursor.getColumnIndexOrThrow("width")
                val heightColumn = videoCursor.getColumnIndexOrThrow("height")
                val sizeColumn = videoCursor.getColumnIndexOrThrow("_size")

                while (videoCursor.moveToNext()) {
                    val contentUri = ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        videoCursor.getLong(idColumn)
                    )
                    // The setters receive, in order: file path, display name, title, id, file path
                    // again, duration in ms as text, content URI, width, height and size in bytes
                    // as text.
                    val video = ConvertTask().apply {
                        setKey(videoCursor.getString(pathColumn))
                        setMessage(videoCursor.getString(displayNameColumn))
                        setOutputPath(videoCursor.getString(titleColumn))
                        setName(videoCursor.getString(idColumn))
                        setAlbum(videoCursor.getString(albumColumn))
                        setFolder(videoCursor.getLong(durationColumn).toString())
                        setUri(contentUri.toString())
                        setWidth(videoCursor.getInt(widthColumn))
                        setHeight(videoCursor.getInt(heightColumn))
                        setCodec(videoCursor.getString(sizeColumn))
                    }

                    allVideos!!.add(video)

                    val key = video.getKey()
                    // The folder path is everything before the last "/". Example:
                    // "/storage/emulated/0/Movies/a.mp4" gives "/storage/emulated/0/Movies" with
                    // name "Movies". The artwork is that video's file path.
                    val folderPath = key.substring(0, key.lastIndexOf("/"))
                    val folder = Objects.requireNonNull(File(key).parentFile)
                    val folderName = folder.name
                    val artwork = video.getAlbum()
                    val folderModel = FolderObj(folderPath, folderName, artwork, 0)
                    // Duplicates are judged by FolderObj's equality, and the count starts at 0 to
                    // be filled in by the pass below.
                    if (!folders!!.contains(folderModel)) {
                        folders!!.add(folderModel)
                    }
                }

                var latestFolderCount = 0
                // Recounts every folder against every video by comparing folder paths. The running
                // total is the sum of all folder counts.
                for (folder in folders!!) {
                    var itemCount = 0
                    val videos = allVideos!!
                    for (index in 0 until videos.size) {
                        val video = videos[index]
                        val folderPath = video.getKey().substring(
                            0,
                            video.getKey().lastIndexOf("/")
                        )
                        if (folderPath == folder.getPath()) {
                            itemCount++
                        }
                    }
                    folder.setCount(itemCount)
                    latestFolderCount += itemCount
                }

                // the first entry lists every video
                if (folders!!.size > 0) {
                    // Inserted at index 0 with an empty path and the first real folder's artwork,
                    // which is why onFolderClick treats index 0 as "all videos".
                    val latestFolder = FolderObj(
                        "",
                        getString(R.string.recent_added_video),
                        folders!![0].getArtwork(),
                        latestFolderCount
                    )
                    folders!!.add(0, latestFolder)
                }

                // The filtered list starts as a full copy. Creating the fragments here means a
                // null cursor or a missing column leaves no fragments.
                filteredVideos!!.addAll(allVideos!!)
                toggleFolderPanel(allVideos, filteredVideos)
            } catch (exception: IllegalArgumentException) {
                exception.printStackTrace()
            } finally {
                videoCursor.close()
            }
        }
    }

    private fun observeAdEvents() {
        val adEvents = adsManager.observeFullScreenEvents()
        lifecycleScope.launch {
            // Collects while the activity is at least CREATED. The only event acted on is the
            // back-placement action, which ends the screen; this is how the ad shown by
            // onBackPressed leads to finish().
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                adEvents.collect { event ->
                    if (event is ActivityEvent.ActionEvent) {
                        when (event.placeName) {
                            PlaceName.ACTION_BACK_IN_VIDEO_LIST -> {
                                finish()
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Must run before loadVideos and handleIncomingIntent, since those use the lists created here.
     * Replacing the shared selectedVideos means each new screen starts with nothing selected.
     */
    private fun setupViews() {
        if (remoteConfigRepository.getAppConfig().showFeatureConvertMultiVideosAccordingToNumOfSuccessConvert <= appPreferences.convertCompleteCount) {
            binding.selectVideos.visibility = View.VISIBLE
        }

        allVideos = ArrayList()
        filteredVideos = ArrayList()
        folders = ArrayList()
        selectedVideos = ArrayList()
        pendingVideos = ArrayList()
        // A new screen starts out of delete mode, even if the last one was left in it.
        deleteMode = false

        loadVideos()

        binding.imgAddVideo.setOnClickListener {
            // Sets the picker to open in the Movies folder of primary storage. Any MIME type can
            // be picked, so the pick handler must cope with non-video files.
            val uri = Uri.parse(
                "content://com.android.externalstorage.documents/document/primary:${Environment.DIRECTORY_MOVIES}"
            )
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
            filePickerLauncher.launch(intent)
        }

        binding.lblTitle.setOnClickListener {
            // Passing null keeps the current video list when returning from the folder panel.
            toggleFolderPanel(allVideos, null)
        }

        binding.imgSearch.setOnClickListener {
            isSearching = true
            toggleSearchMode()
        }

        // Back closes delete mode first, then search, and only then takes the normal back path
        // with its ad.
        binding.backVideoList.setOnClickListener {
            isSearching = false
            if (deleteMode) {
                toggleDeleteMode()
            } else if (searchMode) {
                toggleSearchMode()
            } else {
                onBackPressed()
            }
        }

        binding.btnNext.setOnClickListener {
            // Cleared so that returning from the convert list does not toggle delete mode in
            // onRestart unless setRefresh is called again.
            refreshOnRestart = false
            Intent(this, ConvertListActivity::class.java).also { intent ->
                intent.putExtra(ConvertListActivity.EXTRA_VIDEOS, selectedVideos)
                startActivity(intent)
            }
        }

        binding.selectVideos.setOnClickListener {
            toggleDeleteMode()
        }

        binding.txtQuantityVideo.text = "${getString(R.string.selected_video)}  0/5"
    }

    /**
     * Clearing the text with the watcher attached calls the fragment's filter with an empty query.
     * The title then takes focus back from the search field.
     */
    private fun resetSearchUi() {
        searchMode = false
        videoFragment?.setLayoutMode(false)
        if (remoteConfigRepository.getAppConfig().showFeatureConvertMultiVideosAccordingToNumOfSuccessConvert <= appPreferences.convertCompleteCount) {
            binding.selectVideos.visibility = View.VISIBLE
        }
        binding.imgSearch.visibility = View.VISIBLE
        binding.backVideoList.setImageResource(R.drawable.ic_back)
        binding.txtSearch.setText("")
        AppUiHelper.hideKeyboard(this)
        binding.txtSearch.visibility = View.GONE
        binding.lblTitle.visibility = View.VISIBLE
        binding.lblTitle.requestFocus()
    }

    /**
     * Index 0 is the recent entry and gets every video. Any other index keeps the videos whose
     * folder path matches. Passing a non-null list makes toggleFolderPanel apply it while
     * switching back to the video panel.
     */
    override fun onFolderClick(index: Int) {
        val folderList = folders ?: return
        if (folderList.size > 0) {
            val filtered = ArrayList<ConvertTask>()
            if (index <= 0) {
                filtered.addAll(allVideos!!)
            } else {
                for (video in allVideos!!) {
                    val videoPath = video.getKey().substring(0, video.getKey().lastIndexOf("/"))
                    if (videoPath == folders!![index].getPath()) {
                        filtered.add(video)
                    }
                }
            }

            toggleFolderPanel(allVideos, filtered)

            binding.lblTitle.text = folders!![index].getName()
        }
    }

    override fun onStart() {
        super.onStart()
        // Rebuilt on each start so flags match a selection that may have changed while the screen
        // was hidden.
        refreshSelection()
    }

    @SuppressLint("Range")
    fun getDisplayName(uri: Uri): String {
        var result = ""
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            val cursor = contentResolver.query(uri, null, null, null, null)
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
            } catch (exception: Exception) {
                // the name stays empty when it can't be read
            } finally {
                cursor?.close()
            }
        }
        return result
    }

    override fun onBackPressed() {
        // Closes search first, then delete mode. If both are already closed, it shows the ad and
        // leaves selection mode.
        if (isSearching) {
            videoFragment?.setLayoutMode(false)

            if (binding.txtSearch.visibility != View.GONE) {
                binding.txtSearch.setText("")
                toggleSearchMode()
            } else if (deleteMode) {
                toggleDeleteMode()
            } else {
                adsManager.showFullScreen(
                    this,
                    PlaceName.ACTION_BACK_IN_VIDEO_LIST
                )
                videoFragment!!.setSelectionMode(false)
            }
            isSearching = false
        } else {
            // the activity finishes when the ads manager reports ACTION_BACK_IN_VIDEO_LIST
            adsManager.showFullScreen(
                this,
                PlaceName.ACTION_BACK_IN_VIDEO_LIST
            )
        }
    }

    /**
     * Without permissions, it asks with request code 999 and closes this screen at once, skipping
     * all setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        ActivityWindowUtils.hideSystemBars(this)

        if (!PermissionUtils.hasPermissions(this)) {
            PermissionUtils.requestPermissions(this, 999)
            finish()
            return
        }

        // Order matters: setupViews loads videos and creates the fragments that
        // handleIncomingIntent then uses.
        setupViews()
        observeAdEvents()
        adsManager.loadBannerOrNative(
            this,
            PlaceName.ANCHORED_VIDEO_CONVERT_BOTTOM
        )

        adsManager.preloadFullScreen(
            this,
            PlaceName.ACTION_BACK_IN_VIDEO_LIST
        )

        handleIncomingIntent()
        // Set last, so it refers to this instance only after setup has finished.
        currentInstance = this
    }

    override fun onPause() {
        super.onPause()
        if (binding.txtSearch.visibility == View.VISIBLE) {
            AppUiHelper.hideKeyboard(this)
        }

        // Removed here and added back in onResume, so the watcher is attached once and only while
        // the screen is resumed.
        binding.txtSearch.removeTextChangedListener(searchWatcher)
    }

    override fun onRestart() {
        super.onRestart()
        // Enabled through setRefresh and consumed once, so a restart toggles delete mode at most
        // once per request.
        if (refreshOnRestart) {
            refreshOnRestart = false
            toggleDeleteMode()
        }
    }

    override fun onResume() {
        super.onResume()
        binding.txtSearch.addTextChangedListener(searchWatcher)
    }



    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Hidden again on each focus change, since dialogs and the keyboard can bring the bars
        // back.
        ActivityWindowUtils.hideSystemBars(this)
    }

    companion object {
        /**
         * These fields live in the companion, so they are shared by every instance and outlive the
         * activity. searchMode keeps its value when the screen is recreated; setupViews clears
         * deleteMode.
         */
        private var refreshOnRestart = false
        /**
         * Public and shared. setupViews replaces it, toggleDeleteMode clears it, and the next
         * button passes it to ConvertListActivity.
         */
        var selectedVideos: ArrayList<ConvertTask>? = null
        private var currentInstance: ListVideoActivity? = null
        private var deleteMode = false
        private var searchMode = false

        /**
         * Lets code outside this instance ask for one delete-mode toggle on the next onRestart.
         */
        fun setRefresh(refresh: Boolean) {
            refreshOnRestart = refresh
        }
    }
}
