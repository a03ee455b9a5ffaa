/*
 * Adds nothing to VipViewModel; it inherits the price list and the user reload unchanged.
 */
package com.zenvaza.catalog.viewmodel.mine

import com.zenvaza.catalog.viewmodel.vip.VipViewModel

class RefundRechargeViewModel : VipViewModel()
