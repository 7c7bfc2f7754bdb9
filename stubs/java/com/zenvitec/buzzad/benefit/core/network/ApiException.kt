// Stand-in for the ad SDK's API error (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.core.network

class ApiException(val errorType: ErrorType) : Exception(errorType.name) {
    enum class ErrorType { SERVER_ERROR, NETWORK_ERROR }
}
