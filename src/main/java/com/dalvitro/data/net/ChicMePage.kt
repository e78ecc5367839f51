/*
 * Holds one constant that names the settings page.
 */
package com.dalvitro.data.net

object ChicMePage {
    const val SETTING = "setting"
}
