/*
 * Provides the settings screen, wiring each row of its layout to one destination: a web page shown
 * in WebActivity, another activity, a disk-cache clear, the store listing, or sign-out. The login
 * state in BaseApplication.mSession decides, at setup, whether the sign-out and account-deletion
 * rows appear, and it gates the suggestion row on every tap. Policy-page, rating and sign-out
 * actions also record an analytics event when the session has a customer, and a failure there is
 * only printed. Sign-out goes through RxActivity's execute with LoginOutSubscriber, which clears
 * the session, tokens and stored password, posts sticky EventBus messages and closes the screen.
 */
package com.dalvitro.dalvitro.view.activity

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.View.OnClickListener

import androidx.appcompat.app.AlertDialog

import com.bumptech.glide.Glide
import com.dalvitro.dalvitro.R
import com.dalvitro.dalvitro.events.MessageEvent
import com.dalvitro.dalvitro.view.BaseApplication
import com.dalvitro.data.net.AmazonEventName
import com.dalvitro.data.net.ChicMePage
import com.dalvitro.data.net.CookiesManager
import com.dalvitro.data.net.HeadInterceptor
import com.dalvitro.data.utils.ACache
import com.chquedoll.domain.exception.ApiException
import com.chquedoll.domain.interactor.BaseObserver
import com.facebook.login.LoginManager

import kotlinx.android.synthetic.main.activity_setting.*

import org.greenrobot.eventbus.EventBus

/**
 * Extends RxActivity<Any>, whose execute, showIndicator and hideIndicator drive the sign-out
 * request below.
 */
class SettingActivity : RxActivity<Any>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        tv_title.setText(getString(R.string.setting))
        // Must run after setContentView, because the synthetic view references used in initEvent
        // resolve against the layout inflated there.
        initEvent()
    }


    private fun initEvent() {
        // Sign out button starts hidden
        rl_sign_out.visibility = View.GONE
        ib_back.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        rl_suggestion.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // The login state is read on each tap, not at setup. A user who is logged out goes
                // through the inherited loginIn flow instead of reaching SuggestionActivity.
                if (!BaseApplication.mSession.hasLogin()) {
                    loginIn()
                } else {
                    startActivity(Intent(this@SettingActivity, SuggestionActivity::class.java))
                }
            }
        })
        rl_notification.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@SettingActivity, NotificationSettingActivity::class.java))
            }
        })
        rl_change_currency.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@SettingActivity, CurrencyChangeActivity::class.java))
            }
        })
        rl_clear_cache.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                clearCache()
            }
        })
        rl_rate_app.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                rateApp()
            }
        })
        rl_sign_out.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                preLoginOut()
            }
        })
        rl_contact_support.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                enterContactSupportPage()
            }
        })
        rl_faq.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // Each policy row hands its own title and address to enterPolicyPage, so every one
                // of these taps also records a POLICY_CLICK event.
                enterPolicyPage(this@SettingActivity.resources.getString(R.string.faq), "https://www.shop-site.example/fs/faq")

            }
        })
        rl_out_of_stock.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                enterPolicyPage(this@SettingActivity.resources.getString(R.string.out_of_stock), "https://www.shop-site.example/fs/out-of-stock?isApp=1")
            }
        })
        rl_credit_policy.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                enterPolicyPage(getString(R.string.credit_policy), "https://www.shop-site.example/fs/point-policy")
            }
        })
        rl_about_us.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                enterPolicyPage(getString(R.string.about_us), "https://www.shop-site.example/f/mobile/about-us")
            }
        })
        rl_coupon_policy.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                enterPolicyPage(getString(R.string.coupon_policy), "https://www.shop-site.example/fs/coupon_policy")
            }
        })
        rl_pre_policy.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                enterPolicyPage(getString(R.string.per_order_policy), "https://www.shop-site.example/fs/preorder_policy_mobile")
            }
        })
        rl_shipping_policy.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                enterPolicyPage(getString(R.string.shipping_policy), "https://www.shop-site.example/fs/shipping-policy")
            }
        })
        rl_term_service.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                enterPolicyPage(getString(R.string.terms_of_service), "https://www.shop-site.example/fs/term-of-service")
            }
        })
        rl_privacy_policy.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                enterPolicyPage(getString(R.string.privacy_policy), "https://www.shop-site.example/fs/privacy-policy")
            }
        })
        rl_return_policy.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // Two specific package names get one return-policy address. Every other build gets
                // the other address. The same two-way split is repeated for the contact-us and
                // conditions rows.
                if (packageName == "com.geeko.ladifit" || packageName == "com.geeko.joyshoetique") {
                    enterPolicyPage(this@SettingActivity.getString(R.string.return_policy), "https://www.shop-site.example/fs/return-policy")
                } else {
                    enterPolicyPage(this@SettingActivity.getString(R.string.return_policy), "https://www.shop-site.example/policy/return-policy?isApp=1")
                }
            }
        })
        rl_whole_sale.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                enterPolicyPage(this@SettingActivity.getString(R.string.wholesale_policy), "https://www.shop-site.example/fs/wholesale-program")
            }
        })
        rl_intellectual.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // The title is a literal string, not a string resource, so it is not localized.
                enterPolicyPage("Intellectual Property Rights", "https://www.shop-site.example/fs/copyright?isApp=1")

            }
        })
        rl_contact_us.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (packageName == "com.geeko.ladifit" || packageName == "com.geeko.joyshoetique") {
                    enterPolicyPage(this@SettingActivity.getString(R.string.contact_us), "https://www.shop-site.example/fs/contact-us")
                } else {
                    enterPolicyPage(this@SettingActivity.getString(R.string.contact_us), "https://www.shop-site.example//f/mobile/contact_us")
                }
            }
        })
        rl_conditions.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // The package name is read once into a local variable and then compared against
                // the same two package names as the other branching rows.
                val p = packageName

                if (p == "com.geeko.ladifit" || p == "com.geeko.joyshoetique") {
                    enterPolicyPage("Terms & Conditions Notice", "https://www.shop-site.example/fs/term-of-service?isApp=1")
                } else {
                    enterPolicyPage("Terms & Conditions Notice", "https://www.shop-site.example/fs/terms-conditions-notice?isApp=1")
                }
            }
        })

        // Row visibility is set from the login state at creation. Within this class, only
        // LoginOutSubscriber changes it afterwards, by hiding both rows again.
        if (BaseApplication.mSession.hasLogin()) {
            rl_delect_user.visibility = View.VISIBLE
            rl_sign_out.visibility = View.VISIBLE
        } else rl_delect_user.visibility = View.GONE
        // The listener is attached whether or not the row is shown. A GONE view receives no
        // clicks, so it only fires for logged-in users.
        rl_delect_user.setOnClickListener(DeleteUserClickListener(this))
    }


    private fun enterContactSupportPage() {
        startActivity(
            WebActivity.navigator(
                this,
                "https://www.shop-site.example/i/e-help",
                getString(R.string.contact_support)
            )
        )
    }


    /**
     * Navigation happens before the analytics step, so an exception while building or recording
     * the event cannot stop the page from opening. The event is sent only when the session has a
     * customer. Any exception from the attribute lookups is caught and printed.
     */
    private fun enterPolicyPage(title: String, url: String) {
        startActivity(WebActivity.navigator(this, url, title))
        try {
            if (BaseApplication.mSession.customer != null) {
                BaseApplication.analytics.eventClient.createEvent(AmazonEventName.POLICY_CLICK)
                    .withAttribute("url", url)
                    .withAttribute("customerId", BaseApplication.mSession.customer.id)
                    .withAttribute("ip", BaseApplication.mSession.configInfo.ip)
                    .withAttribute("currentPage", ChicMePage.SETTING)
                    .let { BaseApplication.recordAmazonEvent(it) }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Does nothing when no one is logged in. Otherwise it shows a confirmation dialog. Only the
     * positive button starts the request; the negative button has a null listener, so it just
     * dismisses the dialog.
     */
    private fun preLoginOut() {
        if (!BaseApplication.mSession.hasLogin()) {
            return
        }
        AlertDialog.Builder(this)
            .setMessage("Are your sure to sign out?")
            .setPositiveButton(getString(R.string.yes), object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    loginOut()
                }
            })
            .setNegativeButton(getString(R.string.no), null).show()
    }

    private fun rateApp() {
        // Tries the market scheme first, with this build's package name as the id, so the store
        // app opens directly when it is installed.
        val uri = Uri.parse("market://details?id=" + this.packageName)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            this.startActivity(intent)
        } catch (e: ActivityNotFoundException) { //if there is no Google Play app installed
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + this.packageName)
                )
            )
        }

        // Runs after whichever launch path succeeded. Like enterPolicyPage, it sends the RATE_APP
        // event only when a customer is present and swallows any exception.
        try {
            if (BaseApplication.mSession.customer != null) {
                BaseApplication.recordAmazonEvent(
                    BaseApplication.analytics.eventClient.createEvent(AmazonEventName.RATE_APP)
                        .withAttribute("customerId", BaseApplication.mSession.customer.id)
                        .withAttribute("ip", BaseApplication.mSession.configInfo.ip)
                        .withAttribute("currentPage", ChicMePage.SETTING)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun clearCache() {
        // Glide requires clearDiskCache to run off the main thread, hence the separate thread. The
        // snackbar is shown at once, before the clearing has finished.
        Thread(Runnable { Glide.get(this@SettingActivity).clearDiskCache() }).start()
        showSnackBar("Cache has been cleared!")

    }

    /**
     * The indicator shown here is hidden again in each LoginOutSubscriber callback: success,
     * network error and server error.
     */
    private fun loginOut() {
        showIndicator()
        val observable = applicationComponent.api().loginOut()
        execute(LoginOutSubscriber(), observable)
    }

    /**
     * Receives the result of the sign-out request. On success it tears down every piece of local
     * login state and closes the screen. On either kind of failure it only reports the error, so
     * the user stays signed in.
     */
    inner class LoginOutSubscriber : BaseObserver<Any?>() {
        override fun onHandleSuccess(`object`: Any?) {
            // The row is hidden first, so it cannot be tapped again while the rest of the teardown
            // runs.
            rl_sign_out.visibility = View.GONE
            hideIndicator()
            EventBus.getDefault().postSticky(MessageEvent("login_out"))
            // Overwrites the stored password with an empty string in the ACache store for this
            // context.
            ACache.get(this@SettingActivity).put("password", "")
            BaseApplication.mSession.clear()
            BaseApplication.mSession.hasLogin()
            // Blanks the access token and user id held by HeadInterceptor, so the former user's
            // values are no longer kept there.
            HeadInterceptor.setAccessToken("")
            HeadInterceptor.setUserId("")
            this@SettingActivity.showSnackBar("Sign Out Success!")

            // Also ends the Facebook SDK login session, so that provider does not keep the user
            // signed in.
            LoginManager.getInstance().logOut()
            rl_delect_user.visibility = View.GONE

            // Sticky posts are kept by EventBus, so subscribers that register later, such as
            // screens created after this one finishes, still receive them.
            EventBus.getDefault().postSticky(MessageEvent("change_currency"))
            EventBus.getDefault().postSticky(MessageEvent("login_out"))
            finish()
            // This check runs after mSession.clear(), so the SIGN_OUT event is sent only if
            // customer is still non-null at this point.
            try {
                if (BaseApplication.mSession.customer != null) {
                    BaseApplication.recordAmazonEvent(
                        BaseApplication.analytics.eventClient.createEvent(AmazonEventName.SIGN_OUT)
                            .withAttribute("customerId", BaseApplication.mSession.customer.id)
                            .withAttribute("ip", BaseApplication.mSession.configInfo.ip)
                            .withAttribute("currentPage", ChicMePage.SETTING)
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onNetWorkError(ex: Throwable?) {
            // The base handling runs first. The indicator is then hidden, so the progress display
            // does not stay up after the failure.
            super.onNetWorkError(ex)
            this@SettingActivity.showSnackBar(getString(R.string.net_unavailable))
            hideIndicator()
        }

        override fun handleServerError(e: ApiException?) {
            super.handleServerError(e)
            // Shows the result text carried by the server's ApiException; when e is null, null is
            // passed through.
            this@SettingActivity.showSnackBar(e?.result)
            hideIndicator()
        }
    }


    //region -----------------------------get suid--------------------------------------
    inner class GetSuidSubscriber : BaseObserver<Any?>() {
        /**
         * Stores the string form of the response in CookiesManager.Cookies. A null response
         * becomes the text "null", since Kotlin's toString on a nullable value returns that
         * string.
         */
        override fun onHandleSuccess(`object`: Any?) {
            Log.e("tag", `object`.toString())
            CookiesManager.Cookies = `object`.toString()
        }

        override fun onNetWorkError(ex: Throwable?) {
            super.onNetWorkError(ex)
            this@SettingActivity.showSnackBar(getString(R.string.net_unavailable))
        }


        override fun handleServerError(e: ApiException?) {
            super.handleServerError(e)
            this@SettingActivity.showSnackBar(e?.result)
        }
    }
    //endregion -------------------------get suid-------------------------------
}
