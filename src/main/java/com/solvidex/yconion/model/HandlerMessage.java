/*
 * Holds one integer constant, 1, named for a play-state handler message.
 */
package com.solvidex.yconion.model;

public class HandlerMessage {
    public static final int HandlerMessage_PlayState = 1;
}
