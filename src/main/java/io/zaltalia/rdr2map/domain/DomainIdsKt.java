package io.zaltalia.rdr2map.domain;

import kotlin.Metadata;

/**
 * File facade holding the LocationId and NoteId type aliases.
 */
@Metadata(
   mv = {1, 1, 15},
   bv = {1, 0, 3},
   k = 2,
   d1 = {"\u0000\u000e\n\u0000\n\u0002\u0010\b\n\u0000\n\u0002\u0010\u000e\n\u0000*\n\u0010\u0000\"\u00020\u00012\u00020\u0001*\n\u0010\u0002\"\u00020\u00032\u00020\u0003\u00a8\u0006\u0004"},
   d2 = {"LocationId", "", "NoteId", "", "app_temtemRelease"}
)
public final class DomainIdsKt {
}
