/*
 * Wraps past-chat Records in a list that may be null.
 */
package com.zenvaza.catalog.data.model.remote.ai

data class RoleCompanionDetailData(val list: List<Records>? = null)
