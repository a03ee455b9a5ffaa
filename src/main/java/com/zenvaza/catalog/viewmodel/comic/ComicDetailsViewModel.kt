/*
 * Loads comic details and chapters, and unlocks chapters by ad callback or payment.
 * memberUserClicksOnChapter records the chapter id in futureChapterId. serverCallback and
 * payChapter then act on that stored id, so a chapter must be requested before it can be unlocked.
 * All failures go to errorState.
 */
package com.zenvaza.catalog.viewmodel.comic

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.ChapterReadData
import com.zenvaza.catalog.data.model.remote.ComicDetailsData
import com.zenvaza.catalog.data.repository.ComicDetailsRepository

class ComicDetailsViewModel : BaseViewModel() {
    private val repository by lazy { ComicDetailsRepository() }

    val comicDetailsResult = MutableLiveData<ComicDetailsData>()
    val chapterResult = MutableLiveData<ChapterReadData>()
    val serverCallbackResult = MutableLiveData<Boolean>()
    val collectResult = MutableLiveData<Boolean>()
    val payResult = MutableLiveData<Boolean>()

    /** The chapter the user last asked to open; an ad callback or a payment unlocks this one. */
    var futureChapterId = ""

    fun getComicUserClicksOnComic(comicId: String, source: String) {
        launchRequest({
            comicDetailsResult.value = repository.userClicksOnComic(comicId, source)
        }, { errorState.value = it })
    }

    fun memberUserClicksOnChapter(memberId: String, chapterId: String, type: String) {
        // The id is stored before the request starts, so it changes even when the request fails.
        // Until a chapter is requested, it is empty.
        futureChapterId = chapterId
        launchRequest({
            chapterResult.value = repository.userClicksOnChapter(memberId, chapterId, type)
        }, { errorState.value = it })
    }

    fun serverCallback(ecpm: String, source: String) {
        launchRequest({
            // Unlocks the chapter stored in futureChapterId, not one passed in.
            serverCallbackResult.value = repository.serverCallback(ecpm, source, futureChapterId)
        }, { errorState.value = it })
    }

    /**
     * The result goes to the caller's callback rather than to a LiveData.
     */
    fun chapterUnlockExtraAdComplete(taskToken: String, onResult: (String) -> Unit) {
        launchRequest({
            onResult(repository.chapterUnlockExtraAdComplete(taskToken))
        }, { errorState.value = it })
    }

    fun payChapter() {
        launchRequest({
            // Pays for the chapter stored in futureChapterId.
            payResult.value = repository.payChapter(futureChapterId)
        }, { errorState.value = it })
    }

    fun collectAdd(comicId: String) {
        launchRequest({
            collectResult.value = repository.collectAdd(comicId)
        }, { errorState.value = it })
    }
}
