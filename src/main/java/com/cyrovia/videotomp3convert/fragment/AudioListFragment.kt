/*
 * Shows the device's audio files in a searchable list, lets the user delete entries, and hosts a
 * banner or native ad at the bottom. onViewCreated builds the adapter over filteredList and then
 * starts a background MediaStore query. When the query finishes, its rows become audioList, are
 * sorted and are copied into filteredList. Search and delete then work on these two lists on the
 * UI thread. The adapter holds the same filteredList instance, so every change is made in place
 * and followed by a notify call. The ad container reacts only to events for
 * ANCHORED_AUDIO_LIST_BOTTOM, and that ad is cleared when the view is destroyed.
 */
package com.cyrovia.videotomp3convert.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import adapter.MediaAdapter

import com.cyrovia.videotomp3convert.R
import app.binding.FragmentListAudioBinding
import com.cyrovia.videotomp3convert.`object`.ConvertTask

import flow.collectFlowOn
import app.util.AppUiHelper
import app.util.BackgroundTask
import app.util.FileNameUtils

import ads.manager.AdEvent
import ads.manager.AdsManager

import ads.PlaceName

import cyletra.codebase.AppPreferences
import cyletra.codebase.makeGone
import cyletra.codebase.show

import viewbinding.viewBinding

import java.io.File
import java.util.Collections
import java.util.Comparator
import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

class AudioListFragment : InjectableFragment(R.layout.fragment_list_audio), MediaAdapter.ActionListener {
    @Inject
    lateinit var appPreferences: AppPreferences

    @Inject
    lateinit var adsManager: AdsManager
    private var parentActivity: AppCompatActivity? = null
    /**
     * The full loaded list, which the search filter reads from; setupViews sets it to an empty
     * list, and each finished load replaces it.
     */
    private var audioList: ArrayList<ConvertTask?>? = null
    /**
     * The adapter's backing list: it is never reassigned after setupViews, only cleared and
     * refilled, so the adapter keeps seeing it.
     */
    private lateinit var filteredList: ArrayList<ConvertTask?>
    private var adapter: MediaAdapter? = null
    private val binding by viewBinding(FragmentListAudioBinding::bind)
    /**
     * Gets every path accepted by loadAudios and is not read anywhere in this class.
     */
    private val addedPaths = mutableSetOf<String>()
    private var searchWatcher: TextWatcher? = null

    /**
     * Orders rows by their title (outputPath), uppercased with the default locale and then passed
     * through convertVietnameseToASCII. For example, with "1ABC" and "XYZ" only the first starts
     * with a digit, so the result is "XYZ".compareTo("1ABC"), which is positive and places "1ABC"
     * after "XYZ".
     */
    private val comparator =
        Comparator<ConvertTask?> { f1, f2 ->
            // Handle null names to avoid NPE
            val n1 = f1?.outputPath
            val n2 = f2?.outputPath
            val name1 = f1?.let {
                n1?.uppercase(Locale.getDefault())
            }
            val finalName1 = FileNameUtils.convertVietnameseToASCII(name1)
            val name2 = f2?.let {
                n2?.uppercase(Locale.getDefault())
            }
            val finalName2 = FileNameUtils.convertVietnameseToASCII(name2)
            val starts1 = AppUiHelper.startsWithDigit(finalName1)
            val starts2 = AppUiHelper.startsWithDigit(finalName2)

            // If exactly one of the names passes the check, the order is reversed;
            // otherwise the names are sorted alphabetically.
            return@Comparator try {
                // Any exception during comparison is logged and treated as equal (0), so sorting
                // continues.
                when {
                    starts1 && !starts2 -> finalName2.compareTo(finalName1)
                    !starts1 && starts2 -> finalName2.compareTo(finalName1)
                    else -> finalName1.compareTo(finalName2)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
        }

    /**
     * Rebuilds filteredList from audioList: entries whose title matches the query are kept, and an
     * empty or null query keeps all of them. When audioList is null or empty it returns without
     * touching filteredList or the empty view.
     */
    private fun filterAudios(query: String?) {
        if (audioList == null) return
        if (audioList!!.size > 0) {
            filteredList.clear()
            if (query?.isNotEmpty() == true) {
                for (file in audioList!!) {
                    // Null entries are skipped when filtering but copied as they are when there is
                    // no query.
                    if (file != null && FileNameUtils.matchesQuery(file.outputPath, query)) {
                        filteredList.add(file)
                    }
                }
            } else {
                filteredList.addAll(audioList!!)
            }
            if (filteredList.size > 0)
                binding.layoutEmpty.visibility = View.GONE
            else binding.layoutEmpty.visibility = View.VISIBLE
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Collects banner events and ignores any whose place is not this screen's bottom slot; event
     * types not listed here fall through and do nothing.
     */
    private fun observeAdResources() {
        collectFlowOn(adsManager.observeBannerEvents()) { adEvent ->
            when (adEvent) {
                is AdEvent.AdSizeChanged -> {
                    if (adEvent.placeName == PlaceName.ANCHORED_AUDIO_LIST_BOTTOM) {
                        binding.layoutBannerNative.setAdSize(adEvent.width, adEvent.height)
                        binding.layoutBannerNative.show()
                    }
                }
                is AdEvent.AdLoaded -> {
                    if (adEvent.placeName == PlaceName.ANCHORED_AUDIO_LIST_BOTTOM) {
                        binding.layoutBannerNative.show()
                        binding.layoutBannerNative.addAdView(adEvent.adView)
                    }
                }
                is AdEvent.AdLoadFailed -> {
                    if (adEvent.placeName == PlaceName.ANCHORED_AUDIO_LIST_BOTTOM) {
                        // A failed load hides the container so no blank space is left at the
                        // bottom.
                        binding.layoutBannerNative.makeGone()
                    }
                }
                is AdEvent.NativeAdLoaded -> {
                    if (adEvent.placeName == PlaceName.ANCHORED_AUDIO_LIST_BOTTOM) {
                        binding.layoutBannerNative.show()
                        binding.layoutBannerNative.setNativeAd(adEvent.nativeAd, adEvent.nativeAdPlace.bannerNativeSize)
                    }
                }
            }
        }
    }

    /**
     * currentFocus can be null when nothing has focus, so a new View is used in its place and its
     * window token is passed instead.
     */
    fun hideKeyboard(activity: Activity?) {
        if (activity == null) return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            (activity.currentFocus ?: View(activity)).windowToken,
            0
        )
    }

    /**
     * Reads the title and key before calling confirmDelete, which receives filteredList, the
     * position and the adapter. After confirmation, the callback removes the entry with the same
     * key from audioList as well.
     */
    override fun onDelete(pos: Int) {
        val objectPath = filteredList[pos]?.outputPath
        val path = filteredList[pos]?.key

        AppUiHelper.confirmDelete(parentActivity, objectPath, filteredList, pos, adapter) {
            if (audioList != null) {
                for (audio in audioList!!) {
                    // Keys (file paths) are compared ignoring case, and only the first match is
                    // removed; the break ends the loop right after the removal, before the
                    // iterator moves on.
                    if (audio?.key.equals(path, ignoreCase = true)) {
                        audioList!!.remove(audio)
                        break
                    }
                }
            }
            // filteredList is the list handed to confirmDelete, so its size here decides whether
            // the empty view is shown.
            if (filteredList.isEmpty()) {
                binding.layoutEmpty.visibility = View.VISIBLE
            }
        }
    }

    override fun onRename(pos: Int) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cached here because loadAudios and the adapter use the activity; loadAudios dereferences
        // it with !!.
        parentActivity = activity as AppCompatActivity?
    }

    /**
     * Errors from resetSelection are swallowed so that callers such as onPause keep going.
     */
    fun resetAdapter() {
        if (adapter != null) {
            try {
                adapter!!.resetSelection()
            } catch (e: Exception) {
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adsManager.clearAd(PlaceName.ANCHORED_AUDIO_LIST_BOTTOM)
    }

    override fun onPause() {
        super.onPause()
        // Resets the adapter's selection when it reports playback, so nothing keeps playing while
        // the fragment is paused.
        if (adapter != null && adapter!!.isPlaying) {
            resetAdapter()
        }
        if (binding.edtSearch.visibility == View.VISIBLE) {
            hideKeyboard(activity)
        }
    }

    /**
     * setupViews must run first: it creates filteredList (lateinit) and the adapter, which the
     * load callback and the search watcher both use. The ad observer starts before the ad load is
     * requested.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        loadAudiosInBackground()
        setupSearch()
        observeAdResources()
        adsManager.loadBannerOrNative(requireActivity(), PlaceName.ANCHORED_AUDIO_LIST_BOTTOM)
    }

    /**
     * Registers a watcher on the search field that swaps the search and clear icons and refilters
     * after each edit.
     */
    fun setupSearch() {
        searchWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Toggle clear and search icons depending on whether there is text
                binding.imgClear.visibility = View.VISIBLE
                binding.imgSearch.visibility = View.GONE
                if (binding.edtSearch.text.toString() == "") {
                    binding.imgClear.visibility = View.GONE
                    binding.imgSearch.visibility = View.VISIBLE
                }
            }

            // The selection is reset before filtering because positions in filteredList change
            // once it is rebuilt.
            override fun afterTextChanged(s: Editable) {
                adapter?.resetSelection()
                val fullText = s.toString()
                // Drops leading and trailing characters with code up to a space (spaces and
                // control characters); a query of only spaces becomes empty and restores the full
                // list.
                val trimmedText = fullText.trim { it <= ' ' }
                filterAudios(trimmedText)
            }
        }

        binding.edtSearch.addTextChangedListener(searchWatcher)

        // Click search icon → focus + open keyboard
        binding.imgSearch.setOnClickListener {
            binding.edtSearch.requestFocus()
            AppUiHelper.showKeyboard(context, binding.edtSearch)
        }
    }

    /**
     * Sorts the given list in place and copies it into filteredList. Because callers pass
     * audioList itself, audioList ends up sorted too.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun updateAudioList(list: ArrayList<ConvertTask?>?) {
        filteredList.clear()
        if (list != null) {
            // Sorting is skipped for zero or one element, and a failed sort is logged and the list
            // is kept in its current order.
            if (list.size > 1) {
                try {
                    Collections.sort(list, comparator)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            filteredList.addAll(list)
        }
        adapter?.notifyDataSetChanged()
        if (filteredList.size > 0)
            binding.layoutEmpty.visibility = View.GONE
        else binding.layoutEmpty.visibility = View.VISIBLE
    }

    /**
     * Queries MediaStore for audio of at least 2 seconds (the argument is "2000" milliseconds). A
     * non-empty query also requires the file path to start with it, as in "query%" with SQL like.
     * Rows in myFiles or whose file is missing on disk are left out.
     */
    fun loadAudios(query: String?): ArrayList<ConvertTask?> {
        // Rows go into a list of this load's own, so the list that search and delete read on the
        // UI thread is never changed from the loading thread.
        val loaded = ArrayList<ConvertTask?>()
        val projection = arrayOf(
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.ARTIST
        )
        var selection = MediaStore.Audio.Media.DURATION + " >= ?"
        var selectionArg = arrayOf(TimeUnit.MILLISECONDS.convert(2, TimeUnit.SECONDS).toString())
        if (query != null && query.isNotEmpty()) {
            selection += " AND " + MediaStore.Audio.Media.DATA + " like ?"
            selectionArg = arrayOf(TimeUnit.MILLISECONDS.convert(2, TimeUnit.SECONDS).toString(), "$query%")
        }
        val cursor = parentActivity!!.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            projection,
            selection,
            selectionArg,
            null
        )
        if (cursor != null) {
            try {
                val indexId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
                val indexName = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)
                val indexDisplayName = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)
                val indexDuration = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)
                val indexSize = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)
                val indexPath = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
                val indexArtist = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)
                val myFiles = AppUiHelper.getMyFiles(parentActivity)
                // Stays empty here, so isValid is true for every row. If it held formats, only
                // names whose text after the first dot is listed would pass: "song.remix.mp3"
                // yields "remix.mp3".
                val formats = mutableListOf<String>()
                while (cursor.moveToNext()) {
                    val artist = cursor.getString(indexArtist)
                    val id = cursor.getLong(indexId)
                    val name = cursor.getString(indexDisplayName)
                    val duration = cursor.getInt(indexDuration)
                    val size = cursor.getInt(indexSize)
                    val currentPath = cursor.getString(indexPath)
                    var isValid = formats.size == 0
                    if (!isValid) {
                        if (name.contains(".")) {
                            val format = name.substring(name.indexOf(".") + 1).lowercase(Locale.getDefault())
                            isValid = formats.contains(format)
                        }
                    }
                    if (isValid && !myFiles.contains(currentPath) && File(currentPath).exists()) {
                        addedPaths.add(currentPath)
                        val contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)
                        // ConvertTask fields are reused for MediaStore columns: name holds the row
                        // id, folder the duration in ms, key the file path, outputPath the title,
                        // filePath the ARTIST column, message the display name, uri the content
                        // URI and codec the size in bytes.
                        val audio = ConvertTask()
                        audio.name = id.toString()
                        audio.folder = duration.toString()
                        audio.key = currentPath
                        audio.outputPath = cursor.getString(indexName)
                        audio.filePath = artist
                        audio.message = name
                        audio.uri = contentUri.toString()
                        audio.codec = size.toString()
                        audio.isFinished = false
                        // Duplicates are judged by ConvertTask's equals, so the effect depends on
                        // how that class defines it.
                        if (!loaded.contains(audio)) {
                            loaded.add(audio)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor.close()
            }
        }
        return loaded
    }

    /**
     * Runs loadAudios off the UI thread without a query, then hides the loading bar, makes the
     * result the new audioList and shows it sorted. onPostExecute uses binding, so it expects the
     * view to still exist when the load finishes.
     */
    fun loadAudiosInBackground() {
        object : BackgroundTask(parentActivity) {
            private var loaded: ArrayList<ConvertTask?>? = null

            override fun doInBackground() {
                // Each load starts from an empty list, so repeated loads do not add the same rows
                // on top of old ones.
                loaded = loadAudios(null)
            }

            override fun onPostExecute() {
                binding.loadingBar.makeGone()
                audioList = loaded
                updateAudioList(audioList)
            }
        }.start()
    }

    /**
     * Creates both lists and hands filteredList to the adapter in pick mode. The clear button
     * empties the search text, and the watcher's afterTextChanged then restores the full list.
     */
    private fun setupViews() {
        audioList = ArrayList<ConvertTask?>()
        filteredList = ArrayList<ConvertTask?>()
        adapter = MediaAdapter(appPreferences, parentActivity, filteredList, this)
        adapter!!.setPickMode(true)
        binding.recyclerView.setLayoutManager(LinearLayoutManager(context))
        binding.recyclerView.setAdapter(adapter)
        binding.imgClear.setOnClickListener {
            binding.edtSearch.setText("")
            binding.imgSearch.visibility = View.VISIBLE
            AppUiHelper.hideKeyboard(requireActivity())
        }
    }

    /**
     * Sets isPaused to false on every non-null entry of audioList, including entries hidden by the
     * current filter. It relies on setupViews having already given audioList a value.
     */
    override fun onSelectionCleared() {
        if (audioList!!.isEmpty()) return
        var x = 0
        while (x < audioList!!.size) {
            val audio = audioList!![x]
            if (audio != null && audio.isPaused) audio.isPaused = false
            x++
        }
    }
}
