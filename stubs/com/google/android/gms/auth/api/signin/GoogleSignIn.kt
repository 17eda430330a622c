// Stand-in for Google sign-in: the account comes back in the result intent's extras (id, email, displayName, givenName, familyName, photoUrl).
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {
    const val ACTION_SIGN_IN = "stub.google.signin.SIGN_IN"
    /** Last account signed in, kept in memory only. */
    @JvmStatic var lastAccount: GoogleSignInAccount? = null

    @JvmStatic fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient(options)

    /**
     * The account is only held in memory, so after a restart this gives null; the library keeps it
     * across restarts.
     */
    @JvmStatic fun getLastSignedInAccount(context: Context?) = lastAccount

    /** No intent or no "id" extra: fails with ApiException 12501 (cancelled). */
    @JvmStatic fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val id = data?.getStringExtra("id") ?: return Tasks.forException(ApiException(Status(12501)))
        val account = GoogleSignInAccount(id, data.getStringExtra("email"), data.getStringExtra("displayName"),
            data.getStringExtra("givenName"), data.getStringExtra("familyName"), data.getStringExtra("photoUrl")?.let(Uri::parse))
        lastAccount = account
        return Tasks.forResult(account)
    }
}

class GoogleSignInClient(val options: GoogleSignInOptions) {
    /**
     * An intent with only this action: no Google activity runs, and the result must carry the
     * extras itself.
     */
    fun getSignInIntent() = Intent(GoogleSignIn.ACTION_SIGN_IN)

    fun signOut(): Task<Void> {
        GoogleSignIn.lastAccount = null
        return Tasks.forResult(null)
    }
}

class GoogleSignInAccount(val id: String?, val email: String?, val displayName: String?,
                          val givenName: String?, val familyName: String?, val photoUrl: Uri?)

class GoogleSignInOptions(val requestEmail: Boolean) {
    class Builder(private val options: GoogleSignInOptions) {
        private var email = options.requestEmail
        fun requestEmail() = apply { email = true }
        fun build() = GoogleSignInOptions(email)
    }

    companion object {
        @JvmField val DEFAULT_SIGN_IN = GoogleSignInOptions(false)
    }
}
