/*
 * Shared sentinel values stand for an undefined JSON value of each type, and equals tells whether
 * a given object is one of those very instances.
 */
package br.tordenor.tecgraf.soma.job.application;

import java.util.ArrayList;
import java.util.List;

public class JsonUndefined {
    
	/**
	 * Built with new String, so it is a distinct object that an equal string literal does not
	 * match by reference.
	 */
	public static final String STRING = new String("<undefined>");
    public static final Integer INTEGER = 0;
    public static final Double DOUBLE = 0.0;
    public static final Boolean BOOLEAN = false;
    
    @SuppressWarnings("rawtypes")
	private static final List OBJECTLIST = new ArrayList<>(0);
    
    @SuppressWarnings("unchecked")
	public static <T> List<T> typedList() {
        // Hands out the one shared empty list, cast to whatever element type the caller needs.
        return OBJECTLIST;
    }

	@Override
    public boolean equals(Object value) {
        
    	// Compares by reference, not value: an autoboxed 0 or false is the same cached box, so any
    	// of those matches too.
    	if (value == STRING) 
            return true;
        else if (value == INTEGER)
            return true;        
        else if (value == DOUBLE)
            return true;
        else if (value == BOOLEAN)
            return true;
        else if (value == OBJECTLIST)
            return true;
        else   
           return false;
    }            
   
}
