/*
 * Stores a signature's id, ink color, line width and stroke point lists in final fields and
 * returns them from the Signature getters. Equality and hashing use all four values, so two
 * signatures holding the same data act as the same map key.
 */
package com.pspdfkit.annotations.signatures;

import android.graphics.PointF;

import java.util.List;

abstract class $AutoValue_Signature extends Signature {
  private final long id;
  private final int inkColor;
  private final float lineWidth;
  private final List<List<PointF>> lines;
  $AutoValue_Signature(
      long id,
      int inkColor,
      float lineWidth,
      List<List<PointF>> lines) {
    this.id = id;
    this.inkColor = inkColor;
    this.lineWidth = lineWidth;
    // Null lines are rejected here so that equals and hashCode can call methods on lines without
    // checks.
    if (lines == null) {
      throw new NullPointerException("Null lines");
    }
    this.lines = lines;
  }
  @Override
  public long getId() {
    return id;
  }
  @Override
  public int getInkColor() {
    return inkColor;
  }
  @Override
  public float getLineWidth() {
    return lineWidth;
  }
  @Override
  public List<List<PointF>> getLines() {
    return lines;
  }
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Signature) {
      Signature that = (Signature) o;
      return (this.id == that.getId())
           && (this.inkColor == that.getInkColor())
           && (Float.floatToIntBits(this.lineWidth) == Float.floatToIntBits(that.getLineWidth()))
           && (this.lines.equals(that.getLines()));
    }
    return false;
  }
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Folds the high and low 32 bits of the long id into one int.
    h ^= (int) ((id >>> 32) ^ id);
    h *= 1000003;
    h ^= inkColor;
    h *= 1000003;
    h ^= Float.floatToIntBits(lineWidth);
    h *= 1000003;
    h ^= lines.hashCode();
    return h;
  }
}
