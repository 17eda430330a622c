// Stand-in for Firestore: reads documents from the JSON file named by -Dfirestore.data (default stubs/firestore.json).
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

class FirebaseFirestore private constructor() {
    fun collection(path: String) = CollectionReference(path)

    companion object {
        private val instance = FirebaseFirestore()
        @JvmStatic fun getInstance() = instance
    }
}

class CollectionReference(val id: String) {
    fun document(path: String) = DocumentReference(this, path)
}

class DocumentReference(val parent: CollectionReference, val id: String) {
    /** Reads the file on each call: {"collection": {"document": {fields}}}. */
    fun get(): Task<DocumentSnapshot> = try {
        val root = JsonParser().parse(File(System.getProperty("firestore.data", "stubs/firestore.json")).readText()).asJsonObject
        val doc = root.getAsJsonObject(parent.id)?.getAsJsonObject(id)
        Tasks.forResult(DocumentSnapshot(id, doc))
    } catch (e: Exception) {
        Tasks.forException(e)
    }
}

/** A missing document is a snapshot whose exists() is false and whose fields are all null. */
class DocumentSnapshot(val id: String, private val data: JsonObject?) {
    fun exists() = data != null

    private fun field(name: String): JsonElement? = data?.get(name)?.takeUnless { it.isJsonNull }

    fun getString(field: String): String? = field(field)?.let {
        if (it.isJsonPrimitive && it.asJsonPrimitive.isString) it.asString
        else throw RuntimeException("Field '$field' is not a java.lang.String")
    }

    fun getBoolean(field: String): Boolean? = field(field)?.let {
        if (it.isJsonPrimitive && it.asJsonPrimitive.isBoolean) it.asBoolean
        else throw RuntimeException("Field '$field' is not a java.lang.Boolean")
    }
}
