package io.zaltalia.rdr2map.utils;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
  k = 1,
  mv = {1, 1, 15},
  bv = {1, 0, 3},
  d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u0001\n\u0002\b\u0004\n\u0002\u0010\u000e\n\0\b\u00c6\u0002\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0003J\u000b\u0010\u0004\u001a\u0004\u0018\u00010\u0002H\u0096\u0002J\n\u0010\u0005\u001a\u0004\u0018\u00010\u0002H\u0016J\b\u0010\u0006\u001a\u00020\u0007H\u0016\u00a8\u0006\b",
  d2 = {"Lio/zaltalia/rdr2map/utils/None;", "Lio/zaltalia/rdr2map/utils/Optional;", "", "()V", "component1", "toNullable", "toString", "", "app_temtemRelease"}
)
public final class None extends Optional {
   public static final None INSTANCE = new None();

   @Override
   @Nullable
   public Void toNullable() {
      return (Void)null;
   }

   @Override
   @Nullable
   public Void component1() {
      return null;
   }

   @Override
   @NotNull
   public String toString() {
      return "None";
   }

   private None() {
      super(null);
   }
}
