package com.estimote.android_ketchup.rx_goodness

/**
 * Page wraps [data] with [pageNumber] and [totalPages] to add additional context to a response.
 */
data class Page<out T>(val pageNumber: Int, val totalPages: Int, val data: List<T>)
