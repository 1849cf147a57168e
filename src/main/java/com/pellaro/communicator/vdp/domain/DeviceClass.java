/*
 * Declares an enum with no constants, so a DeviceClass field can only be null.
 */
package com.pellaro.communicator.vdp.domain;

public enum DeviceClass {
	;
}
