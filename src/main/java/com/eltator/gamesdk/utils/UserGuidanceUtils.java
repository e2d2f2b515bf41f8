package com.eltator.gamesdk.utils;

/**
 * The agreement text shown before login, and the outlined-text span it uses.
 */
public class UserGuidanceUtils {
}
