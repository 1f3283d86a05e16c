package io.zaltalia.rdr2map.utils;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
  k = 2,
  mv = {1, 1, 15},
  bv = {1, 0, 3},
  d1 = "\0\u0010\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\u0002\b\u0002\u001a!\u0010\0\u001a\b\u0012\u0004\u0012\u0002H\u00020\u0001\"\b\b\0\u0010\u0002*\u00020\u0003*\u0004\u0018\u0001H\u0002\u00a2\u0006\u0002\u0010\u0004\u00a8\u0006\u0005",
  d2 = {"toOptional", "Lio/zaltalia/rdr2map/utils/Optional;", "T", "", "(Ljava/lang/Object;)Lio/zaltalia/rdr2map/utils/Optional;", "app_temtemRelease"}
)
public final class OptionalKt {
   @NotNull
   public static final <T> Optional<T> toOptional(@Nullable T value) {
      return (Optional)(value == null ? None.INSTANCE : new Some<>(value));
   }
}
