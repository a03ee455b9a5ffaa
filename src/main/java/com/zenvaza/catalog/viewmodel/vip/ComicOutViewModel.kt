/*
 * Declares no members of its own beyond those BaseViewModel gives.
 */
package com.zenvaza.catalog.viewmodel.vip

import com.zenvaza.catalog.common.base.BaseViewModel

class ComicOutViewModel : BaseViewModel()
