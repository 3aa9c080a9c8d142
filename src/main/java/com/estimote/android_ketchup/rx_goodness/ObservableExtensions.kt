package com.estimote.android_ketchup.rx_goodness

import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * reduceUntil applies [reducer] function to every emitted item and the current
 * reduced value, storing the result as the current reduced value.
 * When deciding on whether to emit the current reduced value, applies [predicate] (if it returns `false`,
 * it does not emit current reduced value and waits for next emission). After emitting the value,
 * the current reduced value is reset to initial value, defined by [initialValueSupplier].
 */
fun <REDUCE_FROM, REDUCE_TO> Observable<REDUCE_FROM>.reduceUntil(
        initialValueSupplier: () -> REDUCE_TO,
        reducer: (REDUCE_FROM, REDUCE_TO) -> REDUCE_TO,
        predicate: (REDUCE_TO) -> Boolean)
        : Observable<REDUCE_TO> = Observable.defer {
    // Current reduced value, one per subscription: initialValueSupplier runs when subscribing and
    // again after each emission. Summing 4, 5, 3 from 0 with predicate sum >= 10 gives 4, 9, 12;
    // only 12 is emitted, then the value resets to 0.
    var reducedValue = initialValueSupplier()

    this
            // Change emitted value type to REDUCE_TO [reducedValue],
            // using [reducer] function. It saves reduced value into [reducedValue]
            // field for easy access.
            .map {
                // apply returns the reduced value itself, so it is both stored and passed
                // downstream; values failing the predicate stay stored for the next item.
                reducer(it, reducedValue)
                        .apply { reducedValue = this }
            }
            // Only emit values that satisfy [predicate].
            .filter { predicate(it) }
            // When emitting, reset [reducedValue] back to its initial value.
            .doOnNext { reducedValue = initialValueSupplier() }
}

/**
 * rollingBuffer accumulates values from the source for [timespan] specified in [timeUnit].
 *
 * It starts by supplying current accumulated value, supplied by [accumulatorSupplier]
 * (by default, initial value is an empty list).
 * After receiving next value, it generates an AddItemEvent with the item.
 * The delayed RemoveItemEvent is generated with the item after [timespan] has passed.
 *
 * AddItemEvents and RemoveItemEvents are used to update the accumulated value, to be
 * emitted by the resulting Observable.
 * AddItemEvent takes the current accumulated value and the item received in the event,
 * and generates an updated collection, by applying [addItem] function.
 * Custom implementation of [addItem] allows to specify how the item should be added to
 * current accumulated value. By default, it creates a new list, containing all
 * items from current accumulated value and the new item.
 * RemoveItemEvent will be generated [timespan] after AddItemEvent, it uses [removeItem]
 * function to remove the item from the current accumulated value and returns updated collection.
 * By default, it creates a new list with all items from current accumulated value,
 * except for the item.
 *
 * Emitted value is created by converting current accumulated value to List.
 */
fun <T> Observable<T>.rollingBuffer(
        timespan: Long,
        timeUnit: TimeUnit,
        accumulatorSupplier: () -> Collection<T> = { emptyList() },
        addItem: (Collection<T>, T) -> Collection<T> = { accum, item -> accum + item },
        removeItem: (Collection<T>, T) -> Collection<T> = { accum, item -> accum - item }
): Observable<List<T>> = Observable.defer {
    // ItemEvent is a base class for other events.
    // It is a wrapper that holds items of generic type (usually when the type is not known upfront).
    open class ItemEvent<out T>(val item: T)

    // AddItemEvent is an ItemEvent that represents addition of a generic item
    // to a collection of that item in order to update said collection with added item.
    class AddItemEvent<out T>(item: T) : ItemEvent<T>(item)

    // RemoveItemEvent is an ItemEvent that represents removal of a generic item
    // from a collection of that item in order to update said collection with removed item.
    class RemoveItemEvent<out T>(item: T) : ItemEvent<T>(item)

    // Current accumulated value, one per subscription.
    var accumulator = accumulatorSupplier()

    // flatMap merges all items' events, so each item leaves timespan after its own arrival. With 5
    // seconds, a at 0s and b at 2s emit [a], [a, b], then [b] at 5s and [] at 7s.
    this
            // Change incoming item into a stream of [AddItemEvent] and delayed [RemoveItemEvent].
            .flatMap {
                // concat keeps an item's RemoveItemEvent after its own AddItemEvent.
                Observable.concat(
                        Observable.just(AddItemEvent(it)),
                        Observable.just(RemoveItemEvent(it)).delay(timespan, timeUnit)
                )
            }
            // Update [accumulator] [item] based on the type of [ItemEvent]
            // (either add it to the current collection, or remove it.
            // Note: this can be refactored to use `reduce`, instead of `doOnNext` + `map`.
            // Keeping it here for readability sake.
            .doOnNext {
                // Every event, add or remove, produces an emission. Anything not an AddItemEvent
                // is treated as a removal; the default list minus drops only the first equal
                // element, so duplicates leave one at a time.
                accumulator = when (it) {
                    is AddItemEvent -> addItem(accumulator, it.item)
                    else -> removeItem(accumulator, it.item)
                }
            }
            // Transform current accumulator (an arbitrary collection) to a List.
            .map { accumulator.toList() }
}
