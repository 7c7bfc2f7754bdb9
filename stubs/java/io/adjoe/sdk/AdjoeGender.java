// Stand-in for the Adjoe SDK's (io.adjoe.sdk) gender values.
package io.adjoe.sdk;

public enum AdjoeGender { MALE, FEMALE, UNKNOWN }
