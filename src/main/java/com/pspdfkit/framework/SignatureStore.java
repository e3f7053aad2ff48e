/*
 * Contract for keeping signatures: add one, remove a batch, and load every stored one.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.signatures.Signature;

import java.util.List;

public interface SignatureStore {
    void add(Signature toAdd);
    void remove(List<Signature> signatures);
    List<Signature> loadAll();
}
