/*
 * Lists the app's saved audio files from MediaStore, filters them by a search box, and lets the
 * user delete, rename or set them as a ringtone, while it hosts a bottom banner or native ad and a
 * back interstitial. loadSongs reads MediaStore rows into listSongAll and copies them into
 * listFilter, the list the MediaAdapter shows. Search, delete and rename all address rows by
 * listFilter position and then update both lists. On Android 11+ changes to files outside the
 * app's own file record go through MediaStore delete and write requests, and their results come
 * back in onActivityResult. Back is routed through AdsManager: onBackPressed asks for the
 * interstitial, and handleBack runs only when the matching event reaches the collector that
 * handleObservable starts.
 */
package com.cyrovia.videotomp3convert.ui.main

import android.app.Activity
import android.app.Dialog
import android.app.PendingIntent
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.IntentSender
import android.database.Cursor
import android.media.MediaScannerConnection
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import adapter.MediaAdapter

import app.binding.ActivityMyFileBinding

import app.util.AppUiHelper
import app.util.FileNameUtils
import app.util.PermissionUtils
import app.util.StoragePaths

import ads.PlaceName

import ads.manager.ActivityEvent
import ads.manager.AdEvent
import ads.manager.AdsManager
import ads.manager.RemoteConfigRepository

import cyletra.codebase.ActivityWindowUtils
import cyletra.codebase.AppPreferences
import cyletra.codebase.makeGone
import cyletra.codebase.show

import com.cyrovia.videotomp3convert.R
import com.cyrovia.videotomp3convert.dialog.DialogUtils
import com.cyrovia.videotomp3convert.dialog.SaveAudioCutterSuccessDialog
import com.cyrovia.videotomp3convert.`object`.ConvertTask

import dagger.hilt.android.AndroidEntryPoint

import java.io.File
import java.util.ArrayList
import java.util.Objects
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.LazyThreadSafetyMode

import kotlinx.coroutines.launch

@AndroidEntryPoint
class MyFilesActivity : Hilt_MyFilesActivity(), MediaAdapter.ConversionListener {
    @Inject
    lateinit var appPreferences: AppPreferences
    /**
     * Built on first access, with no locking, so it must only be touched on the main thread;
     * setContentView in onCreate is the first use, and every later view access goes through this
     * same inflated tree.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityMyFileBinding.inflate(layoutInflater) }
    /**
     * Every row of the last MediaStore query, newest first by DATE_ADDED; filterSongs rebuilds
     * listFilter from it, so deletes must remove items here too or they come back on the next
     * search.
     */
    private val listSongAll = ArrayList<ConvertTask>()
    /**
     * The same list object is handed to MediaAdapter, so it is only cleared and refilled in place,
     * never reassigned. The adapter sees changes only after notifyDataSetChanged, and positions
     * from adapter callbacks index into this list.
     */
    private val listFilter = ArrayList<ConvertTask>()
    /**
     * Created once, on the first loadSongs whose cursor is not null, and kept afterward; code that
     * uses adapter!! assumes that load has happened.
     */
    private var adapter: MediaAdapter? = null
    private var textWatcher: TextWatcher? = null
    /**
     * Toggled by the delete icon; handleBack checks it so the first back press leaves selection
     * mode instead of leaving the screen.
     */
    private var isSelectionMode = false
    /**
     * This flag and the two fields below are filled by onSetAsMedia and used once in onRestart to
     * apply the ringtone.
     */
    private var isAudioSetAs = false
    private var setAsPosition = -1
    private var uriAudioSetAs: Uri? = null
    /**
     * True when the last load produced at least one row; the delete icon and handleBack's
     * selection exit do nothing while it is false.
     */
    private var hasSongs = false
    /**
     * Kept across the system delete dialog so the 259 result can find which row was being deleted.
     */
    private var deletingPosition = 0
    /**
     * Kept across the system write-permission dialog so the 258 result opens the rename dialog for
     * the same row.
     */
    private var renamingPosition = 0
    /**
     * Read from the launch intent. handleBack simply finishes when it is true, and otherwise
     * starts MainActivity before finishing.
     */
    private var isMoveFromMain: Boolean = false

    @Inject
    lateinit var remoteConfig: RemoteConfigRepository

    @Inject
    lateinit var adsManager: AdsManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        ActivityWindowUtils.hideSystemBars(this)
        val intent = intent
        isMoveFromMain = intent.getBooleanExtra("is_move_from_main", false)
        val savedFilePath = intent.getStringExtra("key_file_path_audio")
        // With a saved path and granted permission, the success sheet shows first, and ad
        // observation and banner loading wait for it to be dismissed; otherwise both start at
        // once. In both branches handleObservable runs exactly once per creation.
        if (savedFilePath != null && PermissionUtils.isGranted(this)) {
            val sheetFragment = SaveAudioCutterSuccessDialog()
            sheetFragment.setDetailText(savedFilePath)
            sheetFragment.setOnDismissListener {
                handleObservable()
                // The sheet's own injected AdsManager is used here, but the placement is this
                // screen's bottom anchor.
                sheetFragment.adsManager.loadBannerOrNative(
                    this, PlaceName.ANCHORED_MY_FILE_BOTTOM
                )
            }
            // Not cancelable, so the dismiss listener is the only path that starts the banner and
            // the back-event collector in this branch.
            sheetFragment.setCancelable(false)
            sheetFragment.show(
                supportFragmentManager, SaveAudioCutterSuccessDialog.TAG
            )
        } else {
            handleObservable()
            adsManager.loadBannerOrNative(
                this, PlaceName.ANCHORED_MY_FILE_BOTTOM
            )
        }
        // Preloaded now so the interstitial requested by onBackPressed can be ready; navigation
        // itself waits for handleBack.
        adsManager.preloadFullScreen(
            this, PlaceName.ACTION_BACK_IN_MY_FILES
        )
        storeInstance()
        // loadSongs runs before the watcher and the click listeners are set up, because those
        // listeners use the adapter that the first successful load creates.
        loadSongs()
        setupSearchWatcher()
        setupClickListeners()
    }


    /**
     * btnDeleteAll is the button that runs deleteSelected; it is shown only in selection mode.
     */
    private fun setBottomBarVisible(show: Boolean) {
        binding.btnDeleteAll.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Controls the trash icon that toggles selection mode.
     */
    private fun setDeleteVisible(show: Boolean) {
        binding.icDeleteFile.visibility = if (show) View.VISIBLE else View.GONE
    }


    override fun onRestart() {
        super.onRestart()
        // The flag is cleared before the checks, so one set-as request is tried at most once, even
        // when the write-settings permission is still missing on return.
        if (isAudioSetAs) {
            isAudioSetAs = false
            if (AppUiHelper.canWriteSettings(this) && setAsPosition >= 0 && uriAudioSetAs != null) {
                AppUiHelper.setRingtoneAndShowDialog(
                    appPreferences, this, setAsPosition, uriAudioSetAs, null
                )
            }
        }
    }

    private fun storeInstance() {
        // Stores this activity in the companion's instance field.
        instance = this
    }

    override fun onResume() {
        super.onResume()
        binding.imgSearch.isFocusable = true
        // A new watcher is built and attached on every resume; textWatcher keeps only the newest
        // one, which onStop detaches.
        setupSearchWatcher()
    }

    private fun setupSearchWatcher() {
        // Reached when a watcher from an earlier call exists; it makes the search field focusable
        // again.
        if (textWatcher != null) {
            binding.txtSearch.isFocusable = true
        }

        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence, start: Int, before: Int, count: Int
            ) {
                // The close icon replaces the search icon while the field has text; the check
                // reads the field itself rather than s, and an empty field swaps the icons back.
                binding.imgClose.visibility = View.VISIBLE
                binding.imgSearch.visibility = View.GONE
                if (binding.txtSearch.text.toString() == "") {
                    binding.imgClose.visibility = View.GONE
                    binding.imgSearch.visibility = View.VISIBLE
                }
            }

            // Any row selection is cleared before filtering, because selections are tied to
            // positions that filtering changes. Trimming drops characters up to space at both
            // ends, so "  rock " filters by "rock".
            override fun afterTextChanged(s: Editable) {
                if (adapter != null) {
                    adapter!!.resetSelection()
                }
                filterSongs(s.toString().trim { it <= ' ' })
            }
        }
        binding.txtSearch.addTextChangedListener(textWatcher)
    }

    override fun onStop() {
        super.onStop()
        if (textWatcher != null) {
            // Only the watcher last stored in textWatcher is removed here.
            binding.txtSearch.removeTextChangedListener(textWatcher)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // System bars are hidden again each time focus changes, for example when a dialog or the
        // keyboard closes.
        ActivityWindowUtils.hideSystemBars(this)
    }

    override fun onPause() {
        super.onPause()
        // The selection is dropped whenever the screen pauses, so a system dialog or another
        // activity never returns to a half-made selection.
        if (adapter != null) {
            adapter!!.resetSelection()
        }
        if (binding.txtSearch.visibility == View.VISIBLE) {
            hideKeyboard(this)
        }
    }

    private fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        val view = activity.currentFocus
        // With nothing focused, the token of a newly built View is passed instead of a focused
        // view's token.
        if (view == null) {
            imm.hideSoftInputFromWindow(View(activity).windowToken, 0)
        } else {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    private fun setupClickListeners() {
        binding.imgSearch.setOnClickListener { v: View ->
            binding.txtSearch.requestFocus()
            AppUiHelper.showKeyboard(this, binding.txtSearch)
        }
        binding.backCreate.setOnClickListener { v: View ->
            onBackPressed()
        }
        // Emptying the text fires the watcher, which calls filterSongs with "" and so refills
        // listFilter with every row before the adapter is notified below.
        binding.imgClose.setOnClickListener { v: View ->
            adapter?.resetSelection()
            binding.txtSearch.setText("")
            binding.imgSearch.visibility = View.VISIBLE
            val imm =
                applicationContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is hidden only when the input method reports it is accepting text.
            if (imm.isAcceptingText) {
                hideKeyboard(this@MyFilesActivity)
            }
            runOnUiThread { adapter?.notifyDataSetChanged() }
        }
        binding.icDeleteFile.setOnClickListener { v: View ->
            if (hasSongs) {
                isSelectionMode = !isSelectionMode
                if (isSelectionMode) {
                    adapter!!.resetSelection()
                    setSelectionMode(true)
                } else {
                    setSelectionMode(false)
                }
                adapter!!.notifyDataSetChanged()
            }
        }
        binding.btnDeleteAll.setOnClickListener { deleteSelected() }
    }

    /**
     * Selection mode swaps the icon to its active image, shows the delete button and hides the ad
     * container; leaving reverses all three and turns the adapter's delete mode off.
     */
    private fun setSelectionMode(enabled: Boolean) {
        if (enabled) {
            binding.icDeleteFile.setImageResource(R.drawable.ic_delete_my_file_active)
            binding.btnDeleteAll.visibility = View.VISIBLE
            adapter!!.setDeleteMode(true)
            binding.layoutBannerNative.visibility = View.GONE
        } else {
            binding.icDeleteFile.setImageResource(R.drawable.ic_delete_my_file)
            binding.btnDeleteAll.visibility = View.GONE
            adapter!!.setDeleteMode(false)
            binding.layoutBannerNative.visibility = View.VISIBLE
        }
    }

    /**
     * Called by the adapter when its selection clears; every task's isPaused flag is reset to
     * false.
     */
    override fun onSelectionCleared() {
        if (listSongAll.size == 0) return
        for (b in listSongAll) {
            if (b.isPaused) {
                b.isPaused = false
            }
        }
    }

    fun filterSongs(query: String) {
        // With no loaded rows nothing happens, so listFilter, the empty label and the icon keep
        // their state.
        if (listSongAll.size > 0) {
            listFilter.clear()
            // With a query, items whose doneAction is not "convert_done" (ignoring case) are
            // always kept, and done items are kept only when FileNameUtils.matchesQuery accepts
            // their display name. Example: three rows, one not done and two done where only one
            // name matches, give a listFilter of two.
            if (!query.isEmpty()) {
                for (i in listSongAll) {
                    val title = i.getMessage()
                    if (!i.doneAction.equals("convert_done", true)) {
                        listFilter.add(i)
                    }
                    if (FileNameUtils.matchesQuery(
                            title, query
                        ) && i.doneAction.equals("convert_done", true)
                    ) {
                        listFilter.add(i)
                    }
                }
            } else {
                listFilter.addAll(listSongAll)
            }
            // The empty label and the delete icon follow the filtered count, not the total count.
            if (listFilter.size > 0) {
                binding.lblNoSong.visibility = View.INVISIBLE
                binding.icDeleteFile.visibility = View.VISIBLE
            } else {
                binding.lblNoSong.visibility = View.VISIBLE
                binding.icDeleteFile.visibility = View.GONE
            }
            adapter!!.notifyDataSetChanged()
        }
    }

    fun loadSongs() {
        if (listSongAll.size > 0) {
            listSongAll.clear()
        }
        val homeProjection = arrayOf(
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DISPLAY_NAME
        )
        // One second in milliseconds, so the duration bound is "1000".
        val durationFilter = TimeUnit.MILLISECONDS.convert(1, TimeUnit.SECONDS).toString()
        // The five values fill the five placeholders in order: minimum duration, two display-name
        // patterns, excluded title "0", and a folder prefix. The trailing % makes the DATA match a
        // prefix, so only files under the app's folder are listed, which is appMusicDir on Android
        // 11+ and appStorageDir before.
        val args = if (PermissionUtils.isAtLeastR()) arrayOf<String>(
            durationFilter, "%.mp3", "%.aac", "0", StoragePaths.appMusicDir + "%"
        ) else arrayOf<String>(
            durationFilter, "%.mp3", "%.aac", "0", StoragePaths.appStorageDir + "%"
        )

        var cursor: Cursor? = null
        try {
            // A row passes when it lies under that folder, its title is not "0", and it either
            // lasts at least 1000 ms or its name ends in .mp3 or .aac. For example, a 500 ms
            // "clip.mp3" is listed but a 500 ms "clip.wav" is not.
            cursor = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                homeProjection,
                "(" + MediaStore.Audio.Media.DURATION + " >= ?" + " OR " + MediaStore.Audio.Media.DISPLAY_NAME + " like ?" + " OR " + MediaStore.Audio.Media.DISPLAY_NAME + " like ?" + ") AND " + MediaStore.Audio.Media.TITLE + " != ?" + " AND " + MediaStore.Audio.Media.DATA + " like ?",
                args,
                MediaStore.Audio.Media.DATE_ADDED + " DESC"
            )
        } catch (e: Exception) {
        }



        // A failed query leaves cursor null. The lists and adapter are then not rebuilt, and only
        // the file quantity below is updated; the search's close and back skip the missing adapter.
        if (cursor != null) {
            try {
                // Lấy chỉ mục của các cột cần thiết
                val indexId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
                // getColumnIndexOrThrow throws if a column is missing; the catch below then keeps
                // listSongAll as it is, possibly empty.
                val indexTitle = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)
                val indexDisplayName =
                    cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)
                val indexDuration = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)
                val indexSize = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)
                val indexPath = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
                val indexArtist = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)

                // Duyệt qua từng hàng trong cursor và trích xuất thông tin
                while (cursor.moveToNext()) {
                    // Lấy dữ liệu từ cursor
                    val id = cursor.getLong(indexId)
                    val artist = cursor.getString(indexArtist)
                    val title = cursor.getString(indexTitle)
                    val displayName = cursor.getString(indexDisplayName)
                    val duration = cursor.getInt(indexDuration)
                    val size = cursor.getInt(indexSize)
                    val path = cursor.getString(indexPath)

                    // Tạo URI và đối tượng hiển thị
                    val uri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id
                    )

                    // MediaStore columns are stored in ConvertTask fields: name holds the _ID,
                    // folder the duration, key the file path, outputPath the title, filePath the
                    // artist, message the display name, uri the content URI and codec the size.
                    // Other methods depend on this mapping: getKey as the path, getMessage as the
                    // display name, and getName as the id compared against default-ringtone URIs.
                    val song = ConvertTask().apply {
                        setName(id.toString())
                        setFolder(duration.toString())
                        setKey(path)
                        setOutputPath(title)
                        setFilePath(artist)
                        setMessage(displayName)
                        setUri(uri.toString())
                        setCodec(size.toString())
                        setFinished(true)
                    }

                    listSongAll.add(song)
                }
            } catch (e: Exception) {
                // A failure partway through keeps the rows already added; the finally block still
                // closes the cursor and publishes them.
                e.printStackTrace()
            } finally {
                // Đảm bảo cursor được đóng để tránh rò rỉ tài nguyên
                cursor.close()
                // The finally block always copies all of listSongAll into listFilter, so a reload
                // shows every row even when the search box still holds text.
                hasSongs = listSongAll.size != 0
                if (hasSongs) {
                    binding.icDeleteFile.setImageResource(R.drawable.ic_delete_my_file)
                }
                if (listFilter.size > 0) {
                    listFilter.clear()
                }
                listFilter.addAll(listSongAll)

                // Nếu adapter chưa tồn tại, tạo mới và thiết lập cho RecyclerView
                if (adapter == null) {
                    // The adapter gets listFilter itself, and this activity as its
                    // ConversionListener, which receives onDelete, onRename, onSetAsMedia and
                    // onSelectionCleared.
                    adapter = MediaAdapter(
                        this.appPreferences, this, listFilter, this
                    )
                    adapter!!.setSelectionMode(true)
                    binding.rclSong.layoutManager = LinearLayoutManager(this)
                    binding.rclSong.setHasFixedSize(true)

                    binding.rclSong.adapter = adapter
                    // These visibility updates run only when the adapter is first created; later
                    // reloads only notify the adapter and leave the empty label and delete icon
                    // alone.
                    if (listFilter.size == 0) {
                        binding.lblNoSong.visibility = View.VISIBLE
                    } else {
                        if (hasSongs) {
                            setDeleteVisible(true)
                        }
                    }

                } else {
                    // Nếu đã tồn tại, cập nhật dữ liệu mới
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
        // Cập nhật số lượng file
        AppUiHelper.setMyFileQuantity(this, listSongAll.size)
    }

    override fun onSetAsMedia(
        isSetAs: Boolean, setAsPosition: Int, uriAudioSetAs: Uri
    ) {
        // Only stores the request here; onRestart applies it once the user comes back, for example
        // from granting write-settings permission.
        this.isAudioSetAs = isSetAs
        this.setAsPosition = setAsPosition
        this.uriAudioSetAs = uriAudioSetAs
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        // Request codes: 259 is a single delete from onDelete, 257 the bulk delete from
        // deleteSelected, and 258 the rename write grant from onRename. Each branch acts only on
        // RESULT_OK. 256 is the cutter's (AppUiHelper.openAudioCutter) and is not handled here.
        if (requestCode == 259 && resultCode == RESULT_OK) {

            // The stored position is read from listFilter, and then the first item with the same
            // path (ignoring case) is removed from both lists. The system request has already
            // deleted the file, so only app state is updated here. The break is needed because
            // removing from listFilter while iterating it would throw
            // ConcurrentModificationException on the next step.
            val old = listFilter[this.deletingPosition]
            for (song in listFilter) {
                if (!song.getKey().equals(old.getKey(), ignoreCase = true)) continue
                listSongAll.remove(song)
                listFilter.remove(song)
                adapter!!.notifyDataSetChanged()
                AppUiHelper.updateMyFiles(this, old.getKey(), false)
                AppUiHelper.setDidDeleteFile(this, true)
                break
            }


            // Once nothing is left, selection mode is turned off and the screen shows its empty
            // state.
            if (listFilter.size == 0) {
                isSelectionMode = false
                binding.icDeleteFile.setImageResource(R.drawable.ic_delete_my_file)
                adapter!!.setDeleteMode(false)
                binding.lblNoSong.visibility = View.VISIBLE
                setDeleteVisible(false)
                setBottomBarVisible(false)
            }

        } else if (requestCode == 257 && resultCode == RESULT_OK) {

            try {
                // Every item in listFilter is treated as deleted. Items with a MediaStore id are
                // deleted through their content URI and then by path, and the others only by path.
                // Per-item failures are ignored, so one failing file does not stop the rest.
                for (mediaItem in listFilter) {
                    if (listSongAll.contains(mediaItem)) {
                        listSongAll.remove(mediaItem)
                    }
                    if (mediaItem.getName() != null) {
                        try {
                            contentResolver.delete(Uri.parse(mediaItem.getUri()), null, null)
                            File(mediaItem.getKey()).delete()
                        } catch (e: Exception) {
                        }
                    } else {
                        val filePath = mediaItem.getKey()
                        val fileDelete = File(filePath)
                        fileDelete.delete()
                    }
                }
                AppUiHelper.setMyFileQuantity(this, listSongAll.size)

                // Each deleted path is removed from the app's own file record, so later checks
                // against getMyFiles no longer include it.
                for (i in listFilter.indices) {
                    AppUiHelper.updateMyFiles(this, listFilter[i].getKey(), false)

                }
                AppUiHelper.setDidDeleteFile(this, true)
            } catch (e: Exception) {
            }
            // The list is emptied and the empty state shown even if the loop above threw partway
            // through.
            listFilter.clear()

            // update ui
            isSelectionMode = false
            binding.icDeleteFile.setImageResource(R.drawable.ic_delete_my_file)
            adapter!!.setDeleteMode(false)
            binding.lblNoSong.visibility = View.VISIBLE
            setDeleteVisible(false)
            setBottomBarVisible(false)
            adapter!!.notifyDataSetChanged()
        } else if (requestCode == 258 && resultCode == RESULT_OK) {

            // Thành công -> hiện dialog đổi tên
            val song = listFilter[renamingPosition]
            val audioUri = Uri.parse(song.getUri())
            val dialog = Dialog(this)
            val dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_rename_title_file, null)

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.setContentView(dialogView)
            dialog.setCancelable(false)

            val params = RelativeLayout.LayoutParams(
                AppUiHelper.getScreenSize(this).x - 100, RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            dialog.setContentView(dialogView, params)

            val edtName = dialogView.findViewById<EditText>(R.id.name)
            // On Android 11+ the prefill is the display name without its last four characters when
            // it contains a dot, so "song.mp3" becomes "song"; older versions prefill the
            // MediaStore title.
            if (PermissionUtils.isAtLeastR()) {
                val fileName =
                    if (song.getMessage()
                            .contains(".")
                    ) song.getMessage()
                        .substring(
                            0, song.getMessage()
                                .length - 4
                        )
                    else song.getMessage()
                edtName.setText(fileName)
            } else {
                edtName.setText(song.getOutputPath())
            }

            edtName.requestFocus()
            AppUiHelper.showKeyboard(this, edtName)
            dialogView.findViewById<TextView>(R.id.cancel_rename)
                .setOnClickListener { v ->
                    dialog.dismiss()
                    AppUiHelper.toggleKeyboard(this)
                }
            // Save trims the input; an empty name shows a toast, and a name that FileNameUtils
            // rejects shows the forbidden characters, keeping the dialog open in both cases.
            dialogView.findViewById<TextView>(R.id.save_rename).setOnClickListener { v: View? ->
                val ns = edtName.getText()
                    .toString()
                var n = ns.trim { it <= ' ' }
                if (n.isEmpty()) {
                    AppUiHelper.showToast(
                        this, R.string.not_enter_file_name_merge
                    )
                } else {
                    val text = dialog
                        .findViewById<TextView>(R.id.lbl_invalid)
                    if (!FileNameUtils.isValidFileName(n)) {
                        text.visibility = View.VISIBLE
                        text.text =
                            getString(R.string.characters_note) + " \"*\\\\/\\\":?<>|#%\""
                    } else {
                        val values = ContentValues()
                        if (audioUri != null) {
                            if (PermissionUtils.isAtLeastQ()) {
                                try {
                                    // On Android 10+ the row is first marked pending. The values
                                    // then switch to 0, so the rename update below also clears the
                                    // pending flag in the same write.
                                    values.put(MediaStore.Audio.Media.IS_PENDING, 1)
                                    getContentResolver().update(
                                        audioUri, values, null, null
                                    )
                                    values.put(MediaStore.Audio.Media.IS_PENDING, 0)
                                } catch (ignored: Exception) {
                                }
                            }
                            // The file's extension is added only when the typed name contains a
                            // dot. For example, "my.song" with key "/x/a.mp3" becomes
                            // "my.song.mp3", while "mysong" is written as it is; a key with no dot
                            // is appended whole.
                            if (n.contains(".")) {
                                if (song.getKey()
                                        .contains(".")
                                ) {
                                    song.getKey()
                                        .substring(
                                            song.getKey()
                                                .lastIndexOf(".")
                                        )
                                        .also { n += it }
                                } else {
                                    n += song.getKey()
                                }
                            }
                            values.put(MediaStore.Audio.Media.DISPLAY_NAME, n)
                            var update = -1
                            try {
                                update = getContentResolver().update(
                                    audioUri, values, null, null
                                )
                            } catch (e: Exception) {
                            }

                            // The list is reloaded only when the update changed at least one row;
                            // a failed update leaves the update value at -1.
                            if (update > 0) {
                                loadSongs()
                            }
                        }
                        AppUiHelper.toggleKeyboard(this)
                        dialog.dismiss()
                    }
                }
            }
            // No dialog is shown while the activity is finishing, which avoids showing a window
            // for an activity that is going away.
            if (isFinishing) return
            dialog.show()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDelete(position: Int) {
        adapter!!.resetSelection()
        val audioUri: Uri
        this.deletingPosition = position

        // A row without a content URI falls back to parsing its file path as the URI.
        audioUri = if (listFilter[position].getUri() != null) {
            Uri.parse(listFilter[position].getUri())
        } else {
            Uri.parse(listFilter[position].getKey())
        }
        // On Android 11+, files not recorded in the app's own file list need a user-confirmed
        // MediaStore delete request. The result arrives in onActivityResult with code 259. Other
        // files go through the in-app confirm dialog.
        if (PermissionUtils.isAtLeastR() && !AppUiHelper.getMyFiles(this).contains(
                listFilter[position].getKey()
            )
        ) {
            val uris: MutableList<Uri> = ArrayList()
            uris.add(audioUri)
            // The system deletes the file itself once the user confirms; this screen then only
            // updates its lists in the 259 result.
            val deleteRequest = MediaStore.createDeleteRequest(contentResolver, uris)
            try {
                this.startIntentSenderForResult(
                    deleteRequest.intentSender,  // intentSender
                    259,  // requestCode
                    null,  // fillInIntent
                    0,  // flagsMask
                    0,  // flagsValues
                    0 // extraFlags
                )
            } catch (e: IntentSender.SendIntentException) {
                e.printStackTrace()
            }
        } else {
            // The path is captured before the dialog opens, so the callback removes the right
            // entry even if listFilter changes before confirmation.
            val key = listFilter[position].getKey()
            AppUiHelper.confirmDelete(
                this,
                listFilter[position].getMessage(), listFilter, position, adapter
            ) {
                removeDeletedFile(this, key)
            }
        }
    }

    /**
     * Only the first listSongAll entry whose path matches (ignoring case) is removed, with break
     * avoiding a ConcurrentModificationException. listFilter is not changed here; it is passed to
     * confirmDelete, and this method only checks whether it is empty.
     */
    private fun removeDeletedFile(activity: MyFilesActivity, pathFile: String) {
        val finalArrayList = activity.listSongAll
        for (song in finalArrayList) {
            if (song.getKey()
                    .equals(pathFile, ignoreCase = true)
            ) {
                finalArrayList.remove(song)
                AppUiHelper.setMyFileQuantity(activity, finalArrayList.size)
                AppUiHelper.updateMyFiles(activity, pathFile, false)
                AppUiHelper.setDidDeleteFile(activity, true)
                break
            }
        }
        if (activity.listFilter.size == 0) {
            isSelectionMode = false
            binding.icDeleteFile.setImageResource(R.drawable.ic_delete_my_file)
            adapter!!.setDeleteMode(false)
            binding.lblNoSong.visibility = View.VISIBLE
            setDeleteVisible(false)
            setBottomBarVisible(false)
        }
    }

    override fun onRename(position: Int) {
        val song = listFilter[position]
        val audioUri = Uri.parse(song.getUri())
        renamingPosition = position

        // On Android 11+ a file outside the app's own record needs the user to grant write access
        // first; the dialog then opens from the 258 result instead of here.
        if (PermissionUtils.isAtLeastR() && !AppUiHelper.getMyFiles(this).contains(song.getKey())) {
            val uris: MutableList<Uri> = ArrayList()
            uris.add(audioUri)
            val writeRequest = MediaStore.createWriteRequest(contentResolver, uris)
            try {
                this.startIntentSenderForResult(
                    writeRequest.intentSender, 258, null, 0, 0, 0
                )
            } catch (e: IntentSender.SendIntentException) {
                e.printStackTrace()
            }
        } else {
            val dialog = Dialog(this)
            val dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_rename_title_file, null)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.setContentView(dialogView)
            dialog.setCancelable(false)
            val params = RelativeLayout.LayoutParams(
                AppUiHelper.getScreenSize(this).x - 100, RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            dialog.setContentView(dialogView, params)
            val edtName = dialogView.findViewById<EditText>(R.id.name)

            // The prefill drops only the last extension, so "/music/a.b.mp3" shows "a.b".
            val file = File(song.getKey())
            val fileName =
                if (file.name
                        .contains("."))
                    file.name.substring(
                        0, file.name
                            .lastIndexOf(".")
                    )
                else file.name
            edtName.setText(fileName)
            edtName.requestFocus()
            AppUiHelper.showKeyboard(this, edtName)
            dialogView.findViewById<TextView>(R.id.cancel_rename).setOnClickListener { v ->
                dialog.dismiss()
                AppUiHelper.toggleKeyboard(this)
            }
            dialogView.findViewById<TextView>(R.id.save_rename).setOnClickListener { v ->
                val ns = edtName.getText().toString()
                var n = ns.trim { it <= ' ' }
                if (n.isEmpty()) {
                    AppUiHelper.showToast(
                        this, R.string.not_enter_file_name_merge
                    )
                } else {
                    val text = dialog.findViewById<TextView>(R.id.lbl_invalid)
                    if (!FileNameUtils.isValidFileName(n)) {
                        text.visibility = View.VISIBLE
                    } else {
                        // The extension is taken from the last dot of the absolute path, so
                        // "/music/song.mp3" gives ".mp3" and a target of "/music/<name>.mp3".
                        val filePath = song.getKey()
                        val file = File(filePath)
                        val dir = Objects.requireNonNull(file.parentFile).absolutePath
                        var extension = file.absolutePath
                        if (extension.contains(".")) extension =
                            extension.substring(extension.lastIndexOf("."))

                        var newPath = "$dir/$n$extension"
                        // When the target exists, suffixes (1) to (100) are tried in order. For
                        // example, if song.mp3 exists and song(1).mp3 does not, the name becomes
                        // song(1). If all 100 are taken, newPath keeps the existing path, and the
                        // on-disk rename below is skipped.
                        if (File(newPath).exists()) {
                            // Tạo một hậu tố số cho tên tệp để tránh trùng lặp
                            var suffix = 0
                            val maxAttempts = 100
                            while (suffix < maxAttempts) {
                                suffix++
                                val candidate =
                                    dir + "/" + n + "(" + suffix + ")" + extension // Sử dụng số hậu tố tăng dần
                                if (!File(candidate).exists()) {
                                    n = n + "(" + suffix + ")"
                                    newPath = candidate
                                    break
                                }
                            }
                        }
                        val values = ContentValues()
                        if (audioUri != null) {
                            if (PermissionUtils.isAtLeastQ()) {
                                try {
                                    values.put(MediaStore.Audio.Media.IS_PENDING, 1)
                                    contentResolver.update(
                                        audioUri, values, null, null
                                    )
                                    values.put(MediaStore.Audio.Media.IS_PENDING, 0)
                                } catch (ignored: Exception) {
                                }
                            }
                            // On Android 11+ both the title and the display name are updated, with
                            // the display name following the same extension rule as the 258 path;
                            // older versions update only the title.
                            if (PermissionUtils.isAtLeastR()) {
                                var displayName = n
                                if (n.contains(".")) {
                                    val key = song.getKey()
                                    if (key.contains(".")) {
                                        val extn = song.getKey()
                                            .substring(
                                                song.getKey()
                                                    .lastIndexOf(".")
                                            )
                                        displayName = n + extn
                                    } else {
                                        displayName = n + song.getKey()
                                    }
                                }
                                values.put(MediaStore.Audio.Media.TITLE, n)
                                values.put(MediaStore.Audio.Media.DISPLAY_NAME, displayName)
                            } else {
                                values.put(MediaStore.Audio.Media.TITLE, n)
                            }

                            // Ghi nhớ file này có đang là nhạc chuông / thông báo / báo thức mặc định không
                            val isDefaultRingtone = try {
                                // Each check compares the last segment of the current default URI
                                // with the row's _ID; for example, ".../audio/media/42" matches
                                // the item whose name is "42". A null default fails the non-null
                                // Uri assignment and is caught as false.
                                val uriDefault: Uri =
                                    RingtoneManager.getActualDefaultRingtoneUri(
                                        this, RingtoneManager.TYPE_RINGTONE
                                    )
                                uriDefault.lastPathSegment == song.getName()
                            } catch (e: Exception) {
                                false
                            }
                            val isDefaultNotification = try {
                                val uriDefault: Uri =
                                    RingtoneManager.getActualDefaultRingtoneUri(
                                        this, RingtoneManager.TYPE_NOTIFICATION
                                    )
                                uriDefault.lastPathSegment == song.getName()
                            } catch (e: Exception) {
                                false
                            }
                            val isDefaultAlarm = try {
                                val uriDefault: Uri =
                                    RingtoneManager.getActualDefaultRingtoneUri(
                                        this, RingtoneManager.TYPE_ALARM
                                    )
                                uriDefault.lastPathSegment == song.getName()
                            } catch (e: Exception) {
                                false
                            }
                            // If the on-disk rename succeeds, the old path's MediaStore row is
                            // deleted, and update then holds that delete count instead of the
                            // update result. So update > 0 means either the row update or the row
                            // delete affected something.
                            var update = -1
                            try {
                                update = contentResolver.update(
                                    audioUri, values, null, null
                                )
                            } catch (e: Exception) {
                            }

                            val fileTarget = File(newPath)
                            if (!fileTarget.exists()) {
                                if (file.renameTo(fileTarget)) {
                                    update = contentResolver.delete(
                                        MediaStore.Files.getContentUri("external"),
                                        MediaStore.MediaColumns.DATA + "=?",
                                        arrayOf(file.absolutePath)
                                    )
                                }
                            }
                            // The app's file record drops the old path and gains the new one, and
                            // the renamed file is scanned so MediaStore gets a row for it.
                            if (update > 0) {
                                // cập nhật lại thư mục file ở thư mục riêng
                                AppUiHelper.updateMyFiles(this, song.getKey(), false)
                                AppUiHelper.updateMyFiles(this, newPath, true)

                                // Gọi MediaScannerConnection để cập nhật MediaStore
                                MediaScannerConnection.scanFile(
                                    this, arrayOf(fileTarget.toString()),
                                    null, null
                                )

                                // Tải lại danh sách rồi gán lại nhạc mặc định cho file đã đổi tên
                                Handler(Looper.getMainLooper()).postDelayed({
                                    // scanFile is asynchronous. This reload waits a fixed 500 ms
                                    // and does not wait for the scan callback, so the new row may
                                    // not be in the list yet.
                                    this.loadSongs()
                                    for (song1 in this.listFilter) {
                                        val fileNew = File(song1.getKey())
                                        val nameNew =
                                            if (fileNew.name.contains("."))
                                                fileNew.name.substring(
                                                    0, fileNew.name
                                                        .lastIndexOf(".")
                                                )
                                            else fileNew.name
                                        // Rows are matched by file name without extension equal to
                                        // the final name, including any (n) suffix. Only the first
                                        // default that was true (ringtone, then notification, then
                                        // alarm) is set again, pointed at the reloaded row.
                                        if (nameNew == n) {
                                            if (isDefaultRingtone) {
                                                try {
                                                    RingtoneManager.setActualDefaultRingtoneUri(
                                                        this, RingtoneManager.TYPE_RINGTONE,
                                                        AppUiHelper.getMediaItemUri(song1)
                                                    )
                                                } catch (ignored: Exception) {
                                                }
                                            } else if (isDefaultNotification) {
                                                try {
                                                    RingtoneManager.setActualDefaultRingtoneUri(
                                                        this, RingtoneManager.TYPE_NOTIFICATION,
                                                        AppUiHelper.getMediaItemUri(song1)
                                                    )
                                                } catch (ignored: Exception) {
                                                }
                                            } else if (isDefaultAlarm) {
                                                try {
                                                    RingtoneManager.setActualDefaultRingtoneUri(
                                                        this, RingtoneManager.TYPE_ALARM,
                                                        AppUiHelper.getMediaItemUri(song1)
                                                    )
                                                } catch (ignored: Exception) {
                                                }
                                            }
                                        }
                                    }
                                }, 500)
                            }
                            // The keyboard is toggled and the dialog closed whether or not the
                            // rename changed anything.
                            AppUiHelper.toggleKeyboard(this)
                            dialog.dismiss()
                        }
                    }
                }
            }
            if (isFinishing) return
            dialog.show()
        }
    }

    /**
     * Back does not navigate directly. It asks AdsManager to show the interstitial, and navigation
     * happens in handleBack once ActivityEvent.ActionEvent arrives for this placement.
     */
    override fun onBackPressed() {
        adsManager.showFullScreen(
            this, PlaceName.ACTION_BACK_IN_MY_FILES
        )
    }

    override fun onDestroy() {
        // The bottom placement's ad is cleared before the activity is destroyed.
        adsManager.clearAd(
            PlaceName.ANCHORED_MY_FILE_BOTTOM
        )
        super.onDestroy()
    }

    private fun handleObservable() {
        val bannerEvents = adsManager.observeBannerEvents()
        // Both collectors run on lifecycleScope with repeatOnLifecycle(CREATED), so they stay
        // active while the activity exists and are cancelled when it is destroyed. Every calling
        // path in onCreate runs this once.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                bannerEvents.collect { event ->
                    when (event) {
                        is AdEvent.AdSizeChanged -> {
                            // Only events for this screen's bottom placement are handled. A size
                            // change sizes and shows the container, a failure hides it, and a
                            // loaded banner view or native ad is placed into it.
                            if (event.placeName == PlaceName.ANCHORED_MY_FILE_BOTTOM) {
                                binding.layoutBannerNative.setAdSize(
                                    event.width, event.height
                                )
                                binding.layoutBannerNative.show()
                            }
                        }

                        is AdEvent.AdLoadFailed -> {
                            if (event.placeName == PlaceName.ANCHORED_MY_FILE_BOTTOM) {
                                binding.layoutBannerNative.makeGone()
                            }
                        }

                        is AdEvent.AdLoaded -> {
                            if (event.placeName == PlaceName.ANCHORED_MY_FILE_BOTTOM) {
                                binding.layoutBannerNative.show()
                                binding.layoutBannerNative.addAdView(
                                    event.adView
                                )
                            }
                        }

                        is AdEvent.NativeAdLoaded -> {
                            if (event.placeName == PlaceName.ANCHORED_MY_FILE_BOTTOM) {
                                binding.layoutBannerNative.show()
                                binding.layoutBannerNative.setNativeAd(
                                    event.nativeAd, event.nativeAdPlace.bannerNativeSize
                                )
                            }
                        }

                        else -> {}
                    }

                }
            }
        }
        // This stream is how back navigation finishes: onBackPressed only requests the
        // interstitial, and handleBack runs when an ActionEvent for the back placement arrives.
        val activityEvents = adsManager.observeFullScreenEvents()
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                activityEvents.collect { event ->
                    when (event) {
                        is ActivityEvent.ActionEvent -> {
                            val placement = event.placeName
                            if (placement == PlaceName.ACTION_BACK_IN_MY_FILES) {
                                handleBack()
                            }


                        }

                        else -> {}
                    }
                }
            }
        }


    }


    private fun handleBack() {
        if (hasSongs) {
            // While selection mode is on, back only leaves it, and the method returns before any
            // search or navigation handling.
            if (isSelectionMode) {
                isSelectionMode = !isSelectionMode
                setSelectionMode(false)
                adapter!!.notifyDataSetChanged()
                return
            }
        }
        if (adapter != null) {
            adapter!!.resetSelection()
        }
        AppUiHelper.updateNewCreatedFiles(this, null, true)
        // An empty search box means back leaves the screen; otherwise back only clears the search
        // and stays here.
        if (binding.txtSearch
                .text.toString() == ""
        ) {
            // When opened from main, finishing returns to it; otherwise MainActivity is started
            // with CLEAR_TOP and CLEAR_TASK before this screen finishes.
            if (isMoveFromMain) {
                finish()
            } else {
                val intent = Intent(this, MainActivity::class.java)
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
                startActivity(intent)
                finish()
            }

        } else {
            // Clearing the text fires the watcher, which restores the full list; the icon is reset
            // and the keyboard closed if it is open.
            binding.txtSearch.setText("")
            binding.imgSearch.visibility = View.VISIBLE
            val imm =
                applicationContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm.isAcceptingText) {
                hideKeyboard(this@MyFilesActivity)
            }
            adapter?.notifyDataSetChanged()
            binding.rclSong.requestLayout()
        }
    }


    /**
     * Deletes every item in listFilter, which is the whole list currently shown, rather than
     * reading a selection from the adapter.
     */
    fun deleteSelected() {
        adapter!!.resetSelection()
        val urisToDelete: MutableList<Uri> = ArrayList()
        var checkForNonDeletableUris = false
        // URIs are collected only on Android 11+, and any item missing from the app's own record
        // sets the flag that requires a system delete request. Below Android 11 the list stays
        // empty and the flag false, so the in-app dialog is used.
        if (PermissionUtils.isAtLeastR()) {
            for (m in listFilter) {
                if (!AppUiHelper.getMyFiles(this).contains(
                        m.getKey()
                    )
                ) {
                    checkForNonDeletableUris = true
                }
                if (m.getUri() != null) {
                    urisToDelete.add(Uri.parse(m.getUri()))
                } else if (m.getKey() != null) {
                    urisToDelete.add(
                        Uri.fromFile(
                            File(m.getKey())
                        )
                    )
                }
            }
        }
        val pi: PendingIntent
        if (PermissionUtils.isAtLeastR() && checkForNonDeletableUris) {
            try {
                // The system dialog deletes the files once the user confirms, and the 257 result
                // updates the lists. If building or sending the request fails, a toast is shown
                // and nothing is deleted.
                pi = MediaStore.createDeleteRequest(contentResolver, urisToDelete)
                this.startIntentSenderForResult(
                    pi.intentSender, 257, null, 0, 0, 0
                )
            } catch (e: Exception) {
                Toast.makeText(
                    this,
                    "Vui lòng xóa từng file, do một số file không xóa được",
                    Toast.LENGTH_SHORT
                ).show()
                e.printStackTrace()
            }
        } else {
            // After confirmation the same deletion steps as the 257 result run, followed by the
            // empty-state UI; listFilter is cleared even if the loop throws.
            DialogUtils.showDeleteAllDialog(this) {
                try {
                    for (mediaItem in listFilter) {
                        if (listSongAll.contains(mediaItem)) {
                            listSongAll.remove(mediaItem)
                        }
                        if (mediaItem.getName() != null) {
                            try {
                                contentResolver.delete(Uri.parse(mediaItem.getUri()), null, null)
                                File(mediaItem.getKey()).delete()
                            } catch (e: Exception) {
                            }
                        } else {
                            val filePath = mediaItem.getKey()
                            val fileDelete = File(filePath)
                            fileDelete.delete()
                        }
                    }
                    AppUiHelper.setMyFileQuantity(
                        this@MyFilesActivity,
                        listSongAll.size
                    )
                    for (i in listFilter.indices) {
                        AppUiHelper.updateMyFiles(this@MyFilesActivity, listFilter[i].getKey(), false)
                    }
                    AppUiHelper.setDidDeleteFile(this@MyFilesActivity, true)
                } catch (ex: Exception) {
                }
                listFilter.clear()
                isSelectionMode = false
                binding.icDeleteFile.setImageResource(R.drawable.ic_delete_my_file)
                adapter!!.setDeleteMode(false)
                binding.lblNoSong.visibility = View.VISIBLE
                setDeleteVisible(false)
                setBottomBarVisible(false)
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    companion object {
        /**
         * Set by storeInstance to the most recently created activity.
         */
        private var instance: MyFilesActivity? = null
    }
}
