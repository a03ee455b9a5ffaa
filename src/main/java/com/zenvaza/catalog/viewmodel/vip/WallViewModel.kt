/*
 * Inherits the asset list and use calls of AssetViewModel unchanged.
 */
package com.zenvaza.catalog.viewmodel.vip

class WallViewModel : AssetViewModel()
