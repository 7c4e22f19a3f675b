/*
 * Shows the language rows, using a separate layout for items whose type is Selected, and keeps a
 * single choice in each item's isSelected flag. Taps are handled in the adapter itself: it moves
 * the flag and redraws the two rows that are affected.
 */
package com.cyrovia.videotomp3convert.ui.changelanguage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBinding
import app.binding.ItemLanguageBinding
import app.binding.ItemLanguageSelectedBinding
import base.AppListAdapter
import util.AppExecutors
import model.LanguageItem

class SupportedLanguageAdapter(
    appExecutors: AppExecutors
) : AppListAdapter<LanguageItem, ViewBinding>(
    appExecutors,
    object : DiffUtil.ItemCallback<LanguageItem>() {
        /**
         * Both checks compare only the language code, so the diff never sees a change in
         * isSelected, and onItemClick has to notify the changed rows itself.
         */
        override fun areItemsTheSame(oldItem: LanguageItem, newItem: LanguageItem): Boolean {
            return oldItem.code == newItem.code
        }

        override fun areContentsTheSame(oldItem: LanguageItem, newItem: LanguageItem): Boolean {
            return oldItem.code == newItem.code
        }
    }
) {
    private fun onItemClick(item: LanguageItem, view: View) {
        if (item.isSelected) {
            return
        }
        // Redraws the row that was selected before, e.g. position 0 when the tap was on row 3; a
        // negative index, meaning nothing was selected, is skipped.
        currentList.indexOfFirst { it.isSelected }.takeIf { it >= 0 }?.let(::notifyItemChanged)
        currentList.forEach { it.isSelected = false }
        item.isSelected = true
        // The tapped row is looked up by its code, not by reference.
        currentList.indexOfFirst { it.code == item.code }.takeIf { it >= 0 }?.let(::notifyItemChanged)
    }
    private fun bindText(item:LanguageItem, view: AppCompatTextView) {
        view.text = item.title
        // Sets the view's selected state from the flag, the same way for both row layouts.
        view.isSelected = item.isSelected


    }
    override fun getItemId(position: Int): Long {
        // Gives each row a stable id from the hash of its code, which matches the stable ids that
        // the activity enables.
        return currentList[position].code.hashCode().toLong()
    }
    override fun getItemViewType(position: Int): Int = currentList[position].type.id

    override fun createBinding(parent: ViewGroup, viewType: Int): ViewBinding {
        return if (viewType == LanguageItem.Type.Selected.id){
            ItemLanguageSelectedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        } else {
            ItemLanguageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
    }

    override fun bind(binding: ViewBinding, item: LanguageItem) {

        when(binding) {
            is ItemLanguageSelectedBinding -> bindText(item,binding.root)
            is ItemLanguageBinding -> bindText(item,binding.root)
        }

        binding.root.apply {
            setOnClickListener { onItemClick(item, it) }
        }


    }
}
