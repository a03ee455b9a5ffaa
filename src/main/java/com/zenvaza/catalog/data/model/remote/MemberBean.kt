/*
 * Holds a member id, like ChapterClickRequest.memberId; the id may be null.
 */
package com.zenvaza.catalog.data.model.remote

data class MemberBean(val id: String? = null)
