/*
 * One page of teen-mode comics found by section name.
 */
package com.zenvaza.catalog.data.model.remote

data class TeenagerDetailsData(val list: List<TeenagerItem>? = null)
