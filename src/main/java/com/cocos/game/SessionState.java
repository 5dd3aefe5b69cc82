package com.cocos.game;

/**
 * The session of a running game (made when the game runs, dropped when it ends).
 */
public final class SessionState {
}
