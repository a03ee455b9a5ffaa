/*
 * A comic's details: its info, its chapters with lock state, the collected flag, the unlock rule
 * and the member.
 */
package com.zenvaza.catalog.data.model.remote

data class ComicDetailsData(
    val comicInfo: ComicInfo? = null,
    val chapters: List<ComicChapter> = emptyList(),
    val collected: Boolean = false,
    val unlockModuleItem: UnlockModuleItem = UnlockModuleItem(),
    val memberBean: MemberBean? = null
)
