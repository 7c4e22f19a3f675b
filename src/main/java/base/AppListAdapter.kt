/*
 * Base for RecyclerView lists built from view bindings. submitList diffs the old and new lists
 * with the given ItemCallback on the disk executor, and the differ then applies the changes on the
 * main thread. Subclasses supply createBinding to build a row and bind to fill it. Each holder
 * keeps its binding, so bind receives the binding directly.
 */
package base

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import util.AppExecutors

/**
 * A ListAdapter whose rows are view bindings; the list diff runs on the disk executor.
 */
abstract class AppListAdapter<T, VB : ViewBinding>(
    appExecutors: AppExecutors,
    diffCallback: DiffUtil.ItemCallback<T>
) : ListAdapter<T, AppListAdapter.BindingViewHolder<VB>>(
    AsyncDifferConfig.Builder(diffCallback)
        .setBackgroundThreadExecutor(appExecutors.diskIO())
        .build()
) {
    protected abstract fun createBinding(parent: ViewGroup, viewType: Int): VB

    protected abstract fun bind(binding: VB, item: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<VB> {
        return BindingViewHolder(createBinding(parent, viewType))
    }

    override fun onBindViewHolder(holder: BindingViewHolder<VB>, position: Int) {
        // getItem reads the list last applied by the differ, not a list still being diffed.
        bind(holder.binding, getItem(position))
    }

    class BindingViewHolder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)
}
