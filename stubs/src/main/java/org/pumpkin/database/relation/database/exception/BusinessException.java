package org.pumpkin.database.relation.database.exception;

/**
 * Stand-in for the metadata library's business error.
 */
public class BusinessException extends Exception {
    public BusinessException(String message) {
        super(message);
    }
}
