/*
 * Callback with four generic values, reporting a tap from an adapter.
 */
package com.jaldarix.music.singkaraoke.adapters;

public interface OnClickCallback<P, A, S, M> {
    void onClickCallBack(P position, A type, S action, M message);
}
