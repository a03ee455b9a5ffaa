package com.zenvaza.catalog.data.model.remote

/** A teen-mode section: its name and the first comics of it. */
data class TeenagerMainData(val name: String? = null, val list: List<TeenagerItem>? = null)
