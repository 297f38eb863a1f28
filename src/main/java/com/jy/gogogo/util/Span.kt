/*
 * Provides a small builder language for styled text: span { } creates a Span and runs the block,
 * whose text calls append. Style calls wrap a nested block, so styles stack and each covers
 * exactly what it appends. build hands back the underlying builder.
 */
package com.jy.gogogo.util

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

fun span(init: Span.() -> Unit): Span {
    val span = Span()
    span.init()
    return span
}

/**
 * Builds styled text: each style covers the text that its block appends.
 */
class Span {
    private val builder = SpannableStringBuilder()

    fun text(text: String) {
        builder.append(text)
    }

    fun foregroundColor(color: Int, init: Span.() -> Unit) = style(ForegroundColorSpan(color), init)

    fun absoluteSize(size: Int, dip: Boolean, init: Span.() -> Unit) = style(AbsoluteSizeSpan(size, dip), init)

    fun bold(init: Span.() -> Unit) = style(StyleSpan(Typeface.BOLD), init)

    /**
     * Returns the live builder, so text appended later still shows in the result.
     */
    fun build(): CharSequence = builder

    private fun style(what: Any, init: Span.() -> Unit) {
        // Example: text("A"); bold { text("BC") } records start 1, ends at length 3, so bold
        // covers "BC"; an empty block yields a zero-length span.
        val start = builder.length
        init()
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge outside the style.
        builder.setSpan(what, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
