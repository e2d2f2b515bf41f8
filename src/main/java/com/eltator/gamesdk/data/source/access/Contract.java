package com.eltator.gamesdk.data.source.access;

/**
 * The callbacks of AccessRepository's requests.
 */
public interface Contract {
}
