package com.zenvaza.catalog.data.model.remote

/**
 * One dress-up asset (type "2" nameplate/medal, "4" background wall) as the user sees it:
 * [unlock] 1 = owned, 0 = not owned; [useDress] 1 = in use.
 */
data class AssetListData(
    val userAssetId: String? = null,
    val assetName: String? = null,
    val img: String? = null,
    val unlock: Int? = null,
    var useDress: Int? = null,
)
