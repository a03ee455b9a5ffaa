/*
 * One story scene of a role, as listed in CompanionData.scenes.
 */
package com.zenvaza.catalog.data.model.remote.ai

data class SceneData(val id: String = "", val name: String = "", val intro: String = "", val reward: Int = 0)
