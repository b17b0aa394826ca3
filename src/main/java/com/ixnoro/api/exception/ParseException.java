package com.ixnoro.api.exception;

/**
 * BaseError for data parsing failures; ErrorHandle counts it among parse errors.
 */
public class ParseException extends BaseError{

    public ParseException() {
        super(PARSE_ERROR);
    }
}
