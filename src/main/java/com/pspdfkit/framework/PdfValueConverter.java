/*
 * Converts PDF values both ways between NativePDFObject and PdfValue, recursing into arrays and
 * dictionaries so nested entries are converted element by element. Null input gives null in both
 * directions, and a null-type PdfValue becomes a Java null rather than a native object.
 */
package com.pspdfkit.framework;

import com.pspdfkit.document.PdfValue;
import com.pspdfkit.framework.jni.NativePDFObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Very simple converter between native PDF objects and managed {@link com.pspdfkit.document.PdfValue} objects.
 * <p>
 * Every conversion always returns new {@link com.pspdfkit.document.PdfValue} or {@link com.pspdfkit.framework.jni.NativePDFObject} instances.
 */
public final class PdfValueConverter {

  /**
   * Maps each native type to the matching PdfValue constructor; STRING and NAME both become string
   * values, so the distinction is lost on the managed side.
   */
  public static PdfValue toPdfValue(NativePDFObject nativeObject) {
    if (nativeObject == null) {
      return null;
    } else {
      switch (nativeObject.type()) {
        case NULLOBJ:
          return new PdfValue();
        case BOOLEAN:
          return new PdfValue(nativeObject.booleanValue());
        case INTEGER:
          return new PdfValue(nativeObject.integerValue());
        case DOUBLE:
          return new PdfValue(nativeObject.doubleValue());
        case STRING: // Fall-through.
        case NAME:
          final String value = nativeObject.stringValue();
          // A null string turns into a null-type PdfValue instead of a null reference.
          return value == null ? new PdfValue() : new PdfValue(value);
        case ARRAY: {
          final List<NativePDFObject> nativeList = nativeObject.arrayValue();
          if (nativeList != null) {
            List<PdfValue> resultList = new ArrayList<>();
            for (NativePDFObject nativeInnerObject : nativeList) {
              // A null element converts to null, so the list may hold null entries.
              resultList.add(toPdfValue(nativeInnerObject));
            }
            return new PdfValue(resultList);
          }
          // A missing list returns null rather than a null-type PdfValue; the DICTIONARY case
          // below does the same.
          return null;
        }
        case DICTIONARY: {
          final Map<String, NativePDFObject> nativeMap = nativeObject.dictionaryValue();
          if (nativeMap != null) {
            Map<String, PdfValue> resultMap = new HashMap<>();
            for (Map.Entry<String, NativePDFObject> entry : nativeMap.entrySet()) {
              // Keys are kept as they stand and values converted recursively; the result is a
              // HashMap, so it has no defined entry order.
              resultMap.put(entry.getKey(), toPdfValue(entry.getValue()));
            }
            return new PdfValue(resultMap);
          }
          return null;
        }
      }
      // Reached for any type no case returns for, yielding a null-type PdfValue.
      return new PdfValue();
    }
  }

  /** Converts the given managed object to the native one. */
  public static NativePDFObject toNativeObject(PdfValue managedObject) {
    if (managedObject == null) {
      return null;
    }
    switch (managedObject.getType()) {
      // A null-type value maps to a Java null, so inside arrays and dictionaries it becomes a null
      // element or value.
      case NULLOBJ:
        return null;
      case BOOLEAN:
        return NativePDFObject.createBool(managedObject.getBoolean());
      case INTEGER:
        return NativePDFObject.createInteger(managedObject.getLong());
      case DOUBLE:
        return NativePDFObject.createDouble(managedObject.getDouble());
      case STRING:
        return NativePDFObject.createString(managedObject.getString());
      case ARRAY: {
        ArrayList<NativePDFObject> nativeList = new ArrayList<>();
        for (PdfValue resultInnerObject : managedObject.getArray()) {
          nativeList.add(toNativeObject(resultInnerObject));
        }
        return NativePDFObject.createArray(nativeList);
      }
      case DICTIONARY: {
        Map<String, NativePDFObject> nativeMap = new HashMap<>();
        for (Map.Entry<String, PdfValue> value : managedObject.getDictionary().entrySet()) {
          nativeMap.put(value.getKey(), toNativeObject(value.getValue()));
        }
        return NativePDFObject.createDictionary(nativeMap);
      }
      default:
        // Types with no case above end the conversion with an IllegalArgumentException, thrown
        // from whatever depth of nesting was reached.
        throw new IllegalArgumentException("PdfValue type " + managedObject.getType() + " cannot be serialized to native!");
    }
  }

}
