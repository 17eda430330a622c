package com.evvotor.serials.data.firebase

import android.util.Log
import com.evvotor.serials.data.model.firebase.AdsModel
import com.evvotor.serials.data.model.firebase.ErrorModel
import com.evvotor.serials.data.model.firebase.ResetModel
import com.evvotor.serials.data.model.firebase.UpdateModel
import com.google.firebase.firestore.FirebaseFirestore

class FirebaseManager {
    private val TAG = FirebaseManager::class.java.simpleName
    /**
     * Default Firestore instance. Every fetch below is a one-shot get of one fixed document.
     */
    private var db: FirebaseFirestore = FirebaseFirestore.getInstance()

    /**
     * Firestore paths read below. Each fetch reads one collection and document pair, so renaming a
     * constant changes which document is read.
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

        // Shared instance, built once when the companion is first used. Being a var, it can be
        // reassigned.
        var getInstance: FirebaseManager = FirebaseManager()
    }

    fun getError(listResultListener: ListResultListener<ErrorModel>) {
        // The callback runs on the main thread. If a field is missing, getString or getBoolean
        // returns null and its !! throws, so neither listener method is called.
        db.collection(COLLECTION_NAME_ERROR).document(DOCUMENT_NAME_ERROR).get().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                if (task.result != null) {
                    val model = ErrorModel(
                        message = task.result!!.getString("message")!!,
                        time = task.result!!.getString("time")!!,
                        isError = task.result!!.getBoolean("isError")!!,
                    )
                    listResultListener.onSuccess(model)
                } else {
                    // Neither onSuccess nor onFailed is called on this path, so the caller gets no
                    // result.
                    Log.d(TAG, "No such document")
                }
            } else {
                // The exception's message may be null, hence the nullable parameter.
                listResultListener.onFailed(task.exception?.message)
                Log.d(TAG, "get failed with ", task.exception)
            }
        }
    }

    fun getCurrentVersion(listResultListener: ListResultListener<UpdateModel>) {
        db.collection(COLLECTION_NAME_UPDATE).document(DOCUMENT_NAME_VERSION).get().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                if (task.result != null) {
                    // version is stored as a string and parsed, so "12" gives 12 and non-numeric
                    // text throws NumberFormatException.
                    val model = UpdateModel(
                        version = task.result!!.getString("version")!!.toInt(),
                        message = task.result!!.getString("message")!!,
                        link = task.result!!.getString("link")!!
                    )
                    listResultListener.onSuccess(model)
                } else {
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
                if (task.result != null) {
                    // Same string-to-Int parse of version as in getCurrentVersion.
                    val model = ResetModel(
                        version = task.result!!.getString("version")!!.toInt(),
                        isReset = task.result!!.getBoolean("isReset")!!,
                    )
                    listResultListener.onSuccess(model)
                } else {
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
                if (task.result != null) {
                    val model = AdsModel(
                        isShow = task.result!!.getBoolean("isShow")!!,
                    )
                    listResultListener.onSuccess(model)
                } else {
                    Log.d(TAG, "No such document")
                }
            } else {
                listResultListener.onFailed(task.exception?.message)
                Log.d(TAG, "get failed with ", task.exception)
            }
        }
    }
}
