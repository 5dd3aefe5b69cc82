/*
 * Holds a small list without allocating for zero or one element: holder is null when empty, the
 * element itself for one, and an ArrayList from two onward.
 */
package com.huawei.fastapp

@Suppress("UNCHECKED_CAST")
@JvmInline
internal value class InlineList<E>(
    private val holder: Any? = null
) {
    fun addElement(element: E): InlineList<E> = when (holder) {
        null -> InlineList(element)
        is ArrayList<*> -> InlineList((holder as ArrayList<E>).also { it.add(element) })
        else -> InlineList(ArrayList<E>(4).also { it.add(holder as E); it.add(element) })
    }

    // Visits the elements from the last added to the first added.
    fun forEachElement(action: (E) -> Unit) {
        if (holder == null) return
        if (holder is ArrayList<*>) {
            val list = holder as ArrayList<E>
            for (i in list.size - 1 downTo 0) {
                action(list[i])
            }
        } else {
            holder as E
            action(holder)
        }
    }
}
