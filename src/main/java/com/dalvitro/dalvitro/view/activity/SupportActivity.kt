/*
 * Provides a small support screen with three rows: FAQ and about-us open pages in WebActivity, and
 * contact-us opens ContactActivity. The FAQ address depends on the app's package name. Unlike the
 * version in SettingActivity, enterPolicyPage here only navigates and records no analytics.
 */
package com.dalvitro.dalvitro.view.activity

import android.content.Intent
import android.os.Bundle

import com.dalvitro.dalvitro.R

import kotlinx.android.synthetic.main.activity_support.*

class SupportActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)
        tv_title.text = getString(R.string.supports)
        ib_back.setOnClickListener { finish() }
        initData()
    }

    fun initData() {
        rl_faq.setOnClickListener {
            val p = packageName
            // The same two package names used in SettingActivity get a separate FAQ page. Every
            // other build gets the general one.
            if (p == "com.geeko.ladifit" || p == "com.geeko.joyshoetique")
                enterPolicyPage("FAQ", "https://www.shop-site.example/fs/faq-app")
            else {
                enterPolicyPage("FAQ", "https://www.shop-site.example/fs/faq")
            }
        }

        rl_contact_us.setOnClickListener {
            startActivity(Intent(this@SupportActivity, ContactActivity::class.java))
        }

        rl_about_us.setOnClickListener {
            val title = getString(R.string.about_us)
            val url = "https://www.shop-site.example/f/mobile/about-us"

            enterPolicyPage(title, url)
        }
    }


    private fun enterPolicyPage(title: String, url: String) {
        startActivity(WebActivity.navigator(this, url, title))
    }
}
