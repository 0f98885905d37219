package com.amazon.device.iap.model;

/**
 * Stand-in for the Amazon In-App Purchasing SDK's ProductDataResponse (the app only logs it).
 */
public final class ProductDataResponse {
}
