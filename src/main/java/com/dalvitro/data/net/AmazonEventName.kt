/*
 * Event names that are recorded with the analytics client.
 */
package com.dalvitro.data.net

object AmazonEventName {
    const val POLICY_CLICK = "policy_click"
    const val RATE_APP = "rate_app"
    const val SIGN_OUT = "sign_out"
}
