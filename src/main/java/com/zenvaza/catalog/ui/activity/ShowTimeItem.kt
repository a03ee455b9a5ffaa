/*
 * Holds the data for one card shown by ShowTimeAdapter: a title, a description and an integer
 * reward.
 */
package com.zenvaza.catalog.ui.activity

data class ShowTimeItem(
    val title: String,
    val desc: String,
    val reward: Int
)
