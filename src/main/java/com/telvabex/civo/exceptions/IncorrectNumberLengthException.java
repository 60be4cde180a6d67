/*
 * Checked exception that can carry an optional message, so callers must catch it or declare it.
 */
package com.telvabex.civo.exceptions;

public class IncorrectNumberLengthException extends Exception
{

    private static final long serialVersionUID = 1L;
    
    public IncorrectNumberLengthException () {}

    public IncorrectNumberLengthException(String message)
    {
        super(message);
    }

}
