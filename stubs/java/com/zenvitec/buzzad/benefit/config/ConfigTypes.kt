// Stand-ins for the ad SDK's config kinds (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.config

/** EXTAUTH_PROVIDER: the ext-auth provider factories; EXTAUTH: the ext-auth look and deeplink. */
enum class ConfigurableFeature { EXTAUTH_PROVIDER, EXTAUTH }

interface FeatureConfig
