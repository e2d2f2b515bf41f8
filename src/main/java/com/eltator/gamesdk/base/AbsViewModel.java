package com.eltator.gamesdk.base;

import java.lang.ref.WeakReference;

/**
 * Holds its view weakly, so an answer that comes after the view is gone does not keep it alive.
 */
public abstract class AbsViewModel<V> {
    protected WeakReference<V> view;

    public AbsViewModel(V view) {
        this.view = new WeakReference<>(view);
    }

    public abstract boolean isActive();
}
