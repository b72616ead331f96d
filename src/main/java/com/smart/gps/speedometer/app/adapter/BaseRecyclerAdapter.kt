/*
 * Adapts a list of items to RecyclerView rows. setData copies the given list and redraws every
 * row, onCreateViewHolder inflates layoutRes and builds a holder of holderClass by reflection, and
 * onBindViewHolder hands the item at the row's position to that holder's bind.
 */
package com.smart.gps.speedometer.app.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** A row holder that shows one item of a BaseRecyclerAdapter. */
abstract class BaseItemHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
}

/**
 * Shows a list of items, one row of layoutRes each, bound by a new holderClass (made from the row's view).
 */
class BaseRecyclerAdapter<T, VH : BaseItemHolder<T>>(private val layoutRes: Int, private val holderClass: Class<VH>) :
        RecyclerView.Adapter<VH>() {
    private val items = ArrayList<T>()

    fun setData(data: List<T>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun removeAll() = setData(listOf())

    override fun getItemCount() = items.size

    /**
     * holderClass needs a public constructor that takes a single View, or getConstructor throws
     * NoSuchMethodException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            holderClass.getConstructor(View::class.java)
                    .newInstance(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])
}
