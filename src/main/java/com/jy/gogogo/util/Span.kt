package com.jy.gogogo.util

/**
 * Builder helper: creates a Span, applies init to it, then returns it.
 */
fun span(init: Span.() -> Unit): Span {
    val span = Span()
    span.init()
    return span
}
