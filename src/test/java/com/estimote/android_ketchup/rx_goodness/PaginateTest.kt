package com.estimote.android_ketchup.rx_goodness

import io.reactivex.Single
import io.reactivex.subjects.SingleSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.IOException

class PaginateTest {

    private fun page(number: Int) = Page(number, 3, listOf("p$number"))

    @Test
    fun asksOnlyForPagesUpToTotalAndMergesTheirData() {
        val asked = mutableListOf<Int>()
        paginate(2..5) { asked += it; Single.just(page(it)) }
                .test()
                .assertValue(listOf("p2", "p3"))
        assertEquals(listOf(2, 3), asked)
    }

    @Test
    fun keepsPageOrderWhenPagesAnswerOutOfOrder() {
        val pages = (1..3).associateWith { SingleSubject.create<Page<String>>() }
        val observer = paginate(1..5) { pages.getValue(it) }.test()
        pages.getValue(1).onSuccess(page(1))
        pages.getValue(3).onSuccess(page(3))
        pages.getValue(2).onSuccess(page(2))
        observer.assertValue(listOf("p1", "p2", "p3"))
    }

    @Test
    fun failedOtherPageAddsNothingAndFailedFirstPageFails() {
        paginate(1..3) { if (it == 2) Single.error(IOException()) else Single.just(page(it)) }
                .test()
                .assertValue(listOf("p1", "p3"))
        paginate(1..3) { if (it == 1) Single.error(IOException()) else Single.just(page(it)) }
                .test()
                .assertError(IOException::class.java)
    }
}
