package com.estimote.android_ketchup.rx_goodness

import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Before
import org.junit.Test
import java.util.concurrent.TimeUnit

class ObservableExtensionsTest {

    private val scheduler = TestScheduler()

    @Before
    fun useTestScheduler() = RxJavaPlugins.setComputationSchedulerHandler { scheduler }

    @After
    fun resetScheduler() = RxJavaPlugins.reset()

    private fun Observable<Int>.sum() = reduceUntil({ 0 }, { x, acc: Int -> x + acc }, { it >= 10 })

    @Test
    fun reduceUntilEmitsOnlyWhenPredicateHoldsThenStartsAgain() {
        Observable.just(4, 5, 3, 6, 4).sum().test().assertValues(12, 10)
    }

    @Test
    fun reduceUntilStartsEachSubscriptionFromInitialValue() {
        val sums = Observable.just(4, 5).sum()
        sums.test().assertNoValues().assertComplete()
        sums.test().assertNoValues().assertComplete()
    }

    @Test
    fun rollingBufferDropsEachItemTimespanAfterItsArrival() {
        val source = PublishSubject.create<String>()
        val observer = source.rollingBuffer(5, TimeUnit.SECONDS).test()
        source.onNext("a")
        scheduler.advanceTimeBy(2, TimeUnit.SECONDS)
        source.onNext("b")
        scheduler.advanceTimeBy(5, TimeUnit.SECONDS)
        observer.assertValues(listOf("a"), listOf("a", "b"), listOf("b"), listOf())
    }

    @Test
    fun rollingBufferLetsDuplicatesLeaveOneAtATime() {
        val source = PublishSubject.create<String>()
        val observer = source.rollingBuffer(5, TimeUnit.SECONDS).test()
        source.onNext("a")
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
        source.onNext("a")
        scheduler.advanceTimeBy(4, TimeUnit.SECONDS)
        observer.assertValues(listOf("a"), listOf("a", "a"), listOf("a"))
    }

    @Test
    fun rollingBufferStartsEachSubscriptionEmpty() {
        val source = PublishSubject.create<String>()
        val buffer = source.rollingBuffer(5, TimeUnit.SECONDS)
        val first = buffer.test()
        source.onNext("a")
        first.dispose()
        val second = buffer.test()
        source.onNext("c")
        second.assertValues(listOf("c"))
    }
}
