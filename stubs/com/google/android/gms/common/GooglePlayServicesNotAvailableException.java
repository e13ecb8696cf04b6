// Stand-in for Google Play services: thrown when Play services are missing from the device.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
