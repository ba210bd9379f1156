// Stand-in for the Parse SDK (com.parse): the error a store call reports.
package com.parse;

public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
