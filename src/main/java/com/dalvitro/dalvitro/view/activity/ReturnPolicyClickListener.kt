/*
 * On click, opens the return policy page in WebActivity, titled with the localized return policy
 * string, choosing the page address by the running app's package name.
 */
package com.dalvitro.dalvitro.view.activity

import android.view.View

import com.dalvitro.dalvitro.R

class ReturnPolicyClickListener(private val holder: ProductActivity.ProductAdapter.HeadViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        // Two listed package names get the fs path; every other package gets the policy path with
        // isApp=1 appended.
        if (holder.adapter.context!!.packageName == "com.geeko.ladifit" || holder.adapter.context!!.packageName == "com.geeko.joyshoetique") {
            val intent = WebActivity.navigator(holder.adapter.context!!, "https://www.app.example/fs/return-policy", holder.adapter.context?.getString(R.string.return_policy))
            holder.adapter.context?.startActivity(intent)
        } else {
            val intent = WebActivity.navigator(holder.adapter.context!!, "https://www.app.example/policy/return-policy?isApp=1", holder.adapter.context?.getString(R.string.return_policy))
            holder.adapter.context?.startActivity(intent)
        }
    }
}
