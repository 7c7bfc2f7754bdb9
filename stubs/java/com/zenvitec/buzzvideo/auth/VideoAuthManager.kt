// Stand-ins for the video module's session contract and its default (part of the SDK not shipped in
// this tree); the stand-in parts ask nothing of it.
package com.zenvitec.buzzvideo.auth

interface VideoAuthManager

class DefaultVideoAuthManager : VideoAuthManager
