/*
 * Models a product as an instalments link plus price variants, and finds the cheapest variant's
 * price.
 */
package com.chquedoll.domain.entity

import java.math.BigDecimal

class ProductEntity(val instalments: Instalments, val variants: List<Variant>) {
    class Instalments(val href: String)

    class Variant(val price: Price)

    class Price(val amount: BigDecimal) {
        /**
         * toPlainString never uses exponent form, so an amount of 1E+1 prints as 10.
         */
        fun toAmountString(): String = amount.toPlainString()
    }

    /** The lowest price among the product's variants. */
    fun minPrice() = variants.map { it.price }.minBy { it.amount }
}
