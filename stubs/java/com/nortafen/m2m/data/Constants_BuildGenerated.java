// Stand-in for the location-offer SDK's build-generated constants (not shipped in this tree): the
// release and build numbers its requests carry.
package com.nortafen.m2m.data;

public class Constants_BuildGenerated {
    public static final String M2M_RELS = "361";
    public static final int M2M_BUILD = 567;
}
