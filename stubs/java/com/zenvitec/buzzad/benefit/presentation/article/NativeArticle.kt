// Stand-in for the ad SDK's native article (part of the SDK not shipped in this tree), named by the
// feed's list items. The stand-in feed serves no articles.
package com.zenvitec.buzzad.benefit.presentation.article

class NativeArticle
