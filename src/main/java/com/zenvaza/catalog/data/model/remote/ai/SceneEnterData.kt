/*
 * Names a scene and its current and total round counts, which default to zero.
 */
package com.zenvaza.catalog.data.model.remote.ai

data class SceneEnterData(val sceneName: String? = null, val currentRound: Int = 0, val totalRounds: Int = 0)
