/*
 * Holds no members; the private constructor prevents any instance.
 */
package com.bradaria.app.util;

public class OfferViewUtil
{
    private OfferViewUtil() {
    }
}
