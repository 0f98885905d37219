/*
 * Carries no user data or request id.
 */
package com.amazon.device.iap.model;

/**
 * Stand-in for the Amazon In-App Purchasing SDK's UserDataResponse.
 */
public final class UserDataResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final RequestStatus requestStatus;

    public UserDataResponse(RequestStatus requestStatus) {
        this.requestStatus = requestStatus;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }
}
