/*
 * Asks for confirmation before deleting the account. On yes it shows the indicator and posts the
 * delete request, whose answer goes to the same observer that handles sign-out.
 */
package com.dalvitro.dalvitro.view.activity

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.dalvitro.dalvitro.R

class DeleteUserClickListener(private val activity: SettingActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        AlertDialog.Builder(activity)
            .setMessage("Are you sure to delete your account?")
            .setPositiveButton(activity.getString(R.string.yes)) { _, _ ->
                activity.showIndicator()
                activity.execute(activity.LoginOutSubscriber(), activity.applicationComponent.api().deleteUser())
            }
            .setNegativeButton(activity.getString(R.string.no), null).show()
    }
}
