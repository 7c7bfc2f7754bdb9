package com.bradaria.app.model;

// Placeholder entry; the constructor argument is not stored
public class EmptyEntryData {
    /**
     * Instances carry no state, so any two are interchangeable.
     */
    public EmptyEntryData(String entryKind) {}
}
