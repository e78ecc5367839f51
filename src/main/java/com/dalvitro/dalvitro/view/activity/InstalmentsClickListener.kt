/*
 * On click, joins the base address, the product's instalments path and minimum price as a total
 * parameter, then shows it in a web dialog.
 */
package com.dalvitro.dalvitro.view.activity

import android.view.View

class InstalmentsClickListener(private val holder: ProductActivity.ProductAdapter.HeadViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        // Changing this string's length means changing the substring end index too.
        val BASE_URL = "https://www.app.example/"
        // substring(0, 23) drops the trailing slash of the base URL
        holder.adapter.onVariantSelectListener!!
                .webviewShowDialog(BASE_URL.substring(0, 23) + holder.adapter.productViewModule!!.productEntity.instalments.href + "?total=" + holder.adapter.productViewModule!!.productEntity.minPrice().toAmountString())
    }
}
