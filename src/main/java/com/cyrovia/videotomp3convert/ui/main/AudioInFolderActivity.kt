/*
 * Shows the audio files that sit directly in one folder, whose path and title arrive as the intent
 * extras "path" and "name". onCreate runs loadAudioFromMediaStore on a background AsyncTask
 * thread. That method fills audioFiles from a MediaStore query, falls back to reading the
 * directory with scanFolder when the query keeps nothing, and sorts the result by title. Back on
 * the main thread, every item is copied into filteredAudio, which a MediaAdapter shows in pick
 * mode. Typing in the search box rebuilds filteredAudio from audioFiles in place, and a confirmed
 * delete also drops the item from audioFiles.
 */
package com.cyrovia.videotomp3convert.ui.main

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import adapter.MediaAdapter

import app.binding.AudioInFolderBinding

import app.util.AppUiHelper
import app.util.FileNameUtils

import com.cyrovia.videotomp3convert.R

import com.cyrovia.videotomp3convert.`object`.ConvertTask

import dagger.hilt.android.AndroidEntryPoint

import cyletra.codebase.AppPreferences

import java.io.File
import java.util.Collections
import java.util.Comparator
import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.LazyThreadSafetyMode

@AndroidEntryPoint
class AudioInFolderActivity : Hilt_AudioInFolderActivity(), MediaAdapter.ActionListener {
    @Inject
    lateinit var appPreferences: AppPreferences
    /**
     * NONE skips locking; binding is first built in onCreate on the main thread, and the
     * background load never touches it.
     */
    private val binding: AudioInFolderBinding by lazy(LazyThreadSafetyMode.NONE) { AudioInFolderBinding.inflate(layoutInflater) }
    private var folderPath: String? = null
    /**
     * The full result of loading, and the source that filterList copies from.
     */
    private val audioFiles: MutableList<ConvertTask> = ArrayList()
    /**
     * The items on screen; it is only cleared and refilled, never reassigned, and adapter
     * positions index into it.
     */
    private val filteredAudio: MutableList<ConvertTask> = ArrayList()
    /**
     * Stays null until onPostExecute, so onPause checks it before use.
     */
    private var adapter: MediaAdapter? = null
    private var lastPosition = -1
    /**
     * False when the folder holds a .nomedia file; scanFolder copies it into isFinished.
     */
    private var scanAllowed = true
    private var searchWatcher: TextWatcher? = null

    /**
     * Called only from onPostExecute once the adapter exists, because afterTextChanged
     * dereferences adapter with !!.
     */
    fun addSearchWatcher() {
        searchWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any edit shows the close icon and hides the search icon; the check below
                // reverses this when the box is empty.
                binding.imgClose!!.visibility = View.VISIBLE
                binding.imgSearch!!.visibility = View.GONE
                // The listener is set again on every keystroke; it clears the text, which runs
                // this watcher once more with an empty box.
                binding.imgClose!!.setOnClickListener {
                    binding.txtSearch.setText("")
                    binding.imgSearch!!.visibility = View.VISIBLE
                    hideKeyboard(this@AudioInFolderActivity)
                }
                if (binding.txtSearch.text.toString() == "") {
                    binding.imgClose!!.visibility = View.GONE
                    binding.imgSearch!!.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable) {
                // The selection is reset before filterList reorders filteredAudio.
                adapter!!.resetSelection()
                // The trim drops every character up to and including the space, so " rock\t"
                // filters as "rock".
                val filterText: String = s.toString().trim { it <= ' ' }
                filterList(filterText)
            }
        }
        binding.txtSearch.addTextChangedListener(searchWatcher)
    }

    private fun filterList(text: String) {
        // With no items loaded, nothing changes, including the no-song label.
        if (audioFiles.size > 0) {
            filteredAudio.clear()
            if (text.isNotEmpty()) {
                for (item in audioFiles) {
                    if (FileNameUtils.matchesQuery(item.title, text)) {
                        filteredAudio.add(item)
                    }
                }
            } else {
                filteredAudio.addAll(audioFiles)
            }
            // The label is shown when the query matches nothing and hidden otherwise.
            if (filteredAudio.size > 0) binding.lblNoSong.visibility =
                View.GONE else binding.lblNoSong.visibility = View.VISIBLE
            adapter!!.notifyDataSetChanged()
        }
    }

    fun loadAudioFromMediaStore() {
        val c: Cursor?
        val uri: Uri =
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val projection =
            arrayOf(
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM,
                MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_MUSIC,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DISPLAY_NAME
            )
        var selection: String
        var selectionArgs: Array<String?>
        // 2 seconds converted to milliseconds gives "2000"; shorter clips are left out by the
        // query.
        val minimumDurationMillis = TimeUnit.MILLISECONDS.convert(2, TimeUnit.SECONDS).toString()
        if (folderPath != null && folderPath!!.isNotEmpty()) {
            selection = MediaStore.Audio.Media.DURATION + " >= ?" + " AND "
            selection += MediaStore.Audio.Media.DATA + " LIKE ?"
            // The LIKE prefix "/x/Music%" also matches "/x/Music/Sub/a.mp3" and "/x/Music2/b.mp3";
            // the exact folder test further down drops both.
            selectionArgs = arrayOf(minimumDurationMillis, "$folderPath%")
        } else {
            selection = MediaStore.Audio.Media.DURATION + " >= ?"
            selectionArgs = arrayOf(minimumDurationMillis)
        }
        // The order only matters until the sort at the end, which reorders the whole list anyway.
        val sortOrder = MediaStore.Audio.Media.TITLE
        c = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)
        if (c != null) {
            var fileDisplayNameColumn: Int
            var fileIdColumn: Int
            var fileTitleColumn: Int
            var fileDurationColumn: Int
            var fileSizeColumn: Int
            var filePathColumn: Int
            var fileArtistColumn: Int
            var fileAlbumColumn: Int
            var fileTypeRingtoneColumn: Int
            var fileTypeAlarmColumn: Int
            var fileTypeNotificationColumn: Int
            var fileTypeMusicColumn: Int
            // An empty list accepts every extension
            val extensions: MutableList<String?> = ArrayList()
            // getColumnIndexOrThrow throws if a projected column is absent, which ends the whole
            // load rather than skipping a row.
            fileIdColumn = c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
            fileTitleColumn = c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)
            fileDisplayNameColumn = c.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)
            fileDurationColumn = c.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)
            fileSizeColumn = c.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)
            filePathColumn = c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
            fileArtistColumn = c.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)
            fileAlbumColumn = c.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)
            fileTypeRingtoneColumn = c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)
            fileTypeAlarmColumn = c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM)
            fileTypeNotificationColumn =
                c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)
            fileTypeMusicColumn = c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)
            // Any row whose read fails is skipped with continue, so one bad row never stops the
            // scan.
            while (c.moveToNext()) {
                val convertTask = ConvertTask()
                var extension: String?
                var path: String
                // This variable holds DISPLAY_NAME; it later becomes the item's message.
                try {
                    extension = c.getString(fileDisplayNameColumn)
                } catch (ignored: Exception) {
                    continue
                }
                // With the list empty the first test is true and every row passes; otherwise
                // "Song.MP3" yields "mp3", which must be in the list.
                if (extensions.size == 0 || (extension != null && extension.contains(".") &&
                            extensions.contains(
                                extension.substring(extension.lastIndexOf(".") + 1)
                                    .lowercase(Locale.getDefault())
                            ))
                ) {
                    val lastSlashIndex: Int
                    try {
                        path = c.getString(filePathColumn)
                        // Rows for files that are no longer on disk are skipped.
                        if (!File(path).exists()) continue
                        lastSlashIndex = path.lastIndexOf("/")
                    } catch (ignored: Exception) {
                        continue
                    }
                    var folder: String?
                    try {
                        // "/x/Music/a.mp3" gives "/x/Music"; a path with no slash makes
                        // lastSlashIndex -1, so substring throws and the row is skipped.
                        folder = path.substring(0, lastSlashIndex)
                    } catch (ignored: Exception) {
                        continue
                    }
                    // Only rows whose parent folder equals folderPath exactly are kept, so the
                    // subfolder rows matched by LIKE fall out here.
                    if (folder == folderPath) {
                        try {
                            // Each field takes the column shown: name the id, folder the duration,
                            // key the path, filePath the artist, tempPath the album, and
                            // extension, artist, genre and comment the ringtone, alarm,
                            // notification and music flags.
                            convertTask.setName(c.getString(fileIdColumn))
                            convertTask.folder = c.getString(fileDurationColumn)
                            convertTask.key = path
                            convertTask.title = c.getString(fileTitleColumn)
                            convertTask.filePath = c.getString(fileArtistColumn)
                            convertTask.tempPath = c.getString(fileAlbumColumn)
                            convertTask.extension = c.getString(fileTypeRingtoneColumn)
                            convertTask.artist = c.getString(fileTypeAlarmColumn)
                            convertTask.genre = c.getString(fileTypeNotificationColumn)
                            convertTask.comment = c.getString(fileTypeMusicColumn)
                            // The content URI is built from the numeric _ID, e.g. id 42 appended
                            // to the external audio URI; a non-numeric id throws and skips the
                            // row.
                            val file = ContentUris.withAppendedId(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, convertTask.getName().toLong()
                            )
                            convertTask.uri = file.toString()
                        } catch (ignore: Exception) {
                            continue
                        }
                        try {
                            // codec holds SIZE; any failure here is ignored, and the item is then
                            // simply not added.
                            convertTask.codec = c.getString(fileSizeColumn)
                            convertTask.message = extension
                            convertTask.isFinished = false
                            audioFiles.add(convertTask)
                        } catch (ignore: Exception) {
                        }
                    }
                }
            }
            c.close()
            // The directory fallback runs only when the media store kept no items for this folder.
            if (audioFiles.size == 0) {
                scanFolder(folderPath)
            }
            // This covers both sources, since scanFolder items are appended unsorted.
            Collections.sort(audioFiles, titleComparator)
        }
    }

    /**
     * Reads only the folder's direct children; subfolders are not entered.
     */
    private fun scanFolder(folderPath: String?) {
        val directory = File(folderPath)
        if (directory.isDirectory) {
            val files = directory.listFiles()
            if (files != null && files.size > 0) {
                for (file in files) {
                    val validExtensions = listOf(".wav", ".aac", ".mp3", ".m4a", ".amr", ".flac", ".ogg")
                    // The match is case-sensitive, so "a.mp3" is listed but "a.MP3" is not.
                    if (!validExtensions.any { file.absolutePath.endsWith(it) }) {
                        continue
                    }
                    val parentFolder = file.parentFile.toString()
                    val lastSlashIndex = parentFolder.lastIndexOf("/")
                    // For parent "/x/Music" this gives "Music", which is stored in filePath.
                    val subPath = file.parentFile.toString().substring(lastSlashIndex + 1)
                    var fileName: String? = null
                    var duration: String? = null
                    try {
                        val media = MediaMetadataRetriever()
                        media.setDataSource(file.path)
                        fileName = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
                        duration =
                            media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        media.release()
                    } catch (ignored: Exception) {
                    } finally {
                        // This runs even when setDataSource throws, so an unreadable file is still
                        // listed under its file name. duration then stays null and folder becomes
                        // "0", as the media store gives for a file with no duration.
                        if (fileName == null) {
                            fileName = file.name
                        }
                        // A title tag that is present but empty ("") makes the file be skipped
                        // rather than fall back to its name.
                        if (fileName != "") {
                            val convertTask = ConvertTask()
                            convertTask.folder = duration ?: "0"
                            convertTask.key = file.path
                            convertTask.title = fileName
                            convertTask.filePath = subPath
                            convertTask.message = fileName
                            // Scanned items carry the .nomedia result, while media-store items
                            // always get false.
                            convertTask.isFinished = scanAllowed
                            audioFiles.add(convertTask)
                        }
                    }
                }
            }
        }
    }

    private fun onBackClicked(ignored: View) {
        finish()
    }

    /**
     * When nothing has focus, a new View stands in so that a window token can still be read.
     */
    fun hideKeyboard(activity: Activity) {
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow((activity.currentFocus ?: View(activity)).windowToken, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.listviewItem.layoutManager = LinearLayoutManager(this)
        binding.listviewItem.setHasFixedSize(true)
        val intent = intent
        // "name" only titles the toolbar; "path" drives every query and scan.
        val folderName = intent.getStringExtra("name")
        folderPath = intent.getStringExtra("path")
        // With a null path this checks "null/.nomedia".
        val nomedia = File("$folderPath/.nomedia")
        scanAllowed = !nomedia.exists()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = folderName
        setSupportActionBar(toolbar)
        val back = findViewById<ImageView>(R.id.back)
        // For Arabic the back arrow's rotation is reset to 0; other locales keep the layout's
        // value.
        if (Locale.getDefault().language == "ar") back.rotation = 0f
        back.setOnClickListener { view: View -> onBackClicked(view) }
        // doInBackground runs off the main thread and touches only audioFiles, and the pre and
        // post hooks run on the main thread, so every view change stays there.
        object : AsyncTask<Any?, Any?, Any?>() {
            override fun onPreExecute() {
                super.onPreExecute()
                binding.loading.visibility = View.VISIBLE
            }

            override fun doInBackground(vararg arg0: Any?): Any? {
                loadAudioFromMediaStore()
                return null
            }

            override fun onPostExecute(result: Any?) {
                super.onPostExecute(result)
                binding.loading.visibility = View.GONE
                // filteredAudio is filled only after loading ends, so the adapter starts with
                // every item.
                filteredAudio.addAll(audioFiles)
                adapter = MediaAdapter(appPreferences, this@AudioInFolderActivity, filteredAudio, this@AudioInFolderActivity)
                adapter!!.setPickMode(true)
                binding.listviewItem.adapter = adapter
                // With no items the search box gets no watcher, and typing in it does nothing.
                if (filteredAudio.size > 0) addSearchWatcher()
            }
        }.execute()
    }

    override fun onRename(position: Int) {
    }

    /**
     * position indexes filteredAudio, not audioFiles, so deletion acts on the filtered list; once
     * the item has left it, it is taken out of audioFiles too, so a new search does not bring it back.
     */
    override fun onDelete(position: Int) {
        // The item is captured now because the callback compares it by identity after
        // confirmDelete may have shifted positions.
        val item = filteredAudio[position]
        AppUiHelper.confirmDelete(
            this@AudioInFolderActivity,
            item.title,
            filteredAudio, position, adapter
        ) { if (!filteredAudio.contains(item)) audioFiles.remove(item) }
    }

    override fun onSelectionCleared() {}
    /**
     * Leaving the screen resets the selection only while the adapter reports playback, and any
     * failure is ignored.
     */
    override fun onPause() {
        super.onPause()
        if (adapter != null) {
            if (adapter!!.isPlaying) {
                try {
                    adapter!!.resetSelection()
                } catch (ignored: Exception) {
                }
            }
        }
    }

    private fun doNothing() {}

    companion object {
        private val titleComparator = Comparator { b1: ConvertTask, b2: ConvertTask -> compareByTitle(b1, b2) }

        /**
         * Titles are compared uppercased in the default locale: "apple" and "Banana" become
         * "APPLE" and "BANANA", so apple comes first, whereas the raw comparison would put
         * "Banana" ahead because 'B' sorts before 'a'.
         */
        private fun compareByTitle(s1: ConvertTask, s2: ConvertTask): Int {
            return ((s1.title.uppercase(Locale.getDefault())).compareTo(
                (s2.title.uppercase(Locale.getDefault()))
            ))
        }
    }
}
