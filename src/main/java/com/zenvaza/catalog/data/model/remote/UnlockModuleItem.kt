package com.zenvaza.catalog.data.model.remote

/** How a locked chapter of a comic is unlocked: [unlockValue] reward ads (1 = one ad or pay). */
data class UnlockModuleItem(val unlockValue: Int = 1)
