/*
 * On click, opens the shipping policy page in WebActivity with the localized shipping information
 * title, using the holder's adapter context, which must not be null.
 */
package com.dalvitro.dalvitro.view.activity

import android.view.View

import com.dalvitro.dalvitro.R

class ShippingPolicyClickListener(private val holder: ProductActivity.ProductAdapter.HeadViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = WebActivity.navigator(holder.adapter.context!!, "https://www.app.example/fs/shipping-policy", holder.adapter.context?.getString(R.string.shipping_information))
        holder.adapter.context?.startActivity(intent)
    }
}
