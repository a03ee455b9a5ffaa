package com.zenvaza.catalog.data.model.remote

/** A comic shown in teen mode. */
data class TeenagerItem(val id: String? = null, val name: String? = null, val cover: String? = null)
