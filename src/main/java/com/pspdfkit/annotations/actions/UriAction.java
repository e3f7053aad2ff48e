package com.pspdfkit.annotations.actions;

import java.util.List;

/**
 * Opens a URI.
 */
public class UriAction extends Action {
    /**
     * The URI is kept as given and is neither parsed nor validated here.
     */
    private final String uri;

    public UriAction(String uri, List<Action> subActions) {
        super(subActions);
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
