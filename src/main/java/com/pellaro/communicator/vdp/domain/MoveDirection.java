/*
 * Encodes a movement direction as the code -1, 0 or 1.
 */
package com.pellaro.communicator.vdp.domain;

public enum MoveDirection {
	START_DECREASE(-1),
	STOP(0),
	START_INCREASE(1);

	private final int code;
	
	private MoveDirection(final int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
	
	/**
	 * Any other code, such as 2, throws IllegalArgumentException.
	 */
	public static MoveDirection valueOf(final int code) {
		for(MoveDirection moveDirection : MoveDirection.values()) {
			if(moveDirection.getCode() == code) {
				return moveDirection;
			}
		}
		throw new IllegalArgumentException("Invalid move direction code: " + code);
	}
}
