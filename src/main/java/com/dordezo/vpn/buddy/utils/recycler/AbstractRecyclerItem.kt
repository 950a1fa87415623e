/*
 * Base for list rows: subclasses name the view holder type that draws them and supply a sort
 * priority and name, while the click listener is assigned from outside.
 */
package com.dordezo.vpn.buddy.utils.recycler

import android.view.View

abstract class AbstractRecyclerItem {
    companion object {
        const val PRIORITY_PURCHASE_ITEM = 1
        const val PRIORITY_PURCHASE_DESCRIPTIONS = 2

        const val PRIORITY_SEARCH_TITLE = 1

        const val PRIORITY_FAVORITE_TITLE = 1
        const val PRIORITY_FAVORITE_OPTIMAL = 2
        const val PRIORITY_FAVORITE_STREAMING = 3
        const val PRIORITY_FAVORITE_USUAL = 4

        /**
         * All-list values start at 5, above the favorite range 1–4, so both groups can share one
         * list without ties.
         */
        const val PRIORITY_ALL_TITLE = 5
        const val PRIORITY_ALL_OPTIMAL = 6
        const val PRIORITY_ALL_STREAMING = 7
        const val PRIORITY_ALL_USUAL = 8
    }

    /**
     * View holder type of this item
     */
    abstract val viewHolderType: Int

    /**
     * Priority for sorting
     */
    abstract var sortPriority: Int

    /**
     * Name for sorting
     */
    abstract var sortName: String

    /**
     * Must be assigned before it is read, or the lateinit access throws.
     */
    lateinit var onClickListener: View.OnClickListener

}
