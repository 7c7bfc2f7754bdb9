// Stand-in for the video module's UI config (part of the SDK not shipped in this tree); the stand-in
// parts read none of it.
package com.zenvitec.buzzvideo.model

class VideoUiConfig
