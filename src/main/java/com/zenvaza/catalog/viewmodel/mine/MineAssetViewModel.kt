/*
 * Declares no members of its own; all it offers comes from BaseViewModel.
 */
package com.zenvaza.catalog.viewmodel.mine

import com.zenvaza.catalog.common.base.BaseViewModel

class MineAssetViewModel : BaseViewModel()
