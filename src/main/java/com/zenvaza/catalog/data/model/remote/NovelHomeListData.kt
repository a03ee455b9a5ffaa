package com.zenvaza.catalog.data.model.remote

/** One section of the novel home: its title, its one-character badge and its books. */
class NovelHomeListData {
    var name: String? = null
    var bg: String? = null
    var classification: List<NovelData>? = null
}
