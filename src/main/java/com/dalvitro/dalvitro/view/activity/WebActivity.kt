/*
 * Shows the page at the url extra in a WebView under the title extra. navigator builds the intent
 * that carries both extras.
 */
package com.dalvitro.dalvitro.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView

class WebActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing url extra throws at the !!, while a missing title just leaves the title empty.
        setScreen(intent.getStringExtra("title"), WebView(this).apply { loadUrl(intent.getStringExtra("url")!!) })
    }

    companion object {
        fun navigator(context: Context, url: String, title: String?): Intent =
            Intent(context, WebActivity::class.java).putExtra("url", url).putExtra("title", title)
    }
}
