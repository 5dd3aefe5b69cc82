/*
 * Menu extensions for membership checks, index-based iteration, sequences and a removable
 * iterator, all built on size() and getItem.
 */
package com.huawei.fastapp

import android.view.Menu
import android.view.MenuItem

/**
 * Compares with ==, so membership follows MenuItem equality; an empty menu returns false.
 */
operator fun Menu.contains(item: MenuItem): Boolean {
    for (index in 0 until size()) {
        if (getItem(index) == item) {
            return true
        }
    }
    return false
}

inline fun Menu.forEachIndexedItem(action: (Int, MenuItem) -> Unit) {
    val max = size()
    for (index in 0 until max) {
        action(index, getItem(index))
    }
}

inline fun Menu.forEachItem(action: (MenuItem) -> Unit) {
    val max = size()
    for (index in 0 until max) {
        action(getItem(index))
    }
}

fun Menu.getItemAt(index: Int): MenuItem = getItem(index)

/**
 * Every iterator() call starts a fresh walk from index 0, so the sequence can be read more than
 * once.
 */
fun Menu.asSequence(): Sequence<MenuItem> = object : Sequence<MenuItem> {
    override fun iterator(): Iterator<MenuItem> = iteratorOf()
}

/**
 * remove() decrements index first: once the item at position 2 is removed, the next one shifts
 * into position 2 and is still visited.
 */
fun Menu.iteratorOf(): Iterator<MenuItem> = object : MutableIterator<MenuItem> {
    var index = 0

    override fun hasNext() = index < size()
    override fun next() = getItem(index++) ?: throw IndexOutOfBoundsException()
    // removeItem takes an item id, not a position
    override fun remove() = removeItem(getItem(--index).itemId)
}

inline fun Menu.itemCount() = size()

inline fun Menu.isEmptyMenu() = size() == 0

inline fun Menu.isNotEmptyMenu() = size() != 0

inline fun Menu.removeItemOf(item: MenuItem) = removeItem(item.itemId)
