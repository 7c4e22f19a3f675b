/*
 * Shows videos in a RecyclerView, as a three-column grid or a vertical list, filters them by a
 * search query and lets the user pick up to five for conversion. Three lists drive it: allVideos
 * is searched by non-empty queries, unfilteredVideos is restored by an empty query, and
 * displayedVideos is the list the adapter holds, so it is cleared and refilled in place. The host
 * context must implement VideoListCallback, which is cast in onAttach. Tapping an item stores it
 * in pendingVideo and shows a full-screen ad; the converter screen opens when the ad flow emits
 * the matching action event, while a separate banner flow fills the bottom ad slot.
 */
package com.cyrovia.videotomp3convert.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import adapter.VideoListAdapter
import ads.PlaceName
import databinding.FragmentVideoListBinding
import flow.collectFlowOn
import app.util.FileNameUtils
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyrovia.videotomp3convert.R
import com.cyrovia.videotomp3convert.`object`.ConvertTask
import com.cyrovia.videotomp3convert.ui.main.ListVideoActivity
import com.cyrovia.videotomp3convert.ui.main.VideoConvertActivity
import javax.inject.Inject
import ads.manager.ActivityEvent
import ads.manager.AdEvent
import ads.manager.AdsManager
import cyletra.codebase.makeGone
import cyletra.codebase.show
import viewbinding.viewBinding

/**
 * Displays a grid or list of videos with selection support.
 */
class VideoListFragment :
    Hilt_VideoListFragment(R.layout.fragment_video_list), VideoListAdapter.OnVideoActionListener {
    // View binding for views in fragment_video_list.xml
    private val binding by viewBinding(FragmentVideoListBinding::bind)

    /**
     * Communication callback between this fragment and activities/fragments
     */
    interface VideoListCallback {
        /** Called when an item's selection changes */
        fun onItemToggled(position: Int)

        /** Called when an item is clicked */
        fun onPlayRequested()
    }


    // Injected ads manager that loads and shows this fragment's ads.
    @Inject
    lateinit var adsManager: AdsManager

    /**
     * Searched by filterVideos for non-empty queries; filled by setAllVideos.
     */
    private var allVideos: ArrayList<ConvertTask>? = null
    /**
     * Shown again by an empty query and replaced by setVideos and setAllVideos; setSelectionMode
     * clears the marks on these items.
     */
    private var unfilteredVideos: ArrayList<ConvertTask>? = null
    /**
     * The list instance given to the adapter, and the list that adapter positions index into. It
     * is created only while null, so content changes are made by clearing and refilling it.
     */
    private var displayedVideos: ArrayList<ConvertTask>? = null
    private var adapter: VideoListAdapter? = null
    private var callback: VideoListCallback? = null
    private var isSelectionMode = false
    /**
     * Time in milliseconds of the last limit toast, so that toast shows at most once per 2500 ms.
     */
    private var lastToastTime: Long = 0

    // Video to open once the item click ad action is delivered
    private var pendingVideo: ConvertTask? = null

    /**
     * Builds the fragment with no arguments; its lists are created empty in onCreate.
     */
    companion object Factory {
        fun newInstance(): VideoListFragment {
            return VideoListFragment()
        }
    }

    /**
     * The video's key is sent as the path extra and its outputPath as the title extra, together
     * with its width and height.
     */
    private fun openVideoConverter(video: ConvertTask) {
        val intent = Intent(context, VideoConvertActivity::class.java)
        intent.putExtra("path_video", video.key)
        intent.putExtra("title_video", video.outputPath)
        intent.putExtra("video_width", video.width)
        intent.putExtra("video_height", video.height)
        startActivity(intent)
    }

    /**
     * Updates the empty view based on whether there are videos to display.
     */
    private fun updateEmptyView() {
        if (binding.layoutEmpty != null) {
            // A null or empty list shows the empty view. A non-empty list hides it with INVISIBLE,
            // so it keeps its place in the layout.
            if (displayedVideos != null && displayedVideos!!.size > 0) {
                binding.layoutEmpty.visibility = View.INVISIBLE
            } else {
                binding.layoutEmpty.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Observes `uiResources` of [AdsManager] to show the ad banner when it is loaded.
     * Also opens the pending video when the item click action is delivered.
     */
    private fun observeUiResources() {
        // Show banner ad
        collectFlowOn(adsManager.observeBannerEvents()) { resource ->
            when (resource) {
                is AdEvent.AdLoaded -> {
                    // Each event names its place, and only the bottom anchored slot is handled
                    // here.
                    if (resource.placeName == PlaceName.ANCHORED_VIDEO_LIST_BOTTOM) {
                        binding.layoutBannerNative.show()
                        binding.layoutBannerNative.addAdView(resource.adView)
                    }
                }

                is AdEvent.AdLoadFailed -> {
                    // A failed load sets the slot to gone, so it takes no space.
                    if (resource.placeName == PlaceName.ANCHORED_VIDEO_LIST_BOTTOM) {
                        binding.layoutBannerNative.makeGone()
                    }
                }

                is AdEvent.AdSizeChanged -> {
                    if (resource.placeName == PlaceName.ANCHORED_VIDEO_LIST_BOTTOM) {
                        // The new size is applied before the slot is shown.
                        binding.layoutBannerNative.setAdSize(resource.width, resource.height)
                        binding.layoutBannerNative.show()
                    }
                }

                is AdEvent.NativeAdLoaded -> {
                    if (resource.placeName == PlaceName.ANCHORED_VIDEO_LIST_BOTTOM) {
                        binding.layoutBannerNative.show()
                        // The native ad's size is taken from the place it was loaded for.
                        binding.layoutBannerNative.setNativeAd(resource.nativeAd, resource.nativeAdPlace.bannerNativeSize)
                    }
                }
            }
        }

        // Open the clicked video after the item click ad action
        collectFlowOn(adsManager.observeFullScreenEvents()) { action ->
            when (action) {
                is ActivityEvent.ActionEvent -> {
                    when (action.placeName) {
                        // Opens the video most recently stored by onItemClick; if no item has been
                        // tapped, pendingVideo is null and nothing opens.
                        PlaceName.ACTION_CLICK_ITEM_VIDEO -> pendingVideo?.let(::openVideoConverter)
                        else -> {}
                    }
                }

                else -> {}
            }
        }
    }

    private fun setupRecyclerView() {
        // Starts as a three-column grid; setLayoutMode can switch it to a vertical list.
        val layoutManager = GridLayoutManager(context, 3)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        binding.recyclerView.setHasFixedSize(true)

        // The adapter field outlives the view, so it is built once over displayedVideos and then
        // attached to each newly created RecyclerView.
        if (adapter == null) {
            if (displayedVideos == null) {
                displayedVideos = ArrayList()
            }
            adapter = VideoListAdapter(context, displayedVideos, R.layout.item_video, activity, this)
        }

        binding.recyclerView.adapter = adapter
        updateEmptyView()
    }

    /**
     * Refresh method when you need to update the list
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshAdapter() {
        // Redraws every row; callers use it after refilling displayedVideos in place.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Declares whether an item in the list can be selected or not
     */
    fun setSelectionMode(selectionMode: Boolean) {
        // Does nothing before the adapter exists, and then the mode is not recorded. Switching
        // clears the selection marks on every unfiltered item.
        if (adapter != null) {
            //Bỏ trạng thái chuyển đổi của item
            unfilteredVideos?.forEach { item ->
                item.isSelected = false
            }
            adapter!!.setSelectMode(selectionMode)
            isSelectionMode = selectionMode
        }
    }

    fun setVideos(list: ArrayList<ConvertTask>?) {
        // Replaces both the unfiltered and the displayed contents with list, which drops any
        // active filter. Both lists must already exist, as created in onCreate, and list must not
        // be null.
        this.unfilteredVideos!!.clear()
        this.unfilteredVideos!!.addAll(list!!)

        // Ban đầu hiển thị toàn bộ danh sách
        this.displayedVideos!!.clear()
        this.displayedVideos!!.addAll(list)
        refreshAdapter()
        updateEmptyView()
    }

    /**
     * Visible shows the slot, and hidden sets it to gone, so the slot then takes no space.
     */
    fun setBannerVisible(visible: Boolean) {
        if (visible) {
            binding.layoutBannerNative.setVisibility(View.VISIBLE)
        } else {
            binding.layoutBannerNative.setVisibility(View.GONE)
        }
    }


    /**
     * Acts only when a host callback is attached. The host is told first, then the item at this
     * position in displayedVideos is remembered and the ad is shown.
     */
    override fun onItemClick(position: Int) {
        if (callback != null) {
            callback!!.onPlayRequested()
            pendingVideo = displayedVideos!![position]
            // Show the ad for the item click
            adsManager.showFullScreen(requireActivity(), PlaceName.ACTION_CLICK_ITEM_VIDEO)
        }
    }

    /** Handles video selection logic. */
    override fun onVideoChecked(position: Int) {
        // The shared selection list belongs to ListVideoActivity. This method keeps that list and
        // each item's isSelected flag in step.
        val selectedVideos = ListVideoActivity.selectedVideos
        if (callback == null || selectedVideos == null || unfilteredVideos == null) return
        // position is in the shown (possibly filtered) list. false means pick it, true means
        // unpick it.
        if (!displayedVideos!![position].isSelected) {
            // At most five picks: at sizes 0 to 4 the item is added, and at 5 the pick is refused.
            if (selectedVideos!!.size < 5) {
                displayedVideos!![position].isSelected = true
                selectedVideos!!.add(displayedVideos!![position])
                adapter?.notifyItemChanged(position)
                callback!!.onItemToggled(position) // Gọi khi có sự thay đổi
            } else {
                // With lastToastTime 10000, a refused tap at 11000 shows nothing, while a tap at
                // 12500 shows the toast and sets the time to 12500.
                if (lastToastTime + 2500 <= System.currentTimeMillis()) {
                    lastToastTime = System.currentTimeMillis()
                    Toast.makeText(context, R.string.toast_limit_video_covert, Toast.LENGTH_SHORT)
                        .show()
                }
                // Leaves the flag false and redraws the row, so it shows as unpicked.
                displayedVideos!![position].isSelected = false
                adapter?.notifyItemChanged(position)
            }
        } else {
            if (selectedVideos!!.size > 0) {
                // Matches by key, ignoring case. The loop does not stop early, so with duplicate
                // keys the last match wins.
                var index = -1
                for (i in selectedVideos!!.indices) {
                    if (selectedVideos!![i].key.equals(
                            displayedVideos!![position].key, ignoreCase = true
                        )
                    ) {
                        index = i
                    }
                }

                // If the key is not in the shared list, nothing changes and the host is not
                // notified.
                if (index >= 0) {
                    selectedVideos!!.removeAt(index)
                    displayedVideos!![position].isSelected = false
                    adapter?.notifyItemChanged(position)
                    callback!!.onItemToggled(position) // Gọi khi có sự thay đổi
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context does not implement VideoListCallback.
        callback = context as VideoListCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creates any list that is still null, so the later non-null assertions hold.
        // displayedVideos then gets a copy of allVideos' contents.
        if (allVideos == null) allVideos = ArrayList()
        if (unfilteredVideos == null) unfilteredVideos = ArrayList()
        if (displayedVideos == null) displayedVideos = ArrayList()
        if (allVideos != null) displayedVideos!!.addAll(allVideos!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the bottom ad is released here. The adapter and the lists stay on the fragment for
        // the next view.
        adsManager.clearAd(PlaceName.ANCHORED_VIDEO_LIST_BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        // The flows are collected before the banner load and the full-screen preload are
        // requested.
        observeUiResources()

        val act = requireActivity()
        adsManager.loadBannerOrNative(act, PlaceName.ANCHORED_VIDEO_LIST_BOTTOM)
        adsManager.preloadFullScreen(act, PlaceName.ACTION_CLICK_ITEM_VIDEO)
    }


    fun setLayoutMode(listMode: Boolean) {
        // A new adapter is built on each call, with the row layout for the mode, over the same
        // displayedVideos list, so the current filter and selection flags carry over.
        if (adapter != null) {
            adapter = null
        }

        // GridLayoutManager extends LinearLayoutManager, so one variable can hold either.
        val layoutManager: LinearLayoutManager
        val item: Int
        if (listMode) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            item = R.layout.item_video_vertical
        } else {
            layoutManager = GridLayoutManager(context, 3)
            item = R.layout.item_video
        }
        binding.recyclerView.layoutManager = layoutManager

        if (displayedVideos == null) displayedVideos = ArrayList()
        adapter = VideoListAdapter(context, displayedVideos, item, this.activity, this)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = adapter
        refreshAdapter()
    }

    fun filterVideos(query: String?) {
        // A null query is ignored and leaves the shown list as it is.
        if (query == null) return

        displayedVideos!!.clear()

        // An empty query shows unfilteredVideos, while any other query searches allVideos, so the
        // two pools can differ.
        if (query == "") {
            displayedVideos!!.addAll(unfilteredVideos!!)
        } else {
            // An item is kept if its message or its outputPath matches; a null field is skipped.
            // FileNameUtils.matchesQuery decides what a match is.
            for (item in allVideos!!) {
                // Keep videos whose message or output path matches the query
                if (item.message != null && FileNameUtils.matchesQuery(
                        item.message, query
                    ) || item.outputPath != null && FileNameUtils.matchesQuery(
                        item.outputPath, query
                    )
                ) {
                    displayedVideos!!.add(item)
                }
            }
        }
        refreshAdapter()
        updateEmptyView()
    }

    /**
     * Copies the given lists into allVideos and unfilteredVideos, and a null argument leaves that
     * list empty. It neither changes displayedVideos' contents nor redraws, so what is shown
     * changes only on a later setVideos or filterVideos.
     */
    fun setAllVideos(all: ArrayList<ConvertTask>?, unfiltered: ArrayList<ConvertTask>?) {
        if (allVideos == null) {
            allVideos = ArrayList()
        } else {
            allVideos!!.clear()
        }
        if (all != null) allVideos!!.addAll(all)

        if (unfilteredVideos == null) {
            unfilteredVideos = ArrayList()
        } else {
            unfilteredVideos!!.clear()
        }
        if (unfiltered != null) unfilteredVideos!!.addAll(unfiltered)

        if (displayedVideos == null) displayedVideos = ArrayList()
    }
}
