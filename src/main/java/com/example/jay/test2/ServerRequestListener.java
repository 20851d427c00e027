/*
 * Callback through which ServerRequestTask hands back its response text, or an empty string on
 * failure.
 */
package com.example.jay.test2;

public interface ServerRequestListener {
    public void onTaskComplete(String result);
}
