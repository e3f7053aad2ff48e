/*
 * Holds annotation properties in an int-keyed map and records which keys changed, so they can be
 * pushed to a native annotation in one batch. Every setter stores the value, adds its key to the
 * pending keys and sets the modified flag, all under a lock on the property map that every other
 * accessor also takes. applyProperties serializes only the pending keys into a byte array, hands
 * it to the annotation provider and then empties the pending keys. Equality and hashing look only
 * at stored values, not at pending keys or the modified flag.
 */
package com.pspdfkit.framework;

import android.graphics.RectF;

import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.datastructures.ImmutableDate;
import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException;
import com.pspdfkit.framework.jni.NativeAnnotation;

import java.nio.Buffer;
import java.util.Date;

import unnamed.IntKeyedMap;

public final class AnnotationPropertyDictionary implements Cloneable {
  public final IntKeyedMap<Object> properties;
  /**
   * Keys set since the last clear or apply. Only these are serialized by applyProperties, and an
   * empty collection means nothing is pending.
   */
  private final KeyCollection<Integer> keys;
  /**
   * Set by every setter and reset only by clear, not by applyProperties, so isDirty stays true
   * after an apply.
   */
  private boolean modified;

  public AnnotationPropertyDictionary() {
    properties = new IntKeyedMap<>();
    keys = new KeyCollection<>();
    modified = false;
  }

  private AnnotationPropertyDictionary(IntKeyedMap<Object> properties, KeyCollection<Integer> keys, boolean modified) {
    this.properties = properties;
    this.keys = keys;
    this.modified = modified;
  }

  public final void setInteger(int key, Integer val) {
    synchronized (properties) {
      properties.put(key, val);
      keys.add(key);
      modified = true;
    }
  }

  public final void setString(int key, String val) {
    synchronized (properties) {
      properties.put(key, val);
      keys.add(key);
      modified = true;
    }
  }

  public final void setRect(RectF rect) {
    synchronized (properties) {
      // Key 9 holds the annotation's rect.
      properties.put(AnnotationPropertySerializer.RECT, rect);
      keys.add(AnnotationPropertySerializer.RECT);
      modified = true;
    }
  }

  public final void setDate(int key, Date date) {
    synchronized (properties) {
      // A null date is stored as null, and any other date is wrapped in an ImmutableDate.
      properties.put(key, date == null ? null : new ImmutableDate(date));
      keys.add(key);
      modified = true;
    }
  }

  public final void setBoolean(int key, boolean val) {
    synchronized (properties) {
      properties.put(key, val);
      keys.add(key);
      modified = true;
    }
  }

  public final void setObject(int key, Object value) {
    synchronized (properties) {
      // A null value removes the entry, but the key is still recorded as pending, so
      // applyProperties serializes that key too.
      if (value == null) {
        properties.remove(key);
      } else {
        properties.put(key, value);
      }

      keys.add(key);
      modified = true;
    }
  }

  @SuppressWarnings("CloneDoesntCallSuperClone")
  @Override
  protected final Object clone() throws CloneNotSupportedException {
    super.clone();
    synchronized (properties) {
      // Builds a new map and key collection from this instance's under the lock, and the modified
      // flag carries over to the new instance.
      return new AnnotationPropertyDictionary(properties.copy(), (KeyCollection) keys.clone(), modified);
    }
  }

  @Override
  public final String toString() {
    return "AnnotationPropertyDictionary{" + properties.toString() + "}";
  }

  public final boolean contains(int key) {
    synchronized (properties) {
      // A key mapped to null counts as absent.
      return properties.get(key) != null;
    }
  }

  @SuppressWarnings("unchecked")
  public final <T> T get(int key, Class<T> clazz) {
    synchronized (properties) {
      Object value = properties.get(key);
      if (value == null) return null;

      // A missing key yields null, but a present value of another type throws
      // IllegalArgumentException instead.
      if (!clazz.isInstance(value)) {
        throw new IllegalArgumentException(
            "Property with key " + key + " is not a " + clazz.getName());
      }
      return clazz.cast(value);
    }
  }

  @SuppressWarnings("unchecked")
  public final <T> T getOrDefault(int key, Class<T> clazz, T defaultValue) {
    synchronized (properties) {
      Object value = properties.get(key);
      if (value == null) return defaultValue;

      if (!clazz.isInstance(value)) {
        throw new IllegalArgumentException(
            "Property with key " + key + " is not a " + clazz.getName());
      }
      return clazz.cast(value);
    }
  }

  public final String getString(int key) {
    return get(key, String.class);
  }

  public final Integer getInteger(int key) {
    return get(key, Integer.class);
  }

  /**
   * An absent key reads as 0 here and as false in getBoolean, so callers cannot tell an unset
   * value from a stored zero or false.
   */
  public final float getFloat(int key) {
    Float value = get(key, Float.class);
    if (value == null) return 0;
    return value;
  }

  public final int getInt(int key, int defaultValue) {
    Integer value = get(key, Integer.class);
    if (value != null) return value;
    return defaultValue;
  }

  public final Date getDate(int key) {
    return get(key, Date.class);
  }

  public final boolean getBoolean(int key) {
    Boolean value = get(key, Boolean.class);
    if (value == null) return false;
    return value;
  }

  public final void clear() {
    synchronized (properties) {
      // Only the pending keys and the flag are reset. Stored values stay, so get still returns
      // them.
      keys.clear();
      modified = false;
    }
  }

  public final boolean hasProperties() {
    synchronized (properties) {
      return keys.size() > 0;
    }
  }

  /**
   * Returns whether any property was set since the last {@link #clear()}.
   */
  public final boolean isDirty() {
    synchronized (properties) {
      return modified;
    }
  }

  public final void applyProperties(
      AnnotationProvider annotationProvider, final NativeAnnotation backingAnnotation) {
    synchronized (properties) {
      if (keys.size() != 0) {
        // Throws before anything is serialized when annotation editing is not licensed, which
        // leaves the pending keys in place.
        if (keys.size() > 0 && !SdkGlobals.getSessionStore().isAnnotationEditingLicensed()) {
          throw new InvalidPSPDFKitLicenseException(
              "Your license does not allow annotation editing.");
        }

        final BufferBuilder bb = new BufferBuilder(0);
        final int propertiesOffset = AnnotationPropertySerializer.serialize(keys, this, bb);
        // Aligns the buffer and writes the root offset to the serialized properties, the same
        // steps a FlatBuffers finish performs.
        bb.prep(bb.minAlign, 4);
        bb.addOffset(propertiesOffset);
        ((Buffer) bb.buffer).position(bb.space);
        bb.finished = true;
        // The builder fills its buffer from the end toward the start, so the finished bytes run
        // from space to capacity. For example, capacity 64 and space 40 give 24 bytes starting at
        // offset 40.
        final int finishedOffset = bb.space;
        final int finishedLength = bb.buffer.capacity() - bb.space;

        if (!bb.finished) {
          throw new AssertionError(
              "FlatBuffers: you can only access the serialized buffer after it has been"
                  + " finished by FlatBufferBuilder.finish().");
        }

        final byte[] buffer = new byte[finishedLength];
        ((Buffer) bb.buffer).position(finishedOffset);
        bb.buffer.get(buffer);

        final RectF updatedRect = annotationProvider.setProperties(backingAnnotation, buffer);
        if (updatedRect != null) {
          // The provider may return a new rect. Storing it keeps the cached rect in step with the
          // native annotation without adding key 9 to the pending keys.
          properties.put(AnnotationPropertySerializer.RECT, updatedRect);
        }
        // Runs only after setProperties returns, so an exception from the provider leaves the keys
        // pending.
        keys.clear();
      }
    }
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    AnnotationPropertyDictionary that = (AnnotationPropertyDictionary) o;
    if (properties.size() != that.properties.size()) return false;

    for (int i = 0; i < properties.size(); i++) {
      final int key = properties.keyAt(i);
      if (properties.get(key) != that.properties.get(key)
          && (properties.get(key) == null && that.properties.get(key) != null
              || !properties.get(key).equals(that.properties.get(key)))) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final int hashCode() {
    int result = 0;
    for (int i = 0; i < properties.size(); i++) {
      // Keys and value hashes are folded in entry order. One entry with key 9 and value hash 5
      // gives 9, then 9 * 37 + 5 = 338.
      result = result * 37 + properties.keyAt(i);
      result = result * 37 + (properties.valueAt(i) == null ? 0 : properties.valueAt(i).hashCode());
    }
    return result;
  }
}
