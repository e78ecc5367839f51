/*
 * Sign-in screen that posts the email and password to the login endpoint. On success it fills the
 * session, hands the token and user id to the header interceptor, caches the password and closes.
 * Server refusals are toasted, while network errors are ignored.
 */
package com.dalvitro.dalvitro.view.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.chquedoll.domain.entity.LoginEntity
import com.chquedoll.domain.exception.ApiException
import com.chquedoll.domain.interactor.BaseObserver
import com.dalvitro.dalvitro.R
import com.dalvitro.dalvitro.view.BaseApplication
import com.dalvitro.data.net.HeadInterceptor
import com.dalvitro.data.utils.ACache

class LoginActivity : RxActivity<Any>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setScreen(getString(R.string.sign_in), layoutInflater.inflate(R.layout.activity_login, null))
        findViewById<View>(R.id.btn_login)!!.setOnClickListener { login() }
    }

    private fun login() {
        val email = findViewById<EditText>(R.id.et_email)!!.text.toString()
        val password = findViewById<EditText>(R.id.et_password)!!.text.toString()
        // Empty fields are refused locally with a toast, and no request is sent.
        if (email.isEmpty() || password.isEmpty()) return showSnackBar(getString(R.string.fill_in_all))
        execute(object : BaseObserver<LoginEntity>() {
            override fun onHandleSuccess(`object`: LoginEntity) {
                BaseApplication.mSession.customer = `object`.customer
                BaseApplication.mSession.configInfo = `object`.configInfo
                // Later requests carry the accessToken and userId headers only after these calls,
                // because the interceptor skips empty values.
                HeadInterceptor.setAccessToken(`object`.accessToken)
                HeadInterceptor.setUserId(`object`.customer.id)
                // Writes the password as text to the file ACache/password, replacing any earlier
                // value.
                ACache.get(this@LoginActivity).put("password", password)
                finish()
            }

            // The refusal's body becomes the toast; for example, a 401 gives "Wrong password".
            override fun handleServerError(e: ApiException?) = showSnackBar(e?.result)
        }, applicationComponent.api().login(email, password))
    }
}
