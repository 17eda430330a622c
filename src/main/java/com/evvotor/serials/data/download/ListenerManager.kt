package com.evvotor.serials.data.download

import com.evvotor.serials.data.db.model.download.DownloadModel

import io.reactivex.subjects.BehaviorSubject

class ListenerManager {

    /**
     * BehaviorSubject keeps the last model, which getSourceValue reads without subscribing.
     */
    var source: BehaviorSubject<DownloadModel> = BehaviorSubject.create()

    fun setSource(downloadModel: DownloadModel) {
        source.onNext(downloadModel)
    }

    fun getSourceValue(): DownloadModel? {
        return source.value
    }

    fun clearSource() {
        // Replaces the subject, so getSourceValue returns null until the next setSource.
        source = BehaviorSubject.create()
    }

    companion object {
        var getInstance: ListenerManager = ListenerManager()
    }
}
