package com.zenvaza.catalog.ad

import java.util.UUID

object AdIdGenerator {
    /** One id for a group of ad events that belong together (one ad chain). */
    fun generateIdForAdGroupId(): String = "g" + UUID.randomUUID().toString().replace("-", "")

    /** A request id for ads whose SDK gives none. */
    fun generateIdForKS(): String = "ks" + System.currentTimeMillis() + (1000..9999).random()
}
