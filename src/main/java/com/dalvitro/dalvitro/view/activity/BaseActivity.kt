/*
 * Shared activity helpers: toasts, a progress indicator, opening the sign-in screen, and a
 * title-bar layout into which each screen places its content. All screens reach the network
 * through the application's single component.
 */
package com.dalvitro.dalvitro.view.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView
import android.widget.Toast
import com.dalvitro.dalvitro.R
import com.dalvitro.dalvitro.view.BaseApplication

open class BaseActivity : Activity() {
    private var indicator: ProgressDialog? = null

    val applicationComponent get() = (application as BaseApplication).applicationComponent

    fun showSnackBar(message: String?) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    /**
     * With null title and message this shows a bare spinner. The dialog is kept so hideIndicator
     * can dismiss it.
     */
    fun showIndicator() { indicator = ProgressDialog.show(this, null, null) }

    /**
     * Does nothing if no indicator has been shown.
     */
    fun hideIndicator() = indicator?.dismiss()

    fun loginIn() = startActivity(Intent(this, LoginActivity::class.java))

    /** Shows [content] under a title bar whose Back closes the screen. */
    protected fun setScreen(title: CharSequence?, content: View? = null) {
        setContentView(R.layout.title_bar)
        findViewById<TextView>(R.id.tv_title)!!.text = title
        findViewById<View>(R.id.ib_back)!!.setOnClickListener { finish() }
        // The content fills the title_bar group and is added after the layout's own children.
        content?.let { findViewById<ViewGroup>(R.id.title_bar)!!.addView(it, MATCH_PARENT, MATCH_PARENT) }
    }
}
