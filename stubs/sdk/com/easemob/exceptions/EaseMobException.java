// Stands in for the Easemob chat SDK (not served by any registry): written from the app's calls alone.
package com.easemob.exceptions;

/** A chat server request that failed (the server said no, or it could not be reached). */
public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
