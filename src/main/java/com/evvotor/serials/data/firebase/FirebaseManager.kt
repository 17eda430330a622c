/*
 * Reads four fixed Firestore documents (error message, current version, reset flag, ads flag) and
 * turns each into a model passed to a ListResultListener. Each method starts one asynchronous get
 * and returns at once. When the get succeeds, the method checks that every field it reads is
 * present before calling onSuccess. Otherwise it calls onFailed with "No such document" or with
 * the task's exception message. The methods share only the Firestore handle and keep no state
 * between calls, so they can be called in any order.
 */
package com.evvotor.serials.data.firebase

import android.util.Log
import com.evvotor.serials.data.model.firebase.AdsModel
import com.evvotor.serials.data.model.firebase.ErrorModel
import com.evvotor.serials.data.model.firebase.ResetModel
import com.evvotor.serials.data.model.firebase.UpdateModel
import com.google.firebase.firestore.FirebaseFirestore

class FirebaseManager {
    /**
     * Log tag taken from the class's simple name, "FirebaseManager".
     */
    private val TAG = FirebaseManager::class.java.simpleName
    /**
     * Firestore instance fetched once per FirebaseManager, and every query in this class goes
     * through it.
     */
    private var db: FirebaseFirestore = FirebaseFirestore.getInstance()

    /**
     * Each collection and document id is used by exactly one method; for example,
     * getCurrentVersion reads update/currentVersion.
     */
    companion object {
        private const val COLLECTION_NAME_ERROR = "error"
        private const val COLLECTION_NAME_UPDATE = "update"
        private const val COLLECTION_NAME_RESET = "reset"
        private const val COLLECTION_NAME_ADS = "ads"

        private const val DOCUMENT_NAME_VERSION = "currentVersion"
        private const val DOCUMENT_NAME_RESET = "resetData"
        private const val DOCUMENT_NAME_SHOW_ADS = "showAds"
        private const val DOCUMENT_NAME_ERROR = "messageError"

        // Shared instance created when the companion object is first used, so callers can reuse
        // one manager instead of building new ones.
        var getInstance: FirebaseManager = FirebaseManager()
    }

    /**
     * Exactly one of onSuccess or onFailed is called for each request.
     */
    fun getError(listResultListener: ListResultListener<ErrorModel>) {
        // The callback runs on the main thread. A missing document or field (getString or
        // getBoolean returns null) is reported through onFailed.
        db.collection(COLLECTION_NAME_ERROR).document(DOCUMENT_NAME_ERROR).get().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val message = task.result?.getString("message")
                val time = task.result?.getString("time")
                val isError = task.result?.getBoolean("isError")
                // All three fields are required, and a single missing one sends the call to the
                // failure branch; isError set to false still counts as success.
                if (message != null && time != null && isError != null) {
                    val model = ErrorModel(
                        message = message,
                        time = time,
                        isError = isError,
                    )
                    listResultListener.onSuccess(model)
                } else {
                    listResultListener.onFailed("No such document")
                    Log.d(TAG, "No such document")
                }
            } else {
                // The exception, and so the message passed to the listener, may be null, which the
                // listener's String? parameter allows.
                listResultListener.onFailed(task.exception?.message)
                Log.d(TAG, "get failed with ", task.exception)
            }
        }
    }

    fun getCurrentVersion(listResultListener: ListResultListener<UpdateModel>) {
        // Follows the same pattern as getError, but reads the version document.
        db.collection(COLLECTION_NAME_UPDATE).document(DOCUMENT_NAME_VERSION).get().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // version is stored as a string and parsed, so "12" gives 12 and non-numeric
                // text gives null, which fails like a missing field.
                val version = task.result?.getString("version")?.toIntOrNull()
                val message = task.result?.getString("message")
                val link = task.result?.getString("link")
                // For example, version "3" with message and link present gives UpdateModel(3,
                // message, link), while version "3.1" becomes null and the call fails.
                if (version != null && message != null && link != null) {
                    val model = UpdateModel(
                        version = version,
                        message = message,
                        link = link
                    )
                    listResultListener.onSuccess(model)
                } else {
                    listResultListener.onFailed("No such document")
                    Log.d(TAG, "No such document")
                }
            } else {
                listResultListener.onFailed(task.exception?.message)
                Log.d(TAG, "get failed with ", task.exception)
            }
        }
    }

    fun getResetData(listResultListener: ListResultListener<ResetModel>) {
        db.collection(COLLECTION_NAME_RESET).document(DOCUMENT_NAME_RESET).get().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // The reset version is parsed the same way as the update version, so it must be
                // stored as whole-number text.
                val version = task.result?.getString("version")?.toIntOrNull()
                val isReset = task.result?.getBoolean("isReset")
                // Both fields are required; isReset set to false is still delivered through
                // onSuccess.
                if (version != null && isReset != null) {
                    val model = ResetModel(
                        version = version,
                        isReset = isReset,
                    )
                    listResultListener.onSuccess(model)
                } else {
                    listResultListener.onFailed("No such document")
                    Log.d(TAG, "No such document")
                }
            } else {
                listResultListener.onFailed(task.exception?.message)
                Log.d(TAG, "get failed with ", task.exception)
            }
        }
    }

    fun isShowAds(listResultListener: ListResultListener<AdsModel>) {
        db.collection(COLLECTION_NAME_ADS).document(DOCUMENT_NAME_SHOW_ADS).get().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val isShow = task.result?.getBoolean("isShow")
                // A stored false is a valid answer and reaches onSuccess; only a missing field or
                // a failed get leads to onFailed, so the caller picks the default in that case.
                if (isShow != null) {
                    val model = AdsModel(
                        isShow = isShow,
                    )
                    listResultListener.onSuccess(model)
                } else {
                    listResultListener.onFailed("No such document")
                    Log.d(TAG, "No such document")
                }
            } else {
                listResultListener.onFailed(task.exception?.message)
                Log.d(TAG, "get failed with ", task.exception)
            }
        }
    }
}
