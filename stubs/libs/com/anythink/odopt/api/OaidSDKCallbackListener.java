// Stand-in for the TopOn ad SDK's OAID helper (odopt, not served): called members only; no OAID is available.
package com.anythink.odopt.api;

import com.bun.miitmdid.interfaces.IdSupplier;

public interface OaidSDKCallbackListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);

    void onSupport(IdSupplier idSupplier);
}
