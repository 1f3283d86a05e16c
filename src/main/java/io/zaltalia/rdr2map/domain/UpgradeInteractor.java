package io.zaltalia.rdr2map.domain;

import kotlin.Metadata;

@Metadata(
   mv = {1, 1, 15},
   bv = {1, 0, 3},
   k = 1,
   d1 = {"\u0000\u0012\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u0003\u001a\u00020\u0004\u00a8\u0006\u0005"},
   d2 = {"Lio/zaltalia/rdr2map/domain/UpgradeInteractor;", "", "()V", "atteptToUpgradeFromExistingPurchase", "", "app_temtemRelease"}
)
public final class UpgradeInteractor {
   public final void atteptToUpgradeFromExistingPurchase() {
   }
}
