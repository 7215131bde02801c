/*
 * Outcome codes for an operation: success, failure, a general error, a database error, and an
 * empty database.
 */
package com.velderen.general;

public enum ResultStatus {
    SUCCESS,
    FAILURE,
    SOME_THING_WENT_WRONG,
    DATABASE_SOME_THING_WENT_WRONG,
    DATABASE_EMPTY
}
