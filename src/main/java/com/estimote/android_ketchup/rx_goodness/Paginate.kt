package com.estimote.android_ketchup.rx_goodness

import io.reactivex.Maybe
import io.reactivex.Single

/**
 * paginate uses [pageSupplier] to request data in pages, to then merge
 * all pages into one list and return it.
 *
 * [range] specifies which pages to request.
 * Boundaries are inclusive.
 * The first page of [range] is always requested; further pages are only requested
 * up to the totalPages reported by the first page.
 */
fun <T> paginate(range: IntRange, pageSupplier: (Int) -> Single<Page<T>>): Single<List<T>> {
    // A failure of the first page fails the whole result; its totalPages decides which other pages
    // are requested.
    return pageSupplier(range.first)
            .getOtherPagesIfNecessary(range, pageSupplier)
}

/**
 * getOtherPagesIfNecessary is a helper function that requests other pages,
 * if necessary, then maps the result into List containing concatenated data.
 */
private fun <T> Single<Page<T>>.getOtherPagesIfNecessary(
        range: IntRange,
        pageSupplier: (Int) -> Single<Page<T>>
): Single<List<T>> {
    // concatEager subscribes to all requests at once, and still concatenates data in page order.
    return this
            .flatMap { firstPage ->
                Maybe.concatEager(requestsForPages(firstPage, range, pageSupplier))
                        .map { page -> page.data }
                        .toList()
                        .map { listOfLists -> listOfLists.flatten() }
            }
}

/**
 * requestsForPages is a helper function that prepares a list of [Maybe] requests that will
 * be triggered concurrently using [Maybe.concatEager].
 */
private fun <T> requestsForPages(
        firstPage: Page<T>,
        range: IntRange,
        pageSupplier: (Int) -> Single<Page<T>>): List<Maybe<Page<T>>> {
    // Range 2..5 with totalPages 3 requests only page 3; when the capped range is empty, only the
    // first page's data is returned.
    return listOf(Maybe.just(firstPage)) +
            range
                    // Skip first page, since we already downloaded it.
                    .minusFirst()
                    // Only fit actual range of total pages reported by the first page.
                    .upTo(firstPage.totalPages)
                    // Map page numbers to actual downloaded pages.
                    .map {
                        // A failed page adds no data, and the resulting list gives no sign of it.
                        pageSupplier(it)
                                // Convert single to maybe.
                                .toMaybe()
                                // And complete on error, since that shouldn't stop other requests.
                                .onErrorComplete()
                    }
}

/**
 * minusFirst returns new IntRange instance without the first element.
 */
private fun IntRange.minusFirst() = IntRange(first.inc(), last)

/**
 * upTo returns new IntRange, capped at [max] value. If the current is beyond [max],
 * it will return an empty IntRange (where last is smaller than first).
 */
private fun IntRange.upTo(max: Int) = IntRange(first, minOf(last, max))
