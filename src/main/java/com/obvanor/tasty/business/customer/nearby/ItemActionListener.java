/*
 * Callback that receives the data of the tapped operation bar.
 */
package com.obvanor.tasty.business.customer.nearby;

import com.obvanor.tasty.entity.config.start.BarDto;

/**
 * Told when the operation bar shown by NearbyView is tapped.
 */
public interface ItemActionListener {
    void onBannerClick(BarDto bar);
}
