// Stand-in for the ad SDK's video event listener (part of the SDK not shipped in this tree). The
// stand-in media view plays no video, so it reports no events.
package com.zenvitec.buzzvideo;

public interface VideoEventListener {
}
