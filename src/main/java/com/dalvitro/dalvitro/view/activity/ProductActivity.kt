/*
 * Product screen that fetches the product named by the productId extra and shows it as a one-row
 * list. The adapter reports no rows until the answer arrives, then one head row. That row wires
 * the instalments, return-policy and shipping links. The activity itself is the listener that
 * opens a URL in a WebView dialog.
 */
package com.dalvitro.dalvitro.view.activity

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.BaseAdapter
import android.widget.ListView
import com.chquedoll.domain.entity.ProductEntity
import com.chquedoll.domain.exception.ApiException
import com.chquedoll.domain.interactor.BaseObserver
import com.dalvitro.dalvitro.R

/**
 * Lets the head row ask its host to show a page in a dialog.
 */
interface OnVariantSelectListener {
    fun webviewShowDialog(url: String)
}

class ProductActivity : RxActivity<Any>(), OnVariantSelectListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adapter = ProductAdapter(this, this)
        setContentView(ListView(this).also { it.adapter = adapter })
        // A missing productId extra throws at the !! before anything is subscribed.
        execute(object : BaseObserver<ProductEntity>() {
            override fun onHandleSuccess(`object`: ProductEntity) {
                // Setting the model and then notifying is what makes the row appear, as getCount
                // goes from 0 to 1.
                adapter.productViewModule = ProductViewModule(`object`)
                adapter.notifyDataSetChanged()
            }

            // Refusals such as an unknown product are toasted with the server's body text.
            override fun handleServerError(e: ApiException?) = showSnackBar(e?.result)
        }, applicationComponent.api().product(intent.getStringExtra("productId")!!))
    }

    override fun webviewShowDialog(url: String) {
        // The WebView starts loading before the dialog is shown.
        Dialog(this).apply { setContentView(WebView(context).apply { loadUrl(url) }) }.show()
    }

    /**
     * Wraps the entity as the adapter's single item.
     */
    class ProductViewModule(val productEntity: ProductEntity)

    class ProductAdapter(val context: Context?, val onVariantSelectListener: OnVariantSelectListener?) : BaseAdapter() {
        var productViewModule: ProductViewModule? = null

        /**
         * Zero rows before the product arrives, and one head row after.
         */
        override fun getCount() = if (productViewModule == null) 0 else 1

        override fun getItem(position: Int) = productViewModule

        override fun getItemId(position: Int) = 0L

        /**
         * A recycled view is returned as it is. Only a fresh inflation gets a HeadViewHolder, so
         * its listeners are attached once per view.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            convertView ?: LayoutInflater.from(context).inflate(R.layout.item_product_head, parent, false).also { HeadViewHolder(this, it) }

        /**
         * The holder is not stored anywhere; it lives on only through the three click listeners it
         * installs on creation.
         */
        class HeadViewHolder(val adapter: ProductAdapter, view: View) {
            init {
                view.findViewById<View>(R.id.tv_instalments)!!.setOnClickListener(InstalmentsClickListener(this))
                view.findViewById<View>(R.id.tv_return_policy)!!.setOnClickListener(ReturnPolicyClickListener(this))
                view.findViewById<View>(R.id.tv_shipping)!!.setOnClickListener(ShippingPolicyClickListener(this))
            }
        }
    }
}
