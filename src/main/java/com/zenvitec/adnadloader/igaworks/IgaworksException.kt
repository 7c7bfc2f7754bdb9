/*
 * Carries the SDK's error message, which may be null, and an optional cause.
 */
package com.zenvitec.adnadloader.igaworks

class IgaworksException(message: String?, cause: Throwable? = null) : Exception(message, cause)
