/*
 * Screens that show only a title bar with the given string resource and a Back button that closes
 * them. The four subclasses differ only in their title.
 */
package com.dalvitro.dalvitro.view.activity

import android.os.Bundle
import com.dalvitro.dalvitro.R

open class TitledActivity(private val titleId: Int) : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setScreen(getString(titleId))
    }
}

class SuggestionActivity : TitledActivity(R.string.suggestion)

class NotificationSettingActivity : TitledActivity(R.string.notification)

class CurrencyChangeActivity : TitledActivity(R.string.change_currency)

class ContactActivity : TitledActivity(R.string.contact_us)
