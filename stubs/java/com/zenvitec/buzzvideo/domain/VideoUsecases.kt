// Stand-ins for the video module's server use cases (part of the SDK not shipped in this tree):
// reward postback, click, event beacons and the landing browser. The video ad server can't be had
// and the stand-in parts call none of them.
package com.zenvitec.buzzvideo.domain

class RequestRewardPostbackUsecase

class RequestClickAndFetchVideoItemUsecase

class RequestEventUrlsUsecase

class LandingBrowserUsecase
