package com.evvotor.serials.data.download

import com.evvotor.serials.data.db.model.download.DownloadModel

import io.reactivex.subjects.BehaviorSubject

class ListenerManager {

    /**
     * BehaviorSubject keeps the last model, which getSource_2 reads without subscribing.
     */
    var source: BehaviorSubject<DownloadModel> = BehaviorSubject.create()

    fun setSource(downloadModel: DownloadModel) {
        source.onNext(downloadModel)
    }

    fun getSource_2(): DownloadModel? {
        return source.value
    }

    fun clearSource() {
        // Replaces the subject, so getSource_2 returns null until the next setSource.
        source = BehaviorSubject.create()
    }

    companion object {
        var getInstance: ListenerManager = ListenerManager()
    }
}
