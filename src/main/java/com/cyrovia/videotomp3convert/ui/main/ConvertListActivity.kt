/*
 * Shows the videos held in ListVideoActivity.selectedVideos as a vertical list and lets the user
 * either send them on to ProcessConvertListActivity or go back. The adapter reports changes
 * through onListChanged, which turns the convert button on or off and leaves the screen once the
 * list is empty. The back press, the back arrow and the empty-list case all leave through
 * goBackWithResult, which sets the same result before finishing.
 */
package com.cyrovia.videotomp3convert.ui.main

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.ConvertAdapter
import app.binding.ActivityConvertVideoListBinding
import com.cyrovia.videotomp3convert.R
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale

@AndroidEntryPoint
class ConvertListActivity : Hilt_ConvertListActivity(), ConvertAdapter.OnConvertListChangedListener {

    /**
     * Lazy with no locking, so it must only be touched on the main thread; the first access in
     * onCreate inflates the layout.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityConvertVideoListBinding.inflate(layoutInflater) }
    private var adapter: ConvertAdapter? = null

    companion object {
        const val EXTRA_VIDEOS = "key_video_selected"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.parseColor("#202442")
        applyRtlRotation()
        setupViews()
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // The result is set before super finishes the screen; a result set after finish is lost.
        goBackWithResult()
        super.onBackPressed()
    }

    // All view wiring in one place
    private fun setupViews() {
        with(binding.rclListVideo) {
            layoutManager = LinearLayoutManager(this@ConvertListActivity)
            setHasFixedSize(true)
            addItemDecoration(DividerItemDecoration(this@ConvertListActivity, LinearLayoutManager.VERTICAL))
        }

        // If the shared list is null, no adapter is attached, the list stays empty and the button
        // keeps the state set in the layout.
        ListVideoActivity.selectedVideos?.let {
            adapter = ConvertAdapter(this, it, this)
            binding.rclListVideo.adapter = adapter
        }

        binding.imgBack.setOnClickListener { goBackWithResult() }
        binding.txtConvert.setOnClickListener { openProcessActivity() }
    }

    // RTL: flip back arrow for Arabic
    private fun applyRtlRotation() {
        if (Locale.getDefault().language == "ar") {
            binding.imgBack.rotation = 180f
        }
    }

    // Called by the adapter when the list changes; updates the convert button state
    override fun onListChanged() {
        // A non-empty list enables the button with the blue style and hides the empty label; a
        // size of 0 disables and greys it, shows the label and returns to the caller.
        if (ListVideoActivity.selectedVideos!!.size > 0) {
            binding.txtConvert.isEnabled = true
            binding.txtConvert.background = getDrawable(R.drawable.btn_blue_radius)
            binding.txtConvert.setTextColor(resources.getColor(R.color.white))
            binding.lblNoVideo.visibility = View.GONE
        } else {
            binding.txtConvert.isEnabled = false
            binding.txtConvert.background = getDrawable(R.drawable.btn_gray_radius)
            binding.txtConvert.setTextColor(resources.getColor(R.color.blur_text))
            binding.lblNoVideo.visibility = View.VISIBLE
            // Go back if list is empty
            goBackWithResult()
        }
    }

    // Return to ListVideoActivity with the is_put_file_to_list flag
    private fun goBackWithResult() {
        val intent = Intent(this,ListVideoActivity::class.java)
        val bundle = Bundle()
        bundle.putBoolean("is_put_file_to_list", true)
        intent.putExtras(bundle)
        // Refreshes the adapter's rows from the current data before the screen finishes.
        adapter?.notifyDataSetChanged()
        // Result code 256 with is_put_file_to_list set to true, so the caller can tell that this
        // screen sent it back.
        setResult(256, intent)

        finish()
    }

    // Navigate to Process screen with current list
    private fun openProcessActivity() {
        startActivity(Intent(this, ProcessConvertListActivity::class.java).apply {
            // The process screen receives the current shared list under EXTRA_VIDEOS; this screen
            // then finishes without setting a result.
            putExtra(EXTRA_VIDEOS, ListVideoActivity.selectedVideos)
        })
        finish()
    }
}
