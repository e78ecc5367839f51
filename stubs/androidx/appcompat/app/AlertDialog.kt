// Stand-in for androidx.appcompat's AlertDialog (served only as an AAR): hands on to the framework's AlertDialog.
package androidx.appcompat.app

import android.content.Context

object AlertDialog {
    /**
     * Builds the framework's android.app.AlertDialog, whereas the real AppCompat Builder builds
     * AppCompat's own AlertDialog.
     */
    class Builder(context: Context) : android.app.AlertDialog.Builder(context)
}
