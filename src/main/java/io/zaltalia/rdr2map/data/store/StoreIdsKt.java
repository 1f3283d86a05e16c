package io.zaltalia.rdr2map.data.store;

import kotlin.Metadata;

/**
 * File facade holding the CategoryId and TagId type aliases.
 */
@Metadata(
   mv = {1, 1, 15},
   bv = {1, 0, 3},
   k = 2,
   d1 = {"\u0000\n\n\u0000\n\u0002\u0010\b\n\u0002\b\u0002*\n\u0010\u0000\"\u00020\u00012\u00020\u0001*\n\u0010\u0002\"\u00020\u00012\u00020\u0001\u00a8\u0006\u0003"},
   d2 = {"CategoryId", "", "TagId", "app_temtemRelease"}
)
public final class StoreIdsKt {
}
