package com.pspdfkit.configuration.policy;

/**
 * Set by the app to limit what the viewer lets the user do; none by default.
 */
public interface ApplicationPolicy {
}
